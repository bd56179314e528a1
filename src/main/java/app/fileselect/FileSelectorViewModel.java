/*
 * Keeps the file selection in a ViewModel: selectedFiles holds the chosen files in order and
 * selectedCount, starting at 0, carries a count that callers update after changing the list.
 */
package app.fileselect;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.transfer.task.ResourceDir;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.util.ArrayList;
import app.util.logging.TaggedLogger;

public final class FileSelectorViewModel extends ViewModel {
  static {
    new TaggedLogger(FileSelectorViewModel.class.getSimpleName());
  }
  
  public ResourceDir manager;
  public final ArrayList<FileData> selectedFiles = new ArrayList<FileData>();
  public final MutableLiveData<Integer> selectedCount = new MutableLiveData<Integer>(0);
  
  public FileSelectorViewModel() {
    new MutableLiveData<Boolean>();
  }
}
