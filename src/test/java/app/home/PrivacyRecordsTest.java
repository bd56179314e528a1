/*
 * Covers the privacy-collection screen and the screens built on recorded transfers. One test
 * clicks the usage-record row and checks that it opens the detail screen with privacyType
 * "useProgress". The other signs in, saves three transfer records through the app's transfer
 * service to a reset local backend, and checks that the privacy detail screen reports usage. It
 * then checks that the records screen lists the three transfers newest first.
 */
package app.home;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import account.Accounts;
import app.di.RepositoryLocator;
import backend.BackendServer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.TransRecordCto;
import com.quavetia.app.transfer.page.transrecord.TransRecordActivity;
import com.quavetia.app.transfer.page.uc.about.PrivacyCollectionActivity;
import com.quavetia.app.transfer.page.uc.about.PrivacyDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRecordsTest {

    /**
     * Started and reset before each test, so the backend's record list starts empty.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startForApp();
        server.reset();
    }

    @Test
    public void collectionRowOpensItsDetailList() {
        PrivacyCollectionActivity activity = Robolectric.buildActivity(PrivacyCollectionActivity.class).setup().get();
        TextView row = activity.findViewById(R.id.item_user_sync_process);
        assertEquals("使用记录", row.getText().toString());
        row.performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The same extra value is used when the second test builds its detail intent by hand.
        assertEquals("useProgress", intent.getStringExtra("privacyType"));
    }

    @Test
    public void transferRecordsTheBackendKeepsAreListedNewestFirst() throws Exception {
        Accounts.signIn(server, "13800138031");
        // Each record gets distinct brands from its index, and only the third has media.
        // blockingFirst waits for each save, so the saves reach the server in the order 1, 2, 3
        // and the count below is exactly 3.
        for (int i = 1; i <= 3; i++) {
            TransRecordCto record = new TransRecordCto();
            record.setSuccess(true);
            record.setSrcBrand("src" + i);
            record.setDstBrand("dst" + i);
            record.setDstDevice("dst" + i + "·model");
            record.setHasMedia(i == 3);
            RepositoryLocator.RepositoryLocatorHolder.instance.transferService.saveRecord(record).blockingFirst();
        }
        assertEquals(3, server.transRecords().size());

        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), PrivacyDetailActivity.class).putExtra("privacyType", "useProgress");
        PrivacyDetailActivity detail = Robolectric.buildActivity(PrivacyDetailActivity.class, detailIntent).setup().get();
        // This privacy type yields a single item, and it must report usage now that records exist.
        Wait.until(() -> detail.adapter.getItemCount() == 1);
        assertTrue(detail.viewModel.privacyItems.getValue().get(0).hasUsage());

        TransRecordActivity activity = Robolectric.buildActivity(TransRecordActivity.class).setup().get();
        Wait.until(() -> activity.adapter.getItemCount() == 3);
        // The list is taken as the first child of the content root. It is measured and laid out at
        // 1080x1920 by hand so that view holders for positions 0 to 2 exist before they are looked
        // up.
        RecyclerView rows = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Saved in the order 1, 2, 3, so newest first gives src3, src2, src1; each destination
        // label is derived by swapping the prefix, for example src2 to dst2.
        String[] expected = {"src3", "src2", "src1"};
        for (int i = 0; i < 3; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.brand_src)).getText().toString());
            assertEquals(expected[i].replace("src", "dst"), ((TextView) row.findViewById(R.id.brand_dst)).getText().toString());
        }
    }
}
