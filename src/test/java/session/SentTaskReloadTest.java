/*
 * Checks the sender's side of a running task. While data flows, the start page watches the sent
 * task and refuses with a toast to offer it again. After the sender breaks the connection and the
 * stalled read is released, the bottom bar shows a reload code. Its decrypted ShareData matches
 * the sent task, carries no content and names the sender server's port. Closing the dialog removes
 * it.
 */
package session;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ShareData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.Accounts;
import app.transfer.types.ConnectionStatus;
import app.ui.share.ReloadShareFragment;
import transfer.start.StartTaskFragment;

@RunWith(RobolectricTestRunner.class)
public class SentTaskReloadTest {
    TwoPhones phones;

    @After
    public void stop() throws Exception {
        if (phones != null) phones.stop();
    }

    @Test
    public void sentTaskIsWatchedStoppedAndOfferedAgainByItsReloadCode() throws Exception {
        phones = new TwoPhones();
        TransEndActivity end = phones.receive(phones.startSending());
        TwoPhones.tap(TwoPhones.taskPage(end).views.statusLayoutWait);
        // The file source has been opened, so the transfer is running and stalls at the file's
        // midpoint.
        Wait.until(() -> phones.opensB.get() == 1);

        TransTask sent = TwoPhones.sentTask();
        TransStartActivity start = phones.start;
        StartTaskFragment watch = (StartTaskFragment) start.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        assertEquals(sent.getId().longValue(), watch.taskModel.taskId);
        // The page must show doing, the connected view and a progress above zero before the offer
        // is tried.
        Wait.until(() -> ConnectionStatus.doing.equals(watch.taskModel.stateLiveData.getValue())
                && watch.binding.connectedView.getVisibility() == View.VISIBLE
                && watch.taskModel.progressLiveData.getValue() > 0);

        start.findViewById(R.id.bottom_opt_bar).performClick();
        ShadowLooper.idleMainLooper();
        // While connected, the offer is refused with this toast and no ReloadShare dialog appears.
        assertEquals("传输已连接，请无重复发起", ShadowToast.getTextOfLatestToast());
        assertNull(TwoPhones.shown(start, "ReloadShare"));

        // Tapping the connected view breaks the transfer from the sender's side; the gate is
        // opened only after the disconnect layout shows.
        TwoPhones.tap(watch.binding.connectedView);
        Wait.until(() -> watch.binding.disConnectLayout.getVisibility() == View.VISIBLE);
        phones.release();

        start.findViewById(R.id.bottom_opt_bar).performClick();
        Wait.until(() -> TwoPhones.reloadCode(start) != null);
        ShareData share = TwoPhones.shareData(TwoPhones.reloadCode(start));
        // The code identifies the sent task instead of carrying the package, and it points at the
        // port the sender's server listens on.
        assertTrue(share.toTaskReloadReq().isSameAs(sent));
        assertNull(share.getContent());
        assertEquals(phones.sender.server.port, share.getNet().getPort());

        ((ReloadShareFragment) TwoPhones.shown(start, "ReloadShare")).binding.closeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(TwoPhones.shown(start, "ReloadShare"));
        assertTrue(phones.escaped.toString(), phones.escaped.isEmpty());
    }
}
