/*
 * Holds the file list of one transfer task for the local storage screen. loadTask opens the task
 * by id, replaces the list contents and publishes the new count through fileCount.
 */
package app.ui.local;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.TransTaskDir;

import transfer.error.TransException;

import java.util.ArrayList;

public final class LocalBackupViewModel extends ViewModel {

    public final ArrayList files;
    public final MutableLiveData<Integer> fileCount;
    public TransTaskDir task;


    public final void loadTask(long taskId) throws TransException {
        // If open throws TransException, the earlier task, list and count are left unchanged.
        task = TransTaskDir.open(taskId);
        files.clear();
        files.addAll(this.task.resource.getFiles());
        // LiveData.setValue must run on the main thread, so loadTask has to be called from it.
        this.fileCount.setValue(files.size());
    }

    public LocalBackupViewModel() {
        files = new ArrayList<>();
        fileCount = new MutableLiveData<>();
    }


}
