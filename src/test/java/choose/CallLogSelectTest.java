/*
 * Checks that deselecting one call after select-all saves the rest into the package. Three calls
 * are served from a registered row provider, and the picker opens with call-log permission. After
 * confirming, the saved package must hold two call logs, both in its metadata count and when the
 * logs are read back.
 */
package choose;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.CallLog;
import android.widget.TextView;

import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.Accounts;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import calllog.select.CallLogSelectFragment;

@RunWith(RobolectricTestRunner.class)
public class CallLogSelectTest {

    @Test
    public void chosenCallsEndUpInThePackage() throws Exception {
        // Rows left by other tests are cleared before the call-log authority is registered.
        RowsProvider.ROWS.clear();
        RowsProvider.register(CallLog.AUTHORITY);
        for (int i = 0; i < 3; i++) {
            // Number, date and duration differ by i in each row, so the three calls are distinct.
            RowsProvider.add(CallLog.Calls.CONTENT_URI, "name", "n" + i, "number", "1390000000" + i,
                    "date", 1700000000000L + i, "duration", 30L + i, "type", 1);
        }
        ResourceDir dir = Selectors.newPackage();
        TransCallLogActivity activity = Selectors.open(TransCallLogActivity.class,
                "TransCallLogActivity.action.select", dir, Manifest.permission.READ_CALL_LOG);
        CallLogSelectFragment fragment = Selectors.fragment(activity, "SelectFragment");
        Wait.until(() -> fragment.viewModel.items.size() == 3);

        ((TextView) fragment.binding.optionAll).performClick();
        // With all three selected, clicking row 1 toggles it off, leaving 3 - 1 = 2.
        Rows.click(fragment.binding.callLogList, 1);
        assertEquals("2", String.valueOf(fragment.viewModel.selectedCount.getValue()));
        ((TextView) fragment.binding.selectSure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Reopens the package by id so the checks read what was written rather than in-memory
        // state.
        ResourceDir saved = ResourceDir.open(dir.id);
        assertEquals(2, saved.meta.getData(TransferType.callLog).getCount());
        assertEquals(2, saved.getCallLogs().size());
    }
}
