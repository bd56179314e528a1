package app.ui.local;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import app.transfer.task.TransTaskDir;

import transfer.error.TransException;

import java.util.ArrayList;

public final class LocalBackupViewModel extends y {

    public final ArrayList files;
    public final q_2<Integer> fileCount;
    public TransTaskDir task;


    /**
     * If TransTaskDir.open throws, task and files keep their previous values. On success the list
     * is replaced, not appended to.
     */
    public final void loadTask(long taskId) throws TransException {
        task = TransTaskDir.open(taskId);
        files.clear();
        files.addAll(this.task.fileStore.list());
        // The published count always matches the list just loaded.
        this.fileCount.j(files.size());
    }

    public LocalBackupViewModel() {
        files = new ArrayList<>();
        fileCount = new q_2<>();
    }


}
