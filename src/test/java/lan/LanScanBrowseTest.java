package lan;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.lan.browse.PcBrowserFragment;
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
        File marker = LanPc.shareFolder("login-");
        PcBrowserFragment browser = LanPc.openDevice(LanPc.scan());
        LanPc.open(browser, "share");
        assertEquals(LoadState.failAuth, browser.viewModel.loadState.getValue());
        assertEquals(View.VISIBLE, browser.binding.authWidget.getVisibility());
        LanPc.login(browser, "transfer", "transfer");
        assertEquals(LoadState.success, browser.viewModel.loadState.getValue());
        assertEquals(View.GONE, browser.binding.authWidget.getVisibility());
        assertNotNull(LanPc.entry(browser, marker.getName()));
        assertEquals("transfer", LanPcAuthStore.findByPcName("127.0.0.1").getPwd());
    }

    @Test
    public void browsingOpensFoldersAndBackReturnsToTheParent() throws Exception {
        File dir = LanPc.shareFolder("browse-");
        Files.write(new File(dir, "note.txt").toPath(), "hello".getBytes());
        PcBrowserFragment browser = LanPc.openShare(LanPc.scan());
        LanPc.open(browser, dir.getName());
        assertEquals(5L, LanPc.entry(browser, "note.txt").size);
        assertEquals(1, browser.fileAdapter.getItemCount());
        assertEquals(3, browser.pathAdapter.getItemCount());
        assertTrue(browser.onBackPressed());
        assertNotNull(LanPc.entry(browser, dir.getName()));
    }

    @Test
    public void wrongPasswordKeepsTheLoginForm() throws Exception {
        PcBrowserFragment browser = LanPc.openDevice(LanPc.scan());
        LanPc.open(browser, "share");
        LanPc.login(browser, "transfer", "wrong");
        assertEquals(LoadState.failAuth, browser.viewModel.loadState.getValue());
        assertEquals(View.VISIBLE, browser.binding.authWidget.getVisibility());
        assertEquals("wrong", browser.binding.authWidget.binding.passwordInput.getInput());
    }
}
