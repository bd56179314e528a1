/*
 * Checks how received call logs are imported. A stub ContentProvider is registered under the
 * call-log authority and records every inserted row. A received task with two log entries is saved
 * and its import screen is opened with the call-log write permission. The test checks the button
 * text before and after import and the values that were inserted. A second test reopens the same
 * task and expects the all-imported text and no further inserts.
 */
package app.received;

import testing.Wait;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.TextView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.transfer.types.TransferType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CallLogImportTest {

    /** Stands in for the phone's call log provider. */
    public static final class CallLogProvider extends ContentProvider {
        /**
         * A copy-on-write list, so reading its size or an element while another thread inserts
         * does not throw ConcurrentModificationException.
         */
        final List<ContentValues> rows = new java.util.concurrent.CopyOnWriteArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Reads are not served; the stub only records inserts.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        /**
         * Returns the URI with the 1-based row count appended, for example .../2 after the second
         * insert.
         */
        @Override public Uri insert(Uri u, ContentValues v) { rows.add(v); return Uri.withAppendedPath(u, String.valueOf(rows.size())); }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Two entries; the second has type 3 and duration 0, and its number and type are checked after
     * import.
     */
    private static final String[] LOGS = {
            "{\"name\":\"Ann\",\"number\":\"13800000001\",\"date\":1700000000000,\"duration\":30,\"type\":1,\"index\":0}",
            "{\"name\":\"Bob\",\"number\":\"13800000002\",\"date\":1700000100000,\"duration\":0,\"type\":3,\"index\":1}"};

    /**
     * Opens the import screen for a saved task id through its view-install action, passing
     * WRITE_CALL_LOG along to ReceivedTask.start.
     */
    private TransCallLogActivity open(long id) {
        return ReceivedTask.start(TransCallLogActivity.class, "TransCallLogActivity.action.view.install", id,
                android.Manifest.permission.WRITE_CALL_LOG);
    }

    @Test
    public void importsReceivedCallLogsIntoTheProvider() throws Exception {
        // Each test registers a fresh provider, so its rows list starts empty.
        CallLogProvider provider = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        long id = new ReceivedTask().list(TransferType.callLog, LOGS).save(false);
        TransCallLogActivity activity = open(id);
        TextView sure = activity.findViewById(R.id.btn_select_sure);
        assertEquals("共2条记录，点击导入", sure.getText().toString());
        sure.performClick();
        // Both conditions are needed: the two rows are inserted and the button text has switched
        // to the all-imported message.
        Wait.until(() -> provider.rows.size() == 2 && sure.getText().toString().equals("共2条记录，已全部导入"));
        assertEquals("13800000002", provider.rows.get(1).getAsString(CallLog.Calls.NUMBER));
        assertEquals(3, (int) provider.rows.get(1).getAsInteger(CallLog.Calls.TYPE));
    }

    @Test
    public void entriesAlreadyImportedAreNotImportedAgain() throws Exception {
        CallLogProvider provider = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        long id = new ReceivedTask().list(TransferType.callLog, LOGS).save(false);
        TextView sure = open(id).findViewById(R.id.btn_select_sure);
        sure.performClick();
        Wait.until(() -> provider.rows.size() == 2 && sure.getText().toString().equals("共2条记录，已全部导入"));
        // A new activity for the same task id must already show the all-imported text, so the
        // import state outlives the first screen.
        TextView again = open(id).findViewById(R.id.btn_select_sure);
        assertEquals("共2条记录，已全部导入", again.getText().toString());
        again.performClick();
        // Idling, sleeping 100 ms, and idling again gives any work started by the second click
        // time to run, so a duplicate insert would show in the count.
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(2, provider.rows.size());
    }
}
