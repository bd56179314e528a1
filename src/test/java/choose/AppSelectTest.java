/*
 * Checks that selecting every listed app and confirming saves them into a new transfer package.
 * Two packages are installed on the shadow package manager, and the app picker is opened in edit
 * mode on a fresh resource dir. Select-all and then confirm are tapped, and the saved apk count
 * must equal the number of rows shown.
 */
package choose;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import account.Accounts;
import app.apk.select.AppSelectFragment;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;

@RunWith(RobolectricTestRunner.class)
public class AppSelectTest {

    @Test
    public void chosenAppsEndUpInThePackage() throws Exception {
        // Each package gets an applicationInfo with a source path under /data/app and a version
        // name.
        for (String pkg : new String[] {"com.example.notes", "com.example.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ResourceDir dir = Selectors.newPackage();
        ApkTransActivity activity = Selectors.open(ApkTransActivity.class, "ActivityEditorApp.action.edit", dir);
        AppSelectFragment fragment = Selectors.fragment(activity, "select");
        // Waits for at least the two installed packages; the exact count shown is kept for the
        // final check.
        Wait.until(() -> fragment.adapter.getItemCount() >= 2);
        int shown = fragment.adapter.getItemCount();

        fragment.binding.btnSelectAll.performClick();
        ShadowLooper.idleMainLooper();
        fragment.binding.btnSelectSure.performClick();
        // Confirming may finish the activity only after further work, so the test waits for
        // isFinishing.
        Wait.until(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shown >= 2);
        // Every shown row was selected, so the package's apk count must equal shown.
        assertEquals(shown, ResourceDir.open(dir.id).meta.getData(TransferType.apk).getCount());
    }
}
