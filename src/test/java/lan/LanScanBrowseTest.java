package lan;

import testing.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import app.lan.browse.PcBrowserFragment;
import app.lan.model.ItemSelection;
import app.lan.model.LoadState;
import store.LanPcAuthStore;

@RunWith(RobolectricTestRunner.class)
public class LanScanBrowseTest {
    @org.junit.After
    public void cleanShare() throws Exception {
        LanPc.cleanShare();
    }

    @Test
    public void scanFindsTheSmbHostInTheSetRange() throws Exception {
        LanScanActivity activity = LanPc.scan();
        assertEquals("127.0.0.1", activity.viewModel.devices.peekFirst().hostAddress);
        assertEquals(View.GONE, activity.binding.emptyLayout.getVisibility());
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void scanOfAnAddressWithoutSmbListsNothing() throws Exception {
        LanScanActivity activity = org.robolectric.Robolectric.buildActivity(LanScanActivity.class).setup().get();
        app.lan.ScanRange.set(activity, "127.0.0.2");
        activity.binding.btnScan.performClick();
        Wait.until(() -> activity.viewModel.scanDisposable == null);
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.binding.emptyLayout.getVisibility());
        assertEquals(activity.getString(com.quavetia.app.transfer.R.string.tip_lan_device_empty), activity.binding.emptyTip.getText().toString());
    }

    @Test
    public void loginWithTheShareAccountListsTheSharesAndIsRemembered() throws Exception {
        // Made before logging in, so finding it in the listing shows that the list was read from
        // the share after authentication.
        File marker = LanPc.shareFolder("login-");
        PcBrowserFragment browser = LanPc.openDevice(LanPc.scan());
        LanPc.open(browser, "share");
        assertEquals(LoadState.failAuth, browser.viewModel.loadState.getValue());
        assertEquals(View.VISIBLE, browser.binding.authWidget.getVisibility());
        LanPc.login(browser, "transfer", "transfer");
        assertEquals(LoadState.success, browser.viewModel.loadState.getValue());
        assertEquals(View.GONE, browser.binding.authWidget.getVisibility());
        assertNotNull(LanPc.entry(browser, marker.getName()));
        // A successful login stores the password under the host address, and this lookup uses that
        // address.
        assertEquals("transfer", LanPcAuthStore.findByPcName("127.0.0.1").getPwd());
    }

    @Test
    public void browsingOpensFoldersAndBackReturnsToTheParent() throws Exception {
        File dir = LanPc.shareFolder("browse-");
        Files.write(new File(dir, "note.txt").toPath(), "hello".getBytes());
        PcBrowserFragment browser = LanPc.openShare(LanPc.scan());
        LanPc.open(browser, dir.getName());
        // 5 is the byte length of the "hello" written above.
        assertEquals(5L, LanPc.entry(browser, "note.txt").size);
        assertEquals(1, browser.fileAdapter.getItemCount());
        assertEquals(3, browser.pathAdapter.getItemCount());
        // True means the back press was handled by going up one level, so the folder is listed
        // again in the share.
        assertTrue(browser.onBackPressed());
        assertNotNull(LanPc.entry(browser, dir.getName()));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void imagesOfTheShareAreReadForTheirThumbnails() throws Exception {
        File dir = LanPc.shareFolder("image-");
        Files.write(new File(dir, "photo.png").toPath(), new byte[]{1, 2, 3});
        PcBrowserFragment browser = LanPc.openShare(LanPc.scan());
        LanPc.open(browser, dir.getName());
        ItemSelection photo = LanPc.entry(browser, "photo.png");
        // This is the first loader Glide has registered for the ItemSelection model; raw types are
        // used because its type parameters are not known here.
        ModelLoader loader = Glide.get(browser.requireContext()).getRegistry().getModelLoaders(photo).get(0);
        DataFetcher fetcher = loader.buildLoadData(photo, 10, 10, new Options()).fetcher;
        // A one-slot array, since the anonymous callback can only hand a value out through an
        // object it captured.
        byte[][] read = new byte[1][];
        // The assertion below runs straight after loadData, so it relies on the callback having
        // run by then; otherwise read[0] stays null and the test fails.
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                try {
                    read[0] = data.readAllBytes();
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        fetcher.cleanup();
        assertArrayEquals(new byte[]{1, 2, 3}, read[0]);
    }

    @Test
    public void wrongPasswordKeepsTheLoginForm() throws Exception {
        PcBrowserFragment browser = LanPc.openDevice(LanPc.scan());
        LanPc.open(browser, "share");
        // A rejected password leaves the state at failAuth and keeps what was typed in the
        // password field.
        LanPc.login(browser, "transfer", "wrong");
        assertEquals(LoadState.failAuth, browser.viewModel.loadState.getValue());
        assertEquals(View.VISIBLE, browser.binding.authWidget.getVisibility());
        assertEquals("wrong", browser.binding.authWidget.binding.passwordInput.getInput());
    }
}
