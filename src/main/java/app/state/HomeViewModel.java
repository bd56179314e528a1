/*
 * Keeps the main screen's signed-in user in a LiveData. The first value is read from UserService
 * at construction. The model registers itself in the service's listener cache and unregisters in
 * onCleared. refreshLogin disposes any earlier refresh before starting a new one, with results
 * delivered on the main thread.
 */
package app.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.session2.ResultDispatcher;
import app.session2.TaskDispatcher;
import app.util.logging.TaggedLogger;

import com.quavetia.lib.app.bo.user.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import user.session.UserService;

/**
 * Activity-scoped state of the main screen: the signed-in user, kept in step with UserService.
 */
public final class HomeViewModel extends ViewModel implements UserService.Listener {

    public final TaggedLogger logger = new TaggedLogger(HomeViewModel.class.getSimpleName());
    public final MutableLiveData<User> userState;
    public Disposable refreshDisposable;

    public HomeViewModel() {
        UserService service = UserService.Holder.INSTANCE;
        userState = new MutableLiveData<>(service.getUser());
        // Registers as a listener. The matching remove in onCleared stops the service from calling
        // a cleared model.
        service.cache.put(this, this);
    }

    @Override
    public final void onUserChanged() {
        // postValue lets the service call this from any thread; the value reaches observers on the
        // main thread.
        userState.postValue(UserService.Holder.INSTANCE.getUser());
    }

    /**
     * Refreshes the login of a signed-in user; the outcome is logged and the user arrives through
     * onUserChanged.
     */
    public final void refreshLogin() {
        // Without a current user there is no login to refresh.
        if (userState.getValue() == null) {
            return;
        }
        // Disposing the older refresh means only the newest refresh reaches its handlers.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        // Success goes to ResultDispatcher kind 1 and failure to TaskDispatcher kind 1, both on
        // the main thread.
        refreshDisposable = UserService.Holder.INSTANCE.refreshUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDispatcher(this, 1), new TaskDispatcher(this, 1));
    }

    @Override
    protected final void onCleared() {
        UserService.Holder.INSTANCE.cache.remove(this);
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
    }
}
