/*
 * Holds the update data for the about screen in LiveData that the screen can observe or read once.
 */
package com.quavetia.app.transfer.page.uc;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.storage.ContractStore;

import com.quavetia.lib.app.bo.app.UpdateData;

/**
 * The update known to the app (synced at start), shown on the about screen.
 */
public final class AboutActivityVModel extends ViewModel {

    /**
     * The value is read from ContractStore only when the model is created. Later changes in the
     * store are not seen, and getPublishInfo returns this snapshot.
     */
    public final MutableLiveData<UpdateData> publishInfo = new MutableLiveData<>(ContractStore.Holder.instance.getUpdateData());

    public final void observePublishInfo(LifecycleOwner owner, Observer<UpdateData> observer) {
        publishInfo.observe(owner, observer);
    }

    public final UpdateData getPublishInfo() {
        return publishInfo.getValue();
    }
}
