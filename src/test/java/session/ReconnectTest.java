/*
 * Tests resuming a receive that was broken from the receiver's side, using TwoPhones, whose file
 * source stalls halfway on its first open. brokenReceive starts the receive, breaks it while the
 * file is half sent, waits until the sender has dropped the task, and only then releases the
 * stalled read. reconnect taps the broken task, confirms the tip dialog and feeds a code to the
 * capture page. The tests cover three cases: a resume using the reload code offered from the
 * sender's notification, a refusal when the first code is reused, and going back while the radio
 * cannot rejoin the group.
 */
package session;

import testing.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.Accounts;
import app.transfer.save.TransTaskEndFragment;
import app.transfer.scan.ScanReloadFragment;
import transfer.start.StartTaskFragment;

@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
    /**
     * Each test assigns phones, so stop() still opens the gate and closes the server when a test
     * fails midway.
     */
    TwoPhones phones;

    @After
    public void stop() throws Exception {
        if (phones != null) phones.stop();
    }

    /** Starts the receive, breaks it from the receiver while the file is halfway, and returns the task page. */
    TransTaskEndFragment brokenReceive(TransEndActivity end) throws Exception {
        TransTaskEndFragment page = TwoPhones.taskPage(end);
        TwoPhones.tap(page.views.statusLayoutWait);
        // opensB reaching 1 means the half-then-wait stream is in use, so breaking now leaves the
        // file half sent.
        Wait.until(() -> phones.opensB.get() == 1 && page.views.statusLayoutDoing.getVisibility() == View.VISIBLE);
        TwoPhones.tap(page.views.statusLayoutDoing);
        // The gate is released only after the disconnect layout shows and the sender holds no
        // task, so the blocked read on the sender's side ends after the break.
        Wait.until(() -> page.views.statusLayoutDisconnect.getVisibility() == View.VISIBLE && phones.sender.tasks.isEmpty());
        phones.release();
        return page;
    }

    /** Taps reconnect on the broken task, confirms the tip and scans the code. */
    static void reconnect(TransEndActivity end, TransTaskEndFragment page, String code) {
        TwoPhones.tap(page.views.statusLayoutDisconnect);
        ((DialogFragment) TwoPhones.shown(end, "ReconnectTipDialog")).requireView().findViewById(R.id.dialog_btn_sure).performClick();
        ShadowLooper.idleMainLooper();
        TwoPhones.captured(end, code);
    }

    @Test
    public void brokenReceiveReconnectsByTheResentCodeAndFetchesOnlyWhatIsMissing() throws Exception {
        phones = new TwoPhones();
        TransEndActivity end = phones.receive(phones.startSending());
        // The saved intent of the sender's foreground notification is taken now and used below to
        // open a fresh start page, as a tap on the notification would.
        Intent notificationTap = shadowOf(shadowOf(phones.sender).getLastForegroundNotification().contentIntent).getSavedIntent();
        TransTaskEndFragment page = brokenReceive(end);

        TransStartActivity start = Robolectric.buildActivity(TransStartActivity.class, notificationTap).setup().get();
        StartTaskFragment watch = (StartTaskFragment) start.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        // The page opened from the notification watches the task the sender recorded last.
        assertEquals(TwoPhones.sentTask().getId().longValue(), watch.taskModel.taskId);
        Wait.until(() -> start.viewModel.profileData.getValue() != null);
        // The bottom bar asks the sender to offer the task again; reloadCode becomes non-null once
        // the ReloadShare dialog shows a readable QR bitmap.
        start.findViewById(R.id.bottom_opt_bar).performClick();
        Wait.until(() -> TwoPhones.reloadCode(start) != null);

        reconnect(end, page, TwoPhones.reloadCode(start));
        // A new task page, other than the broken one and with a client, shows that the reconnect
        // built a fresh session.
        Wait.until(() -> TwoPhones.taskPage(end) != null && TwoPhones.taskPage(end) != page
                && TwoPhones.taskPage(end).endModel.client != null);
        TransTaskEndFragment resumed = TwoPhones.taskPage(end);
        // The sender's ReloadShare dialog is gone once the receiver has reconnected.
        assertNull(TwoPhones.shown(start, "ReloadShare"));
        TwoPhones.tap(resumed.views.statusLayoutWait);
        Wait.until(() -> resumed.views.statusLayoutComS.getVisibility() == View.VISIBLE
                && watch.binding.completeSuccessLayout.getVisibility() == View.VISIBLE);

        assertArrayEquals(phones.bytesA, phones.received("a.jpg"));
        assertArrayEquals(phones.bytesB, phones.received("b.bin"));
        // The photo was read once, so it was not sent again; the file was opened a second time to
        // send the rest.
        assertEquals(1, phones.opensA.get());
        assertEquals(2, phones.opensB.get());
        // Any RxJava error that no subscriber handled fails the test and is listed in the message.
        assertTrue(phones.escaped.toString(), phones.escaped.isEmpty());
    }

    @Test
    public void reconnectBeforeTheSenderOffersTheTaskAgainIsRefusedAndTheTaskStays() throws Exception {
        phones = new TwoPhones();
        String firstCode = phones.startSending();
        TransEndActivity end = phones.receive(firstCode);
        TransTaskEndFragment page = brokenReceive(end);

        // The first code is used without the sender offering the task again: the receiver shows a
        // toast and keeps the broken page with its disconnect layout.
        reconnect(end, page, firstCode);
        Wait.until(() -> "未找到传输记录".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(() -> TwoPhones.taskPage(end) == page);
        assertEquals(View.VISIBLE, page.views.statusLayoutDisconnect.getVisibility());
        assertTrue(phones.sender.tasks.isEmpty());
        assertTrue(phones.escaped.toString(), phones.escaped.isEmpty());
    }

    @Test
    public void backWhileStillJoiningTheSendersNetworkReturnsToTheTask() throws Exception {
        phones = new TwoPhones();
        String firstCode = phones.startSending();
        TransEndActivity end = phones.receive(firstCode);
        TransTaskEndFragment page = brokenReceive(end);
        // the radio has left the sender's group and does not join it again
        shadowOf(end.p2pManager).setConnectionInfo(end.p2pChannel, new WifiP2pInfo());
        shadowOf(end.p2pManager).setNextActionFailure(android.net.wifi.p2p.WifiP2pManager.BUSY);

        reconnect(end, page, firstCode);
        ScanReloadFragment joining = (ScanReloadFragment) end.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        // The scan-reload page is still connecting; back at this point must return to the broken
        // task page without finishing the activity.
        assertEquals(end.getString(R.string.text_connecting), ((TextView) joining.binding.statusText).getText().toString());
        end.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(TwoPhones.taskPage(end) == page);
        assertFalse(end.isFinishing());
    }
}
