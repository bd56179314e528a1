/*
 * Checks what tapping each type row on the end screen of a received task starts. The task lists
 * contacts and SMS only. The contacts row must open the contacts screen in install mode with the
 * task id, the SMS row must match the SMS view intent, and a row whose type has no list starts
 * nothing.
 */
package app.received;

import android.content.Intent;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.transfer.types.TransferType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TypeTapTest {

    /**
     * Returns the intent the tap started, or null when nothing was started.
     */
    private static Intent tap(TransEndActivity activity, int row) {
        activity.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void typeRowOfReceivedTaskOpensItsScreenEmptyTypeNothing() throws Exception {
        // Two minimal contact lines are enough to give the type a count of 2.
        long id = new ReceivedTask()
                .list(TransferType.contact, "{\"name\":\"Ann\"}", "{\"name\":\"Bob\"}")
                .list(TransferType.sms, "{\"id\":1,\"type\":1,\"address\":\"10086\",\"date\":\"1700000000000\",\"body\":\"a\"}",
                        "{\"id\":2,\"type\":2,\"address\":\"10010\",\"date\":\"1700000100000\",\"body\":\"b\"}")
                .save(false);
        TransEndActivity activity = ReceivedTask.start(TransEndActivity.class, "TransEndActivity.load.task", id);

        Intent contacts = tap(activity, R.id.trans_item_1);
        assertEquals(ContactTransActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("ContactSelectActivity.action.view.install", contacts.getAction());
        assertEquals(id, contacts.getLongExtra("task.id", -1L));

        Intent sms = tap(activity, R.id.trans_item_3);
        // The expected intent comes from the SMS screen's own factory, so the component and action
        // are compared, and then the task id extra is checked.
        Intent expected = TransSmsDisplayActivity.createViewIntent(activity, id);
        assertEquals(expected.getComponent(), sms.getComponent());
        assertEquals(expected.getAction(), sms.getAction());
        assertEquals(id, sms.getLongExtra("task.id", -1L));

        // Row 2's type has no list in this task, so the tap starts no activity.
        assertNull(tap(activity, R.id.trans_item_2));
    }
}
