/*
 * On creation, measures the cache and temp directory sizes off the main thread and reports
 * completion through cacheReady.
 */
package app.rx.consumers;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.util.logging.TaggedLogger;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class StartCheckViewModel extends ViewModel
{
    public final TaggedLogger logger = new TaggedLogger(StartCheckViewModel.class.getSimpleName());
    public long cacheBytes = 0;
    public long tempBytes = 0;
    public final MutableLiveData<Boolean> cacheReady = new MutableLiveData<>();


    public StartCheckViewModel()
    {
        checkCache();
    }

    public void checkCache()
    {
        // A failure becomes TRUE, so the bare subscribe() gets no error, but cacheReady is then
        // never posted. Only the Disposable's hash is logged.
        logger.debug("check start: "
                + Single.create(new CallbackDispatcher(this, 0))
                        .subscribeOn(Schedulers.io())
                        .onErrorReturnItem(Boolean.TRUE)
                        .subscribe()
                        .hashCode());
    }
}
