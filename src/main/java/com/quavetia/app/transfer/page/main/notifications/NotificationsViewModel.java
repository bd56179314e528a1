/*
 * Holds the signed-in account and the device-unlock flag as LiveData for the tab to observe.
 * Nothing here loads these values: the caller pushes them in through setAccount and
 * checkUnlockState. Both setters use setValue, so they must be called on the main thread.
 */
package com.quavetia.app.transfer.page.main.notifications;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.base.bo.user.UserAccount;
import com.quavetia.app.transfer.busyness.device.DeviceAuthManager;

/**
 * State of the old user-centre tab: the signed-in account and whether this device is unlocked.
 */
public class NotificationsViewModel extends ViewModel {

    public final MutableLiveData<UserAccount> account = new MutableLiveData<>();
    /**
     * Starts at false, so observers see the device as locked until checkUnlockState runs.
     */
    public final MutableLiveData<Boolean> unlock = new MutableLiveData<>(false);

    public void observeAccount(LifecycleOwner owner, Observer<UserAccount> observer) {
        account.observe(owner, observer);
    }

    public void observeUnlock(LifecycleOwner owner, Observer<Boolean> observer) {
        unlock.observe(owner, observer);
    }

    public void setAccount(UserAccount value) {
        account.setValue(value);
    }

    /**
     * Reads the current value, so this is false until setAccount is given a non-null account.
     */
    public boolean hasLogin() {
        return account.getValue() != null;
    }

    public void checkUnlockState(DeviceAuthManager deviceAuthManager) {
        unlock.setValue(deviceAuthManager.isDeviceAuthorized());
    }
}
