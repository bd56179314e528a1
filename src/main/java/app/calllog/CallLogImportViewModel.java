/*
 * Holds the call-log entries of one transfer task together with earlier import results for them.
 * loadTask opens the task directory, refills callLogs from its resource and sorts the stored
 * results into success and failure maps keyed by source index. It then publishes the list size and
 * the success count through two LiveData values. getPendingCallLogs uses the success map to select
 * the entries not yet imported.
 */
package app.calllog;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.TransTaskDir;
import app.transfer.types.TransferType;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.db.entity.TransResult;

import store.TransResultStore;

import transfer.error.TransException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CallLogImportViewModel extends ViewModel {
    public final ArrayList<CallLogInfo> callLogs = new ArrayList<>();

    public TransTaskDir importRecord;

    public final MutableLiveData<Integer> totalCount = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> finishedCount = new MutableLiveData<>(0);
    /**
     * Keyed by TransResult.getSrcIndex, and matched against entries through
     * CallLogInfo.indexString.
     */
    public final ConcurrentHashMap<String, TransResult> successIndexes = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, TransResult> failedIndexes = new ConcurrentHashMap<>();

    public ArrayList<CallLogInfo> getPendingCallLogs() {
        ArrayList<CallLogInfo> result = new ArrayList<>(callLogs);
        ArrayList<CallLogInfo> pending = new ArrayList<>();
        for (CallLogInfo item : result) {
            // Only successes are skipped, so an entry whose earlier attempt failed is returned
            // again as pending.
            if (successIndexes.containsKey(item.indexString())) {
                continue;
            }
            pending.add(item);
        }
        return pending;
    }

    public void loadTask(long taskId) throws TransException {
        importRecord = TransTaskDir.open(taskId);
        // Clearing first stops a reload from duplicating the entries. The two result maps are
        // cleared too, so results from an earlier load do not remain.
        callLogs.clear();
        successIndexes.clear();
        failedIndexes.clear();
        callLogs.addAll(importRecord.resource.getCallLogs());
        // LiveData.setValue must run on the main thread, so loadTask has to be called there.
        totalCount.setValue(callLogs.size());

        List<TransResult> finished = TransResultStore.findByTaskAndType(taskId, TransferType.callLog);
        for (TransResult result : finished) {
            ConcurrentHashMap<String, TransResult> targetMaps;
            if (result.getSuccess()) {
                targetMaps = successIndexes;
            } else {
                targetMaps = failedIndexes;
            }
            // A later result with the same index replaces the earlier one in that map. The same
            // index can still appear in both maps.
            targetMaps.put(result.getSrcIndex(), result);
        }
        // Counts successes only. For example, 3 successes and 2 failures give 3.
        finishedCount.setValue(successIndexes.size());
    }
}
