package lan;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.lib.app.bo.user.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.lan.ScanRange;
import app.lan.browse.PcBrowserFragment;
import app.lan.model.ItemSelection;
import app.lan.model.LoadState;
import backend.BackendServer;
import user.session.LoginHandler;
import user.session.UserService;

/** Steps the PC tests share: scan 127.0.0.1, open the PC, log in, open a folder, sign in to the app. */
final class LanPc {
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static LanScanActivity scan() throws Exception {
        LanScanActivity activity = Robolectric.buildActivity(LanScanActivity.class).setup().get();
        ScanRange.set(activity, "127.0.0.1");
        activity.binding.btnScan.performClick();
        waitFor(() -> activity.viewModel.devices.size() == 1 && activity.viewModel.scanDisposable == null);
        return activity;
    }

    static void clickRow(RecyclerView list, int position) {
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.scrollToPosition(position);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    static PcBrowserFragment openDevice(LanScanActivity activity) throws Exception {
        clickRow(activity.binding.deviceList, 0);
        PcBrowserFragment browser = (PcBrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("browser");
        waitFor(() -> browser.viewModel.loadState.getValue() == LoadState.success);
        return browser;
    }

    static void login(PcBrowserFragment browser, String name, String pwd) throws Exception {
        browser.binding.authWidget.setCredentials(name, pwd);
        browser.binding.authWidget.binding.btnSubmit.performClick();
        waitFor(() -> browser.viewModel.loadState.getValue() != LoadState.loading);
    }

    static void open(PcBrowserFragment browser, String name) throws Exception {
        int depth = browser.viewModel.pathStack.size();
        int position = 0;
        while (!browser.fileAdapter.items.get(position).getName().equals(name)) {
            position++;
        }
        clickRow(browser.binding.fileList, position);
        waitFor(() -> browser.viewModel.pathStack.size() == depth + 1
                && browser.viewModel.loadState.getValue() != LoadState.loading);
    }

    /** Opens the PC found at 127.0.0.1 and its share "share" with the share's account. */
    static PcBrowserFragment openShare(LanScanActivity activity) throws Exception {
        PcBrowserFragment browser = openDevice(activity);
        open(browser, "share");
        login(browser, "transfer", "transfer");
        return browser;
    }

    static ItemSelection entry(PcBrowserFragment browser, String name) {
        for (ItemSelection item : browser.viewModel.getCurrentEntries()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    static User signIn() throws Exception {
        BackendServer server = BackendServer.startForApp();
        server.reset();
        UserService service = UserService.Holder.INSTANCE;
        com.quavetia.lib.app.bo.user.SmsCodeResponse sent = service.userApi.sendSmsCode("13800000007", null, null).blockingGet().getData();
        String code = server.lastSmsCode("13800000007");
        return (User) service.userApi.verifySmsLogin("13800000007", code, sent.getImgToken()).map(new LoginHandler(service)).blockingGet();
    }
}
