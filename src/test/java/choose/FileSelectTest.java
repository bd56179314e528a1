/*
 * Drives the file selector end to end under Robolectric. Two documents are served by RowsProvider
 * under the docs authority, and the selector is opened on a fresh package. The system picker's
 * result is faked with a ClipData holding both URIs. Confirming must finish with RESULT_OK and
 * leave two file entries in the package once it is reopened by id.
 */
package choose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FileSelectTest {

    @Test
    public void pickedFilesEndUpInThePackage() throws Exception {
        // ROWS is static and shared by every test in the JVM, so it is emptied before this test
        // adds its rows.
        RowsProvider.ROWS.clear();
        RowsProvider.register("docs");
        Uri a = Uri.parse("content://docs/a.pdf");
        Uri b = Uri.parse("content://docs/b.txt");
        // Each row is keyed by authority plus path, for example docs/a.pdf, and carries the name
        // and size columns a query for that URI can return.
        RowsProvider.add(a, OpenableColumns.DISPLAY_NAME, "a.pdf", OpenableColumns.SIZE, 2048L);
        RowsProvider.add(b, OpenableColumns.DISPLAY_NAME, "b.txt", OpenableColumns.SIZE, 12L);
        ResourceDir dir = Selectors.newPackage();
        FileSelectorV10Activity activity = Selectors.open(FileSelectorV10Activity.class,
                "TransFileSelect.action.select", dir);

        // Taps the list's last row and then the add-new view inside the list, which starts an
        // activity for result; Robolectric only records that intent, so the test reads it back to
        // answer it.
        Rows.click(activity.binding.fileList, activity.selectedAdapter.getItemCount() - 1);
        activity.binding.fileList.findViewById(com.quavetia.app.transfer.R.id.item_add_new_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("files", a);
        clip.addItem(new ClipData.Item(b));
        Intent result = new Intent();
        result.setClipData(clip);
        // Idling the main looper after the result lets work posted by its handling run before
        // confirm is clicked.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        activity.binding.confirmText.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, ResourceDir.open(dir.id).meta.getData(TransferType.file).getCount());
    }
}
