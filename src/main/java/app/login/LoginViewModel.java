/*
 * Holds login screen state: two LiveData channels of LoginType and the agreement flag that
 * LoginSubmitObserver checks and LoginFragmentSwitcher clears.
 */
package app.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.types.LoginType;

public final class LoginViewModel extends ViewModel {
    public final MutableLiveData<LoginType> loginTypeEvent;
    public final MutableLiveData<LoginType> loginTypeResult;
    public boolean agreed;

    public LoginViewModel() {
        this.loginTypeEvent = new MutableLiveData<>();
        this.loginTypeResult = new MutableLiveData<>();
        this.agreed = false;
    }

    public boolean isAgreed() {
        return Boolean.TRUE.equals(agreed);
    }
}
