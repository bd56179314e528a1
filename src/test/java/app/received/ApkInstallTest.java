/*
 * Checks the install screen for received apps. It registers two installed packages in the shadow
 * package manager and saves a received apk task that lists three apps, each with an empty file. It
 * then opens the install screen and taps each row. The row whose installed version equals the
 * received one must start nothing. The older and the absent app must each open the system
 * installer on their own apk file.
 */
package app.received;

import testing.Wait;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.apkinstall.AppInstallFragment;
import app.transfer.types.TransferType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {

    /**
     * Registers a package with the given long version code in the shadow package manager;
     * versionName uses the same "v" prefix as the JSON built by apk.
     */
    static void installed(String pkg, long vCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "v" + vCode;
        info.setLongVersionCode(vCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Builds one received-app JSON entry; for example, apk(1, "com.example.same", 3) gives
     * {"index":1,"appName":"com.example.same","appPackage":"com.example.same","vName":"v3","vCode":3,"fileSize":4}.
     */
    static String apk(int index, String pkg, long vCode) {
        return "{\"index\":" + index + ",\"appName\":\"" + pkg + "\",\"appPackage\":\"" + pkg + "\",\"vName\":\"v" + vCode
                + "\",\"vCode\":" + vCode + ",\"fileSize\":4}";
    }

    @Test
    public void olderOrMissingAppsOpenTheInstallerNewerOnesDoNot() throws Exception {
        // Installed 1 against received 2 makes the app older, 3 against 3 makes it the same
        // version, and com.example.absent is never installed.
        installed("com.example.older", 1);
        installed("com.example.same", 3);
        ReceivedTask task = new ReceivedTask().list(TransferType.apk,
                apk(0, "com.example.older", 2), apk(1, "com.example.same", 3), apk(2, "com.example.absent", 1));
        // The files are named package.versionCode.apk in the task's down directory. They are left
        // empty, because the test only checks each file's name in the installer intent.
        File down = new File(task.taskDir, "down");
        down.mkdirs();
        for (String f : new String[]{"com.example.older.2.apk", "com.example.same.3.apk", "com.example.absent.1.apk"})
            new File(down, f).createNewFile();
        long id = task.save(false);
        ApkTransActivity activity = ReceivedTask.start(ApkTransActivity.class, "ActivityEditorApp.action.view.install", id);
        AppInstallFragment fragment = (AppInstallFragment) activity.getSupportFragmentManager().findFragmentByTag("install");
        // Waits until the installed-app lookup contains the same-version package, so the rows
        // reflect install state before they are tapped.
        Wait.until(() -> fragment.viewModel.installedApps.containsKey("com.example.same"));
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        ReceivedTask.row(list, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (int position : new int[]{0, 2}) {
            ReceivedTask.row(list, position).performClick();
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("application/vnd.android.package-archive", started.getType());
            // Position 0 is the older app and position 2 the absent one, each opening its own apk.
            assertEquals(position == 0 ? "com.example.older.2.apk" : "com.example.absent.1.apk", started.getData().getLastPathSegment());
        }
    }
}
