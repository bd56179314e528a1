/*
 * Runs the startup sync task against a reset local backend and then opens the about screen to
 * check how it reports updates. With no update published, it shows the "newest" text and clicking
 * the tip starts nothing. With an update published, it shows the version name and opens the update
 * screen, which downloads the apk byte for byte and shows full progress. Its install button then
 * starts a package-archive view intent on a content URI.
 */
package app.home;

import testing.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import agreement.StartupSyncTask;
import backend.BackendServer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.AboutActivity;
import com.quavetia.app.transfer.page.update.UpdateActivity;

import io.reactivex.Single;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startForApp();
        server.reset();
    }

    /**
     * Runs the sync synchronously with blockingGet, so it finishes before the about screen is
     * built and reads its result.
     */
    private static AboutActivity syncAndOpenAbout() {
        Single.create(new StartupSyncTask(System.currentTimeMillis())).blockingGet();
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void noNewerVersionShowsNewestAndOpensNothing() {
        AboutActivity about = syncAndOpenAbout();
        assertEquals(about.getString(R.string.mgs_update_newest), about.vUpdateTip.getText().toString());
        about.vUpdateTipLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        // Fills 200000 bytes with (i * 31 + 7) cut to a byte (i=0 gives 7, i=1 gives 38, i=8 gives
        // 255, which is -1), so truncation or reordering in the download shows up in
        // assertArrayEquals.
        byte[] apk = new byte[200000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        // Publishes version code 30010 named "1.8.0" with a description; the tip is expected to
        // format mgs_update_available with that name.
        server.setUpdate(30010L, "1.8.0", "faster transfers", apk);
        AboutActivity about = syncAndOpenAbout();
        assertEquals(about.getString(R.string.mgs_update_available, "1.8.0"), about.vUpdateTip.getText().toString());
        about.vUpdateTipLayout.performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, open).setup().get();
        assertEquals("faster transfers", update.binding.commentView.getText().toString());
        update.binding.downloadButton.performClick();
        // The download finishes when apkFile is set; after that, the file must equal the payload
        // and the progress bar must read 100.
        Wait.until(() -> update.viewModel.apkFile != null);
        File file = update.viewModel.apkFile;
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(100, update.binding.progressBar.getProgress());

        update.binding.installButton.performClick();
        // The install intent must be ACTION_VIEW with the package-archive type, carry the
        // read-grant flag, and point to a content URI whose last segment is the downloaded file's
        // name.
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content", install.getData().getScheme());
        assertEquals(file.getName(), install.getData().getLastPathSegment());
    }
}
