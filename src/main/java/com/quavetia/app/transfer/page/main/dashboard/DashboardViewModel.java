/*
 * Reads the stored session list once, on an io thread, when the model is built, and publishes it
 * through the sessions LiveData for the dashboard tab. The read's Disposable is kept so that
 * onCleared can stop a read still in flight. An observer added before the read finishes gets the
 * list when postValue delivers it on the main thread.
 */
package com.quavetia.app.transfer.page.main.dashboard;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.db.entity.Session;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The stored sessions, newest first, read once when the model is created.
 */
public class DashboardViewModel extends ViewModel {

    public final MutableLiveData<List<Session>> sessions = new MutableLiveData<>();
    public final Disposable load;

    public DashboardViewModel() {
        // The callable runs on an io thread, so the result must go through postValue, not
        // setValue. A failed read is only printed, which leaves sessions at null.
        load = Single.fromCallable(() -> SessionRepo.get().getSessions())
                .subscribeOn(Schedulers.io())
                .subscribe(sessions::postValue, Throwable::printStackTrace);
    }

    public final void observeSession(LifecycleOwner owner, Observer<List<Session>> observer) {
        sessions.observe(owner, observer);
    }

    @Override
    protected void onCleared() {
        // Disposing after the read has finished does nothing, so this needs no check.
        load.dispose();
    }
}
