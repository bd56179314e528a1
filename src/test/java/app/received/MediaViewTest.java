/*
 * Checks that each item of a received media task opens a preview from the grid and then hands off
 * to an external viewer. Two items, an image and a video, are listed, and each gets a stored
 * result row holding its content URI. The loop taps each grid row, expects the preview fragment,
 * taps the album entry and checks the started VIEW intent's MIME wildcard and URI.
 */
package app.received;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.page.trans.zmedia.install.MediaInstallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.transfer.types.TransferType;
import store.TransResultStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

    /**
     * Stores a successful media result for the item whose srcIndex matches; the URI stored as its
     * result is the one the viewer intent is expected to carry.
     */
    static void saved(long taskId, String index, String uri) {
        TransResult r = new TransResult();
        r.setTaskId(taskId);
        r.setDataType(TransferType.media.name());
        r.setSrcIndex(index);
        r.setSuccess(true);
        r.setResult(uri);
        TransResultStore.getDao().insert(r);
    }

    @Test
    public void gridItemOpensPagerThenTheViewer() throws Exception {
        long id = new ReceivedTask().list(TransferType.media,
                "{\"albumName\":\"Camera\",\"displayName\":\"a.jpg\",\"id\":7,\"size\":10,\"index\":0,\"mimeType\":\"image/jpeg\"}",
                "{\"albumName\":\"Camera\",\"displayName\":\"b.mp4\",\"id\":8,\"size\":20,\"duration\":3000,\"index\":1,\"mimeType\":\"video/mp4\"}").save(false);
        saved(id, "0", "content://media/external/images/media/7");
        saved(id, "1", "content://media/external/video/media/8");
        MediaInstallActivity activity = ReceivedTask.start(MediaInstallActivity.class, "MediaTransActivity.action.view.install", id);
        RecyclerView grid = activity.findViewById(R.id.media_grid);
        assertEquals(2, grid.getAdapter().getItemCount());

        for (int position = 0; position < 2; position++) {
            // Before the second item, a back press leaves the preview, and the grid is looked up
            // again rather than reusing the earlier reference.
            if (position == 1) {
                activity.onBackPressed();
                ShadowLooper.idleMainLooper();
                grid = activity.findViewById(R.id.media_grid);
            }
            ReceivedTask.row(grid, position).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("preview"));
            activity.findViewById(R.id.sys_album_entry).performClick();
            ShadowLooper.idleMainLooper();
            // Returns the intent Robolectric recorded from the most recent startActivity call.
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(position == 0 ? "image/*" : "video/*", viewer.getType());
            assertEquals(position == 0 ? "content://media/external/images/media/7" : "content://media/external/video/media/8", viewer.getData().toString());
        }
    }
}
