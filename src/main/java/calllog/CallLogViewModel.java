/*
 * Loads one transfer task's call logs into logs and publishes their count, which starts at 0.
 */
package calllog;

import app.transfer.task.TransTaskDir;
import transfer.error.TransException;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public final class CallLogViewModel extends ViewModel {
    public TransTaskDir task;
    public final ArrayList logs = new ArrayList<>();
    public final MutableLiveData<Integer> count = new MutableLiveData<>(0);

    /**
     * If open throws, task and logs keep their previous contents. setValue must be called on the
     * main thread.
     */
    public final void load(long id) throws TransException {
        this.task = TransTaskDir.open(id);
        logs.clear();
        logs.addAll(this.task.resource.getCallLogs());
        this.count.setValue(logs.size());
    }
}
