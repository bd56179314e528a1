/*
 * Seeds files into two app storage directories, opens the clear-storage screen, and checks that it
 * reports each directory's byte total. It then checks that accepting the confirm dialog empties
 * only the session directory and that the screen recounts it as zero. Size labels are polled with
 * Wait.until instead of being asserted right after setup, because their text is filled in after
 * the activity is built.
 */
package app.home;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavetia.app.transfer.utils.TextFormat;
import android.widget.TextView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.busyness.store.DtDiskStoreDirs;
import com.quavetia.app.transfer.page.uc.ClearStorageActivity;
import com.quavetia.app.transfer.ui.YesOrNoDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearStorageTest {

    /**
     * Creates the missing parent directories so nested names like chat/a.jpg can be written, then
     * writes size zero bytes, so the file length equals size exactly.
     */
    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Reads the opt_size label inside one option row; callers build the expected text with
     * TextFormat.formatByteSize, so the test does not depend on how sizes are formatted.
     */
    private static String sizeText(ClearStorageActivity activity, android.view.View row) {
        return ((TextView) row.findViewById(R.id.opt_size)).getText().toString();
    }

    @Test
    public void sessionDataIsCountedDeletedAndRecountedApksStay() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        File session = DtDiskStoreDirs.getMessageExtraDir(app);
        File apks = DtDiskStoreDirs.getApkCacheDir(app);
        write(new File(session, "chat/a.jpg"), 3000);
        write(new File(session, "b.txt"), 1000);
        write(new File(apks, "x.apk"), 5000);
        ClearStorageActivity activity = Robolectric.buildActivity(ClearStorageActivity.class).setup().get();
        // The session directory holds 3000 + 1000 = 4000 bytes; x.apk lives in the apk directory
        // and is counted separately by the second row as 5000.
        String four = TextFormat.formatByteSize(4000);
        // Also waits for apkSize, so the second row's label is read only once that value exists.
        Wait.until(() -> four.equals(sizeText(activity, activity.vOpt1)) && activity.clearStorageVModel.apkSize.getValue() != null);
        assertEquals(TextFormat.formatByteSize(5000), sizeText(activity, activity.vOpt2));

        // The first row only opens a confirmation dialog tagged "dialog"; the deletion runs after
        // its v_sure button is clicked.
        activity.vOpt1.performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        YesOrNoDialog dialog = (YesOrNoDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.requireView().findViewById(R.id.v_sure).performClick();
        String zero = TextFormat.formatByteSize(0);
        Wait.until(() -> zero.equals(sizeText(activity, activity.vOpt1)));
        // An empty listing plus isDirectory means the contents were removed but the folder itself
        // was kept, while the apk in the other directory survives.
        assertEquals(0, session.listFiles().length);
        assertTrue(session.isDirectory());
        assertTrue(new File(apks, "x.apk").isFile());
    }
}
