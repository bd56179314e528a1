package app.user.data;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.lib.app.bo.user.User;

/**
 * The user shown on the user data screen and the phone bind flow. lastActionTime is the second
 * the last bind code was requested; timeLeft counts down from it.
 */
public final class UserDataViewModel extends ViewModel {

    public static final long CODE_EXPIRE_SECONDS = 60L;

    public final MutableLiveData<User> user = new MutableLiveData<>();
    public final MutableLiveData<BindState> bindState = new MutableLiveData<>();
    public final MutableLiveData<Long> timeLeft = new MutableLiveData<>();
    public long lastActionTime;

    public final void updateTimeLeft() {
        timeLeft.setValue(lastActionTime + CODE_EXPIRE_SECONDS - System.currentTimeMillis() / 1000);
    }
}
