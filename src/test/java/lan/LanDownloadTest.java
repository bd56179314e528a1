package lan;

import testing.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import app.lan.browse.PcBrowserFragment;
import app.transfer.types.TaskStatus;

@RunWith(RobolectricTestRunner.class)
public class LanDownloadTest {
    /**
     * Removes every folder made by shareFolder so folders do not pile up in the share across
     * tests.
     */
    @org.junit.After
    public void cleanShare() throws Exception {
        LanPc.cleanShare();
    }

    LanDownloadActivity download(String pwd, byte[] first, byte[] second) throws Exception {
        File dir = LanPc.shareFolder("down-");
        Files.write(new File(dir, "one.bin").toPath(), first);
        Files.write(new File(dir, "two.txt").toPath(), second);
        LanPc.signIn();
        LanScanActivity scan = LanPc.scan();
        PcBrowserFragment browser = LanPc.openShare(scan);
        LanPc.open(browser, dir.getName());
        // Menu item 1000 is chosen before rows 0 and 1 are clicked; the folder holds only the two
        // files written above, so those two rows cover both.
        browser.onOptionsItemSelected(new RoboMenuItem(1000));
        LanPc.clickRow(browser.binding.fileList, 0);
        LanPc.clickRow(browser.binding.fileList, 1);
        // Credentials are saved after browsing, so the download itself uses pwd: the first test's
        // value succeeds and the second test's fails at login.
        store.LanPcAuthStore.saveCredentials("127.0.0.1", "transfer", pwd);
        browser.binding.btnDownloadConfirm.performClick();
        // The confirm click starts the download screen from the scan activity; Robolectric only
        // records that intent, and its task.id extra identifies the task.
        Intent intent = shadowOf(scan).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long taskId = intent.getLongExtra("task.id", -1);
        // Robolectric binds no real service. The binder of a service built here is registered for
        // an intent with this action and component, so a bind with a matching intent receives it.
        Intent bind = new Intent("LanTransService.action.bind.download." + taskId).putExtra("key.taskId", taskId);
        LanTransService service = Robolectric.buildService(LanTransService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setComponent(new ComponentName(app, LanTransService.class)),
                new ComponentName(app, LanTransService.class), service.onBind(bind));
        return Robolectric.buildActivity(LanDownloadActivity.class, intent).setup().get();
    }

    @Test
    public void chosenPcFilesLandInTheDocumentsFolder() throws Exception {
        MediaFilesProvider media = Robolectric.setupContentProvider(MediaFilesProvider.class, MediaStore.AUTHORITY);
        // Random seeded with 5 gives the same 200000 bytes on every run, a large file beside the
        // three-byte second file.
        byte[] first = new byte[200_000];
        new Random(5).nextBytes(first);
        byte[] second = "two".getBytes("UTF-8");
        LanDownloadActivity activity = download("transfer", first, second);
        Wait.until(() -> activity.viewModel.stateLive.getValue() == TaskStatus.completeSuccess);
        assertEquals(View.VISIBLE, activity.binding.subTitle.getVisibility());
        assertEquals(activity.getString(com.quavetia.app.transfer.R.string.tip_lan_down_success) + "\n设备：127.0.0.1",
                activity.binding.subTitle.getText().toString());
        assertEquals(100, activity.service.getDownloadedCount());
        // Two rows in the media provider, one per file. A file named one.bin must equal first; any
        // other name is compared with second.
        assertEquals(2, media.rows.size());
        for (File file : media.rows.values()) {
            assertArrayEquals(file.getName().equals("one.bin") ? first : second, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void wrongPasswordShowsTheLoginFormWithTheCodesMessage() throws Exception {
        Robolectric.setupContentProvider(MediaFilesProvider.class, MediaStore.AUTHORITY);
        LanDownloadActivity activity = download("wrong", new byte[]{1}, new byte[]{2});
        // A failed login shows in the activity's auth widget, whose tip becomes visible with the
        // message asserted next.
        Wait.until(() -> activity.binding.authWidget.binding.actionTip.getVisibility() == View.VISIBLE);
        assertEquals("未知用户或密码错误", activity.binding.authWidget.binding.actionTip.getText().toString());
    }
}
