/*
 * Checks that confirming on the SMS view screen of a received task writes a CSV file and that the
 * file can be opened. Two messages are listed, and the confirm tap should add the save fragment.
 * The file the fragment reports is read back: a header and one line per message, in a folder named
 * after the task id. Tapping open must start a VIEW intent typed text/csv.
 */
package app.received;

import testing.Wait;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.sms.save.SmsFileSaveFragment;
import app.transfer.types.TransferType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsSaveTest {

    @Test
    public void receivedSmsSavedAsCsvThenOpened() throws Exception {
        // Points the public storage directory at the emulated external storage, so the save has a
        // writable place on the test file system.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Dates are strings of epoch milliseconds and are expected verbatim in the CSV.
        long id = new ReceivedTask().list(TransferType.sms,
                "{\"id\":1,\"type\":1,\"address\":\"10086\",\"date\":\"1700000000000\",\"body\":\"hello\"}",
                "{\"id\":2,\"type\":2,\"address\":\"13800000001\",\"date\":\"1700000100000\",\"body\":\"hi, there\"}").save(false);
        Intent intent = TransSmsDisplayActivity.createViewIntent(RuntimeEnvironment.getApplication(), id);
        TransSmsDisplayActivity activity = Robolectric.buildActivity(TransSmsDisplayActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.btn_select_sure)).performClick();
        // Saving may finish after the tap returns, so the test waits for the fragment tag to
        // appear.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("SaveFragment") != null);
        SmsFileSaveFragment saved = (SmsFileSaveFragment) activity.getSupportFragmentManager().findFragmentByTag("SaveFragment");
        File csv = new File(saved.filePath);
        // The parent folder name carries the task id, e.g. backup-42 for task 42.
        assertEquals("backup-" + id, csv.getParentFile().getName());
        assertTrue(csv.getName().startsWith("短信备份_"));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // One header line plus one line per message.
        assertEquals(3, lines.size());
        assertEquals("类型,时间,发/收件人,内容", lines.get(0));
        // contains() lets the two messages appear in either order; type 1 maps to the first label
        // and type 2 to the second, and the address is written with a leading backtick.
        assertTrue(lines.contains("收件,1700000000000,`10086,hello"));
        // The body holds a comma, so it is wrapped in double quotes, as CSV requires.
        assertTrue(lines.contains("发件,1700000100000,`13800000001,\"hi, there\""));

        saved.requireView().findViewById(R.id.open_save_file).performClick();
        ShadowLooper.idleMainLooper();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/csv", viewer.getType());
    }
}
