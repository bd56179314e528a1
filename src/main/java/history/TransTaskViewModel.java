/*
 * Holds the history list as LiveData and loads it off the main thread through a TaskCallback with
 * kind 0.
 */
package history;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.callback.TaskCallback;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.db.entity.TransTask;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The stored transfer tasks shown by the history tab, newest first.
 */
public final class TransTaskViewModel extends ViewModel {
    public final TaggedLogger logger = new TaggedLogger(TransTaskViewModel.class.getSimpleName());
    public final MutableLiveData<List<TransTask>> tasks = new MutableLiveData<>();
    /**
     * The running load, kept so that a later load or the clearing of the model can cancel it.
     */
    public Disposable loadDisposable;

    /**
     * Reads the tasks on the IO thread and posts them to tasks.
     */
    public final void load() {
        // Cancels any earlier load, so an older read does not keep running beside the new one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // The success value is ignored here, and failures are only logged with their message.
        loadDisposable = Single.create(new TaskCallback(this, 0)).subscribeOn(Schedulers.io())
                .subscribe(result -> { }, error -> logger.warn("load tasks fail: " + ((Throwable) error).getMessage()));
    }

    @Override
    protected final void onCleared() {
        // Disposing on clear stops a load still in flight once the owning screen is gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }
}
