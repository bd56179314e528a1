/*
 * Sends two files from the transfer start screen and checks whether the app stops for VIP or goes
 * on to sharing. setUp prepares everything the send path binds to. It grants the runtime
 * permissions, creates the discovery and session services, registers their binders with the shadow
 * application, and gives the Wi-Fi P2P manager a group owned by 127.0.0.1. sendTwoFiles then
 * builds the start screen, writes two cache files into the editor's resource and taps start. Each
 * test signs a fresh account into the reset server first, and whether that account holds a paid
 * order decides which dialog appears.
 */
package vip;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;

import androidx.fragment.app.DialogFragment;

import account.Accounts;
import app.model.PayChannel;
import app.net.error.ApiResultException;
import app.service.PayService;
import app.transfer.task.ResourceDir;
import backend.BackendServer;
import backend.PaidOrders;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.service.session.SessionService;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import editor.TransStartEditFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The free rule when sending (ClickHandler kind 9): more than one file needs VIP. */
@RunWith(RobolectricTestRunner.class)
public class FreeLimitTest {
    BackendServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.startForApp();
        server.reset();
        // Granting these up front lets the send path pass its permission checks without any
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        com.quavetia.app.transfer.service.discovery.DiscoveryService discovery =
                Robolectric.buildService(com.quavetia.app.transfer.service.discovery.DiscoveryService.class).create().get();
        // After this, bindService with an intent for DiscoveryService and this action gets the
        // binder of the instance created here.
        bind(com.quavetia.app.transfer.service.discovery.DiscoveryService.class, "DiscoveryService.bind", discovery.onBind(new Intent("DiscoveryService.bind")));
        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceAddress = "127.0.0.1";
        WifiP2pGroup group = new WifiP2pGroup();
        // WifiP2pGroup.setOwner is not in the public SDK, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(group, "setOwner", ReflectionHelpers.ClassParameter.from(WifiP2pDevice.class, owner));
        // requestGroupInfo on this manager and channel then reports the loopback-owned group.
        shadowOf(discovery.manager).setGroupInfo(discovery.channel, group);
        SessionService sender = Robolectric.buildService(SessionService.class).create().get();
        bind(SessionService.class, "SessionService.action.bind.service", sender.onBind(new Intent("SessionService.action.bind.service")));
    }

    /**
     * ShadowApplication matches on the intent, so the app must bind with the same component and
     * action string used here.
     */
    void bind(Class<?> service, String action, android.os.IBinder binder) {
        Intent intent = new Intent(app, service).setAction(action);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service), binder);
    }

    /** Picks two small files on the start page and taps start. */
    TransStartActivity sendTwoFiles() throws Exception {
        Intent intent = new Intent(app, TransStartActivity.class).setAction("TransStartActivity.start.new");
        TransStartActivity start = Robolectric.buildActivity(TransStartActivity.class, intent).setup().get();
        // The fragment transaction has to be committed before findFragmentById can return the
        // editor.
        ShadowLooper.idleMainLooper();
        TransStartEditFragment edit = (TransStartEditFragment) start.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        ResourceDir res = edit.editorModel.resource;
        List<com.quavetia.app.transfer.bo.trans.file.FileData> files = new ArrayList<>();
        for (String name : new String[] {"a.txt", "b.txt"}) {
            File src = new File(app.getCacheDir(), name);
            // Each file holds its own name as content, so "a.txt" and "b.txt" are 5 bytes each,
            // which keeps setSize equal to the real length.
            Files.write(src.toPath(), name.getBytes());
            com.quavetia.app.transfer.bo.trans.file.FileData file = new com.quavetia.app.transfer.bo.trans.file.FileData();
            file.setName(name);
            file.setPath(src.getAbsolutePath());
            file.setSize(src.length());
            files.add(file);
        }
        res.setFiles(new ArrayList<>(files));
        // Start is tapped only after the profile data has loaded, so the tap is judged with the
        // user's account known.
        Wait.until(() -> start.viewModel.profileData.getValue() != null);
        start.findViewById(R.id.opt_layout_start).performClick();
        return start;
    }

    @Test
    public void userWithoutVipIsStoppedAndLedToPurchase() throws Exception {
        Accounts.signIn(server, "13800138020");
        // This creates an unpaid order for sku 2. The account then has an order but no VIP,
        // because nothing marks it paid.
        PayService.Holder.INSTANCE.api.createOrder(2L, PayChannel.alipay).blockingGet();
        TransStartActivity start = sendTwoFiles();
        Wait.until(() -> start.getSupportFragmentManager().findFragmentByTag("VipAlert") != null);
        // Being stopped means the share dialog was never created.
        assertNull(start.getSupportFragmentManager().findFragmentByTag("CreateShare"));
        DialogFragment alert = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("VipAlert");
        alert.requireView().findViewById(R.id.dialog_btn_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(VipPurchaseActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testPaidOrderLiftsTheLimit() throws Exception {
        Accounts.signIn(server, "13800138021");
        // The sku 1 order is unwrapped to get its trade id, which PaidOrders marks paid; markPaid
        // must return true before the send is tried.
        BuyResponse order = (BuyResponse) ApiResultException.unwrap(
                (HttpResult) PayService.Holder.INSTANCE.api.createOrder(1L, PayChannel.alipay).blockingGet());
        assertTrue(PaidOrders.markPaid(server, order.getTradeId()));
        TransStartActivity start = sendTwoFiles();
        Wait.until(() -> start.getSupportFragmentManager().findFragmentByTag("CreateShare") != null);
        // With the paid order, the share dialog appears and the VIP alert does not.
        assertNull(start.getSupportFragmentManager().findFragmentByTag("VipAlert"));
    }
}
