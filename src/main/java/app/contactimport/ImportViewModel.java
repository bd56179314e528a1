/*
 * Holds the state of one import run and is shared through the activity's provider. The start
 * consumers set importing, total and zero values; updateProgress advances the run; finish ends it;
 * and ImportingDialogFragment resets everything when it is dismissed.
 */
package app.contactimport;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.ImportProgress;

public final class ImportViewModel extends ViewModel {
    public final MutableLiveData<Boolean> importing = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> finished = new MutableLiveData<>(false);
    // 错误消息
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * A plain field, not LiveData, so observers read it only when progress changes.
     */
    public int total = 0;
    public final MutableLiveData<Integer> progress = new MutableLiveData<>(0);
    public final MutableLiveData<String> message = new MutableLiveData<>();
    public int failedCount = 0;


    public final void finish(String errorMessage) {
        // finished is set first, and setValue notifies active observers immediately, so those
        // observers run before errorMessage holds the new value.
        finished.setValue(true);
        this.errorMessage.setValue(errorMessage);
    }

    public final void updateProgress(ImportProgress<?> progress) {
        // Overwrites the count set at start with the stream's own total.
        this.total = progress.getTotal();
        // Stores a one-based count; the item with index 4 of 10 shows 5/10.
        this.progress.setValue(progress.getIndex() + 1);
        this.message.setValue(progress.getTitle());
        // Counts failed items across the run; the next start or a dialog dismissal sets it back to
        // 0.
        if (!progress.isSuccess()) failedCount++;
    }
}
