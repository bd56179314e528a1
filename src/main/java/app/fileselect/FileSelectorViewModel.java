package app.fileselect;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q_2;

import app.transfer.task.ResourceDir;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.util.ArrayList;

/**
 * Holds the selection. Code that changes selectedFiles must also update selectedCount, as
 * DeleteConfirmListener does.
 */
public final class FileSelectorViewModel extends ViewModel {
  static {
    org.bouncycastle.jcajce.provider.digest.a_2.a(FileSelectorViewModel.class.getSimpleName());
  }
  
  public ResourceDir manager;
  public final ArrayList<FileData> selectedFiles = new ArrayList<FileData>();
  public final q_2<Integer> selectedCount = new q_2<Integer>(0);
  
  public FileSelectorViewModel() {
    new q_2<Boolean>();
  }
}
