package lan;

import testing.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.quavetia.app.transfer.R;
import app.transfer.types.TransferType;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.lan.browse.PcBrowserFragment;
import app.transfer.edit.TransStartFragment;
import app.transfer.session.LanTransStartFragment;
import app.transfer.task.ResourceDir;
import app.transfer.types.ConnectionStatus;

@RunWith(RobolectricTestRunner.class)
public class LanUploadTest {
    @org.junit.After
    public void cleanShare() throws Exception {
        LanPc.cleanShare();
    }

    LanUploadActivity openUpload(String pwd) throws Exception {
        return uploadScreen(pwd).get();
    }

    org.robolectric.android.controller.ActivityController<LanUploadActivity> uploadScreen(String pwd) throws Exception {
        LanPc.signIn();
        PcBrowserFragment browser = LanPc.openShare(LanPc.scan());
        if (pwd != null) {
            store.LanPcAuthStore.saveCredentials("127.0.0.1", "transfer", pwd);
        }
        browser.binding.btnUpload.performClick();
        // Robolectric records the started intent instead of launching it, so the upload page is
        // built here from that intent.
        Intent intent = shadowOf(browser.requireActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(LanUploadActivity.class, intent).setup();
    }

    /**
     * Writes data to a file in the app's cache dir and returns a visible FileData for it at the
     * given list index, its size taken from data's length and its uri a file uri.
     */
    static FileData file(int index, String name, byte[] data) throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(local.toPath(), data);
        FileData item = new FileData();
        item.setVisible(true);
        item.setIndex(index);
        item.setName(name);
        item.setSize(data.length);
        item.setUri(android.net.Uri.fromFile(local).toString());
        return item;
    }

    /** Chooses two files, one contact and two SMS (one received, one sent) the way the pickers store them, then presses start. */
    LanTransStartFragment chooseAndStart(LanUploadActivity activity, byte[] first, byte[] second) throws Exception {
        TransStartFragment start = (TransStartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ResourceDir resource = start.resourceModel.resource;
        resource.setFiles(new ArrayList<>(java.util.Arrays.asList(file(0, "a.bin", first), file(1, "b.txt", second))));
        session.Pair.list(resource, TransferType.contact, "{\"contactId\":1,\"displayName\":\"张三\",\"rawContacts\":[]}");
        session.Pair.list(resource, TransferType.sms,
                "{\"id\":1,\"type\":1,\"address\":\"10086\",\"date\":\"2023-11-15 06:13:20\",\"pTime\":1700000000000,\"body\":\"话费余额\"}",
                "{\"id\":2,\"type\":2,\"address\":\"95555\",\"date\":\"2023-11-15 08:00:00\",\"pTime\":1700006400000,\"body\":\"你好\"}");
        // Fires the edit callback with TRUE, then waits for the start button to become enabled
        // before pressing it.
        start.new StartEditCallback().onActivityResult(Boolean.TRUE);
        Wait.until(() -> start.binding.optLayoutStart.isEnabled());
        start.binding.optLayoutStart.performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LanTransStartFragment);
        LanTransStartFragment trans = (LanTransStartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // stands for the system binding the fragment to the app's own service
        long taskId = trans.viewModel.sessionId;
        // The bind intent names the upload by the session id, both in its action and in its
        // key.taskId extra; the service's binder is then handed straight to the fragment's
        // connection.
        LanTransService service = Robolectric.buildService(LanTransService.class).create().get();
        Intent bind = new Intent("LanTransService.action.bind.upload." + taskId).putExtra("key.taskId", taskId);
        trans.uploaderConnection.onServiceConnected(new ComponentName(activity, LanTransService.class), service.onBind(bind));
        return trans;
    }

    @Test
    public void chosenFilesContactsAndSmsAreWrittenToTheShare() throws Exception {
        // Seeded random, so the 300,000 bytes are the same on every run.
        byte[] first = new byte[300_000];
        new java.util.Random(7).nextBytes(first);
        byte[] second = "second file".getBytes("UTF-8");
        LanTransStartFragment trans = chooseAndStart(openUpload(null), first, second);
        Wait.until(() -> trans.viewModel.state.getValue() == ConnectionStatus.completeSuccess);
        // The upload's folder on disk is Build.DEVICE, a dash and the session id under the share;
        // it is recorded in LanPc.made, the helper whose cleanShare runs after each test.
        File dir = new File("/tmp/transfer-smb/share", Build.DEVICE + "-" + trans.viewModel.sessionId);
        LanPc.made.add(dir);
        // Each chosen file lands under the subfolder named in the path, with its bytes unchanged.
        assertArrayEquals(first, Files.readAllBytes(new File(dir, "文件/a.bin").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(dir, "文件/b.txt").toPath()));
        // The contact and both SMS go into one .xls workbook with a sheet each, one row per record
        // from row 1 on.
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(dir, "联系人-短信.xls")))) {
            Sheet sheet = book.getSheet("联系人");
            assertEquals("张三", sheet.getRow(1).getCell(1).getStringCellValue());
            Sheet sms = book.getSheet("短信");
            // The date column holds pTime as a date, not the date string. Type 1 gives the
            // received label in column 2 and type 2 the sent label, with the address in column 4
            // and the body in column 5.
            assertEquals(1700000000000L, sms.getRow(1).getCell(1).getDateCellValue().getTime());
            assertEquals("收件", sms.getRow(1).getCell(2).getStringCellValue());
            assertEquals("10086", sms.getRow(1).getCell(4).getStringCellValue());
            assertEquals("话费余额", sms.getRow(1).getCell(5).getStringCellValue());
            assertEquals(1700006400000L, sms.getRow(2).getCell(1).getDateCellValue().getTime());
            assertEquals("发件", sms.getRow(2).getCell(2).getStringCellValue());
            assertEquals("95555", sms.getRow(2).getCell(4).getStringCellValue());
            assertEquals("你好", sms.getRow(2).getCell(5).getStringCellValue());
        }
    }

    @Test
    public void wrongPasswordShowsTheLoginFormWithTheCodesMessage() throws Exception {
        // The saved password "wrong" makes the upload fail its login; the tip shows
        // ErrorCode.auth's message and the typed password is kept.
        LanTransStartFragment trans = chooseAndStart(openUpload("wrong"), new byte[]{1}, new byte[]{2});
        Wait.until(() -> trans.binding.authLayout.binding.actionTip.getVisibility() == android.view.View.VISIBLE);
        assertEquals(app.transfer.types.ErrorCode.auth.msg, trans.binding.authLayout.binding.actionTip.getText().toString());
        assertEquals("wrong", trans.binding.authLayout.binding.passwordInput.getInput());
    }

    @Test
    public void userWithoutVipPastTheFreeSizeIsStoppedByTheLimitDialog() throws Exception {
        LanUploadActivity activity = openUpload(null);
        TransStartFragment start = (TransStartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        FileData big = file(0, "big.bin", new byte[]{1});
        // 100 × 1024 × 1024 + 1 = 104,857,601 bytes, one byte past 100 MiB; only the recorded size
        // is large, because the file itself holds one byte.
        big.setSize(100L * 1024 * 1024 + 1);
        start.resourceModel.resource.setFiles(new ArrayList<>(Collections.singletonList(big)));
        start.new StartEditCallback().onActivityResult(Boolean.TRUE);
        Wait.until(() -> start.binding.optLayoutStart.isEnabled());
        start.binding.optLayoutStart.performClick();
        // Pressing start shows the VipAlert dialog while the container still holds the start page,
        // so no transfer has begun.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("VipAlert") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TransStartFragment);
        androidx.fragment.app.DialogFragment alert = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VipAlert");
        alert.requireView().findViewById(R.id.dialog_btn_sure).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenDataIsKeptWhenTheScreenIsRebuilt() throws Exception {
        org.robolectric.android.controller.ActivityController<LanUploadActivity> screen = uploadScreen(null);
        TransStartFragment start = (TransStartFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
        ResourceDir chosen = start.resourceModel.resource;
        chosen.setFiles(new ArrayList<>(Collections.singletonList(file(0, "a.bin", new byte[]{1}))));
        // Recreation must hand the rebuilt fragment the same ResourceDir, with the same id and the
        // one chosen file.
        screen.recreate();
        TransStartFragment rebuilt = (TransStartFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(chosen.id, rebuilt.resourceModel.resource.id);
        assertEquals(1, rebuilt.resourceModel.resource.getFiles().size());
    }

    @Test
    public void anUploadWhoseTaskIsGoneShowsTheErrorAndCloses() throws Exception {
        // Opened straight from createIntent with task id 4242, for which no upload was started in
        // this test.
        org.robolectric.android.controller.ActivityController<LanUploadActivity> screen = Robolectric.buildActivity(LanUploadActivity.class,
                LanUploadActivity.createIntent(RuntimeEnvironment.getApplication(), 4242L, false)).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment error = (androidx.fragment.app.DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("error");
        // Cancelling the error dialog must close the upload page.
        error.requireDialog().cancel();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
