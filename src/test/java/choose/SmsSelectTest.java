/*
 * Selecting every message on the SMS select screen and confirming must return RESULT_OK and store
 * three SMS entries in the package.
 */
package choose;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Telephony;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import account.Accounts;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;

@RunWith(RobolectricTestRunner.class)
public class SmsSelectTest {

    @Test
    public void chosenMessagesEndUpInThePackage() throws Exception {
        RowsProvider.ROWS.clear();
        RowsProvider.register("sms");
        // Adds three inbox-type rows (type 1) with distinct ids, addresses and dates under the key
        // of Telephony.Sms.CONTENT_URI, which falls under the sms authority registered above.
        for (int i = 0; i < 3; i++) {
            RowsProvider.add(Telephony.Sms.CONTENT_URI, "_id", i + 1, "type", 1, "address", "1065800" + i,
                    "date", 1700000000000L + i, "read", 1, "body", "message " + i);
        }
        ResourceDir dir = Selectors.newPackage();
        SmsSelectActivity activity = Selectors.open(SmsSelectActivity.class, "TransSmsActivity.action.select",
                dir, Manifest.permission.READ_SMS);
        // The list loads asynchronously, so waiting for smsList keeps select-all from acting on an
        // empty list.
        Wait.until(() -> activity.viewModel.smsList.getValue() != null);

        activity.findViewById(R.id.btn_select_all).performClick();
        ShadowLooper.idleMainLooper();
        activity.selectSure.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, ResourceDir.open(dir.id).meta.getData(TransferType.sms).getCount());
    }
}
