package lan;

import testing.Wait;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.lib.app.bo.user.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import app.lan.ScanRange;
import app.lan.browse.PcBrowserFragment;
import app.lan.model.ItemSelection;
import app.lan.model.LoadState;
import backend.BackendServer;
import user.session.LoginHandler;
import user.session.UserService;

/** Steps the PC tests share: scan 127.0.0.1, open the PC, log in, open a folder, sign in to the app. */
final class LanPc {

    static LanScanActivity scan() throws Exception {
        LanScanActivity activity = Robolectric.buildActivity(LanScanActivity.class).setup().get();
        // ScanRange limits the scan to the loopback address. The wait ends only when exactly one
        // device is found and scanDisposable has been cleared.
        ScanRange.set(activity, "127.0.0.1");
        activity.binding.btnScan.performClick();
        Wait.until(() -> activity.viewModel.devices.size() == 1 && activity.viewModel.scanDisposable == null);
        return activity;
    }

    /** Lays the list out tall enough for every row, so a row far down the share is on screen too. */
    static void clickRow(RecyclerView list, int position) {
        // requestLayout asks for a fresh layout pass, and the 200000-pixel height leaves room for
        // every row.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200_000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // the list has not laid the row out (Robolectric's window): a row of the list's own adapter stands for it
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            // bindViewHolder runs the adapter's binding for position, so the fresh holder is set
            // up as that row would be, though it is never attached to the list.
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    static PcBrowserFragment openDevice(LanScanActivity activity) throws Exception {
        clickRow(activity.binding.deviceList, 0);
        // The browser is found by the tag browser after the device row is clicked; the wait covers
        // its first listing.
        PcBrowserFragment browser = (PcBrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("browser");
        Wait.until(() -> browser.viewModel.loadState.getValue() == LoadState.success);
        return browser;
    }

    static void login(PcBrowserFragment browser, String name, String pwd) throws Exception {
        browser.binding.authWidget.setCredentials(name, pwd);
        browser.binding.authWidget.binding.btnSubmit.performClick();
        // Returns once loading ends, whether the login succeeded or failed, so a failed login is
        // not reported here.
        Wait.until(() -> browser.viewModel.loadState.getValue() != LoadState.loading);
    }

    static void open(PcBrowserFragment browser, String name) throws Exception {
        // Depth is read before the click. The wait needs the path stack one level deeper and
        // loading finished, so a click that does not enter a folder never satisfies it.
        int depth = browser.viewModel.pathStack.size();
        int position = 0;
        // Linear search over the adapter's items; a name that is not listed runs past the end and
        // throws from items.get.
        while (!browser.fileAdapter.items.get(position).getName().equals(name)) {
            position++;
        }
        clickRow(browser.binding.fileList, position);
        Wait.until(() -> browser.viewModel.pathStack.size() == depth + 1
                && browser.viewModel.loadState.getValue() != LoadState.loading);
    }

    /** Opens the PC found at 127.0.0.1 and its share "share" with the share's account. */
    static PcBrowserFragment openShare(LanScanActivity activity) throws Exception {
        PcBrowserFragment browser = openDevice(activity);
        open(browser, "share");
        login(browser, "transfer", "transfer");
        return browser;
    }

    /**
     * Static, so it holds folders from every test in the JVM until cleanShare clears it.
     */
    static final java.util.List<File> made = new java.util.ArrayList<>();

    /** Makes a fresh folder in the share; {@link #cleanShare()} removes it after the test. */
    static File shareFolder(String prefix) {
        // nanoTime in the name keeps folders distinct. mkdirs returns false if the folder exists
        // or cannot be made, which fails the test.
        File dir = new File("/tmp/transfer-smb/share/" + prefix + System.nanoTime());
        assertTrue(dir.mkdirs());
        made.add(dir);
        return dir;
    }

    static void cleanShare() throws IOException {
        for (File dir : made) {
            if (dir.exists()) {
                try (Stream<Path> paths = Files.walk(dir.toPath())) {
                    // Reverse order puts each child path before its parent, so files and
                    // subfolders are deleted before the folder that holds them.
                    for (Path path : paths.sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                        Files.delete(path);
                    }
                }
            }
        }
        made.clear();
    }

    /**
     * Returns null when no current entry has that name.
     */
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
        // Requests a code, reads back the code the backend server recorded for the number, and
        // verifies it with the image token from the send response. LoginHandler maps the response
        // to the signed-in User, and blockingGet makes each call synchronous.
        com.quavetia.lib.app.bo.user.SmsCodeResponse sent = service.userApi.sendSmsCode("13800000007", null, null).blockingGet().getData();
        String code = server.lastSmsCode("13800000007");
        return (User) service.userApi.verifySmsLogin("13800000007", code, sent.getImgToken()).map(new LoginHandler(service)).blockingGet();
    }
}
