/*
 * Loads a backup task's directory, its file list and the transfer results recorded for its files,
 * then publishes the file count through LiveData for the list screen.
 */
package app.transfer.filelist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.db.entity.TransResult;

import transfer.error.TransException;
import store.TransResultStore;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TransferType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加载任务的文件列表及其传输结果
 */
public final class TaskFilesViewModel extends ViewModel
{
    public TransTaskDir taskStorage;
    public final ArrayList files = new ArrayList<>();
    public final MutableLiveData<Integer> fileCount = new MutableLiveData<>();
    public final HashMap resultsBySrcIndex = new HashMap<>();

    /**
     * Results are keyed by source index, and a duplicate index keeps the last record. The map is
     * cleared, as files is.
     */
    public final void loadTask(long taskId) throws TransException {
        // Opening comes first, so if it throws, the previous files and results are left as they
        // were.
        this.taskStorage = TransTaskDir.open(taskId);
        // results
        this.resultsBySrcIndex.clear();
        for (TransResult each : TransResultStore.findByTaskAndType(taskId, TransferType.file)) {
            this.resultsBySrcIndex.put(each.getSrcIndex(), each);
        }
        this.files.clear();
        this.files.addAll(this.taskStorage.resource.getFiles());
        // The count is published last, so observers find files and results already filled.
        this.fileCount.setValue(this.files.size());
    }
}
