/*
 * Checks that a task saved as sent opens read-only on every per-type display screen. One task
 * holds two items each of contacts, call logs, SMS, apps, media and files. Each display activity
 * is started on it, and its list must show exactly two rows. The SMS screen is started from its
 * own display intent, and its confirm button must be hidden.
 */
package app.received;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.display.MediaDisplayActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.transfer.types.TransferType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SentTaskDisplayTest {

    /**
     * Counts adapter items rather than laid-out views, so no layout pass is needed.
     */
    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void eachTypeOfASentTaskIsListedReadOnly() throws Exception {
        // The contacts reuse the JSON builders from ContactImportTest, and every type gets two
        // entries, so each screen should show 2.
        long id = new ReceivedTask()
                .list(TransferType.contact, ContactImportTest.contact("Ann", ContactImportTest.data("Phone", ContactImportTest.PHONE, "111")),
                        ContactImportTest.contact("Bob", ContactImportTest.data("Phone", ContactImportTest.PHONE, "222")))
                .list(TransferType.callLog, "{\"number\":\"1\",\"date\":1,\"type\":1,\"index\":0}", "{\"number\":\"2\",\"date\":2,\"type\":2,\"index\":1}")
                .list(TransferType.sms, "{\"id\":1,\"type\":1,\"address\":\"1\",\"body\":\"a\"}", "{\"id\":2,\"type\":2,\"address\":\"2\",\"body\":\"b\"}")
                .list(TransferType.apk, ApkInstallTest.apk(0, "com.example.a", 1), ApkInstallTest.apk(1, "com.example.b", 1))
                .list(TransferType.media, "{\"displayName\":\"a.jpg\",\"id\":7,\"index\":0,\"mimeType\":\"image/jpeg\"}",
                        "{\"displayName\":\"b.jpg\",\"id\":8,\"index\":1,\"mimeType\":\"image/jpeg\"}")
                .list(TransferType.file, "{\"index\":0,\"name\":\"a.txt\",\"path\":\"a.txt\"}", "{\"index\":1,\"name\":\"b.txt\",\"path\":\"b.txt\"}")
                .save(true);
        // Only the contacts screen is given permissions; the other screens start with none
        // granted.
        String[] contactsPerms = {android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS};
        assertEquals(2, rows(ReceivedTask.start(ContactTransActivity.class, "ContactSelectActivity.action.view.display", id, contactsPerms), R.id.recycler_view));
        assertEquals(2, rows(ReceivedTask.start(TransCallLogActivity.class, "TransCallLogActivity.action.view.display", id), R.id.recycler_view));
        // The app screen's list uses the id recyclerview, not recycler_view as most of the others
        // do.
        assertEquals(2, rows(ReceivedTask.start(ApkTransActivity.class, "ActivityEditorApp.action.view.display", id), R.id.recyclerview));
        assertEquals(2, rows(ReceivedTask.start(MediaDisplayActivity.class, "MediaTransActivity.action.view.display", id), R.id.media_grid));
        assertEquals(2, rows(ReceivedTask.start(TransFileActivity.class, "TransFileActivity.action.view.display", id), R.id.recycler_view));
        // The SMS screen's intent comes from its own factory instead of ReceivedTask.start, and
        // the main looper is not idled after setup.
        Intent sms = TransSmsDisplayActivity.createDisplayIntent(RuntimeEnvironment.getApplication(), id);
        TransSmsDisplayActivity smsActivity = Robolectric.buildActivity(TransSmsDisplayActivity.class, sms).setup().get();
        assertEquals(2, rows(smsActivity, R.id.recyclerview));
        // GONE means the confirm button takes no space and cannot be tapped on the display screen.
        assertEquals(View.GONE, smsActivity.findViewById(R.id.btn_select_sure).getVisibility());
    }
}
