package com.quavetia.app.transfer.page.uc;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * State of the order history screen: the progress tip (null hides it), the error tip, and a
 * trigger that asks the list to refresh its unlock state. Triggers may come from any thread.
 */
public final class ActivityHistoryVModel extends ViewModel {

    public final MutableLiveData<String> progressTip = new MutableLiveData<>();
    public final MutableLiveData<String> errorTip = new MutableLiveData<>();
    public final MutableLiveData<Boolean> authCheck = new MutableLiveData<>();

    public final void observeProgressTip(LifecycleOwner owner, Observer<String> observer) {
        progressTip.observe(owner, observer);
    }

    public final void observeErrorTip(LifecycleOwner owner, Observer<String> observer) {
        errorTip.observe(owner, observer);
    }

    public final void observeAuthCheckTrigger(LifecycleOwner owner, Observer<Boolean> observer) {
        authCheck.observe(owner, observer);
    }

    public final void triggerProgressTip(String tip) {
        progressTip.postValue(tip);
    }

    public final void triggerErrorTip(String error) {
        errorTip.postValue(error);
    }

    public final void triggerAuthCheck() {
        authCheck.postValue(Boolean.TRUE);
    }
}
