/*
 * Handles the answer to a delete confirmation dialog. On the positive button it removes one file
 * from the view model's selection and republishes the count. It keeps the activity, the list
 * position and the file captured when the dialog was built.
 */
package app.fileselect;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
  public final FileSelectorV10Activity activity;
  public final int position;
  public final FileData file;
  
  public DeleteConfirmListener(FileSelectorV10Activity activity, int position, FileData file) {
    this.activity = activity;
    this.position = position;
    this.file = file;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        FileSelectorViewModel model = activity.viewModel;
        // The size check covers a list that shrank while the dialog was open; e.g. position 3 with
        // two selected files does nothing.
        if (model.selectedFiles.size() > position) {
          FileData checked = model.selectedFiles.get(position);
          
          // remove the selected file
          if (checked != null && TextUtils.equals(checked.getUri(), file.getUri())) {
            // Reached only when the entry at position still has the captured file's URI, so a
            // shifted list never loses a different file.
            model.selectedFiles.remove(position);
            // Publishing the new size lets observers of selectedCount refresh.
            model.selectedCount.setValue(model.selectedFiles.size());
          }
        }
        break;
      default:
        break;
    }
  }
}
