/*
 * Exercises the media picker over a fake media store. seedStore puts three images and two videos
 * of one bucket into the files table served by RowsProvider and grants the read permissions. The
 * first test walks from the start page to MediaSelectActivity to MediaPickerActivity, checks grid
 * items, and relays each result back up the chain by hand. The second test opens the selector
 * directly and covers select-all, preview and back. grid waits for the picker's fragment and its
 * five items, and cell lays the list out so that a position has a view holder.
 */
package choose;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zmedia.select.MediaSelectActivity;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;
import com.quavetia.lib.mpicker.ui.widget.CheckView;
import com.quavetia.lib.mpicker.ui.widget.MediaGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import account.Accounts;
import app.media.MediaItem2;
import app.picker.ui.PickerGridFragment;
import app.picker.ui.PreviewFragment;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import backend.BackendServer;
import editor.TransStartEditFragment;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectTest {

    /** Three photos and two videos of one bucket in the media store's files table. */
    private static void seedStore() {
        // Clearing first keeps rows of earlier tests out; registering the media store authority
        // routes the app's media queries to RowsProvider.
        RowsProvider.ROWS.clear();
        RowsProvider.register(MediaStore.AUTHORITY);
        seed(1, "a.jpg", "image/jpeg", 1000, 0, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        seed(2, "b.png", "image/png", 2000, 0, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        seed(3, "c.jpg", "image/jpeg", 4000, 0, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        seed(4, "d.mp4", "video/mp4", 300000, 5000, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        seed(5, "e.mp4", "video/mp4", 500000, 9000, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
    }

    private static PickerGridFragment grid(MediaPickerActivity picker) throws InterruptedException {
        // The picker fills its grid asynchronously. The helper first waits for a
        // PickerGridFragment in media_container and then for its adapter to hold all five seeded
        // rows; positions used later with cell and check rely on that count.
        Wait.until(() -> picker.getSupportFragmentManager().findFragmentById(R.id.media_container)
                instanceof PickerGridFragment);
        PickerGridFragment grid = (PickerGridFragment) picker.getSupportFragmentManager()
                .findFragmentById(R.id.media_container);
        Wait.until(() -> grid.adapter != null && grid.adapter.getItemCount() == 5);
        return grid;
    }

    private static void seed(long id, String name, String mime, long size, long duration, int mediaType) {
        // Every row goes under the external files URI, keyed in RowsProvider as
        // media/external/file. All rows carry the same bucket name and id, so the five items share
        // one bucket.
        RowsProvider.add(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns._ID, id,
                MediaStore.MediaColumns.DISPLAY_NAME, name, MediaStore.MediaColumns.MIME_TYPE, mime,
                MediaStore.MediaColumns.SIZE, size, MediaStore.MediaColumns.DURATION, duration,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera", MediaStore.MediaColumns.BUCKET_ID, "7",
                MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
    }

    @Test
    public void photosAndVideosPickedFromTheStartPageEndUpInThePackage() throws Exception {
        BackendServer server = BackendServer.startForApp();
        server.reset();
        Accounts.signIn(server, "13800138000");
        seedStore();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Intent intent = new Intent(app, TransStartActivity.class).setAction("TransStartActivity.start.new");
        TransStartActivity start = Robolectric.buildActivity(TransStartActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TransStartEditFragment page = (TransStartEditFragment) start.getSupportFragmentManager()
                .findFragmentById(R.id.frame_root);
        // Tapping the media entry must start MediaSelectActivity for result. Robolectric only
        // records the intent, so the test builds the activity from it.
        page.binding.transView.itemViews.get(TransferType.media).root.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult toSelect = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(MediaSelectActivity.class.getName(), toSelect.intent.getComponent().getClassName());

        MediaSelectActivity select = Robolectric.buildActivity(MediaSelectActivity.class, toSelect.intent).setup().get();
        // On setup the selector in turn starts the picker for result, and the picker is built the
        // same way from the recorded intent.
        ShadowActivity.IntentForResult toPicker = shadowOf(select).getNextStartedActivityForResult();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, toPicker.intent).setup().get();
        PickerGridFragment grid = grid(picker);
        assertEquals("全部", picker.binding.selectedAlbum.getText().toString());

        // Grid positions follow the seed order, as position 3 being d.mp4 in the second test
        // shows. Checking 0, 2, 3 and 4 picks a.jpg, c.jpg, d.mp4 and e.mp4. Checking 2 again
        // unchecks c.jpg, which leaves three items.
        for (int position : new int[] {0, 2, 3, 4}) {
            check(grid.binding.itemList, position);
        }
        check(grid.binding.itemList, 2);
        picker.binding.buttonApply.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // Results are relayed by hand. The picker's result intent goes to the selector, and the
        // start page then receives RESULT_OK with no data, so the assertions below read the
        // package from ResourceDir.
        shadowOf(select).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(start).receiveResult(toSelect.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        // Reopened by the start page's resource id, the package counts 3 items. Its extra size is
        // 1000 + 300000 + 500000 = 801000 bytes, of which 800000 is in the two videos.
        ResourceDir dir = ResourceDir.open(page.editorModel.resource.id);
        TransData data = dir.meta.getData(TransferType.media);
        assertEquals(3, data.getCount());
        assertEquals(1000 + 300000 + 500000, data.getExtraSize());
        List<MediaItem> media = dir.getMedia();
        assertEquals("a.jpg", media.get(0).getDisplayName());
        // The expected URIs are per media type, images or video, with the seeded id, even though
        // the rows were seeded under the files table.
        assertEquals(Uri.parse("content://media/external/images/media/1"), media.get(0).getUri());
        assertEquals(1, media.stream().filter(m -> m.getMimeType().startsWith("image/")).count());
        assertEquals(800000, media.stream().filter(m -> m.getMimeType().startsWith("video/"))
                .mapToLong(MediaItem::getSize).sum());
        assertEquals(Uri.parse("content://media/external/video/media/5"), media.get(2).getUri());
        assertEquals(9000, media.get(2).getDuration());
        // 801000 / 1024 = 782.226..., so the size is shown to two decimals as 782.23KB after the
        // count of 3.
        assertEquals("共3个，782.23KB", page.binding.transView.itemViews.get(TransferType.media).countText.getText().toString());
    }

    /**
     * Measuring and laying out at 1080×1920 makes the RecyclerView create holders for the
     * positions on screen. Without it, findViewHolderForAdapterPosition returns null and reading
     * itemView throws a NullPointerException.
     */
    private static MediaGrid cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (MediaGrid) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Drains the main looper after the click so that anything the click posted runs before the
     * next step.
     */
    private static void check(RecyclerView list, int position) {
        cell(list, position).checkView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void selectAllTogglesThePageAndPreviewChecksAndClosesOnBack() throws Exception {
        seedStore();
        // Opened directly on a new package, not through the start page, and without signing in.
        MediaSelectActivity select = Selectors.open(MediaSelectActivity.class, MediaSelectActivity.ACTION_SELECT,
                Selectors.newPackage());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(select).getNextStartedActivityForResult().intent).setup().get();
        PickerGridFragment grid = grid(picker);
        TextView selectAll = picker.binding.buttonPreview;
        // The select-all label shows selected over total, 0 / 5 here. One click selects all five;
        // a second click clears the selection and resets the apply button text.
        assertEquals("全选（ 0 / 5 ）", selectAll.getText().toString());

        selectAll.performClick();
        assertEquals(5, picker.viewModel.selectedItems.size());
        assertEquals("取消全选（ 5 / 5 ）", selectAll.getText().toString());
        assertEquals(picker.getString(R.string.button_apply, 5), picker.binding.buttonApply.getText().toString());
        selectAll.performClick();
        assertTrue(picker.viewModel.selectedItems.isEmpty());
        assertEquals(picker.getString(R.string.button_apply_default), picker.binding.buttonApply.getText().toString());

        // Tapping the thumbnail rather than the check view of position 3 opens PreviewFragment in
        // the same container at that index. Its size text is 300000 / 1024 = 292.97, shown as
        // 293.0KB.
        cell(grid.binding.itemList, 3).thumbnail.performClick();
        ShadowLooper.idleMainLooper();
        PreviewFragment preview = (PreviewFragment) picker.getSupportFragmentManager()
                .findFragmentById(R.id.media_container);
        assertEquals(3, ((ViewPager) preview.binding.mediaPager).getCurrentItem());
        assertEquals("293.0KB", ((TextView) preview.binding.sysAlbumEntry).getText().toString());
        // Clicking the bottom bar checks the previewed item, so checkedNum becomes 1.
        preview.binding.bottomBar.performClick();
        assertEquals(1, ((CheckView) preview.binding.bottomBar).checkedNum);

        // Back pops the preview and returns to the grid instead of finishing the picker. Apply
        // then returns only the item checked in preview, d.mp4, under extra_result_selection.
        picker.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isFinishing());
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof PickerGridFragment);
        picker.binding.buttonApply.performClick();
        List<MediaItem2> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("extra_result_selection");
        assertEquals(1, picked.size());
        assertEquals("d.mp4", picked.get(0).displayName);
    }
}
