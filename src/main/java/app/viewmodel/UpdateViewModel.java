/*
 * Holds update data in LiveData. Its value is set synchronously during construction from
 * ContractStore, so observers receive it as soon as they attach.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.storage.ContractStore;

import com.quavetia.lib.app.bo.app.UpdateData;
import app.util.logging.TaggedLogger;

public final class UpdateViewModel extends ViewModel {
    /**
     * Update更新数据
     */
    public final MutableLiveData<UpdateData> updateData;

    {
        updateData = new MutableLiveData<>();
        updateData.setValue(ContractStore.Holder.instance.getUpdateData());
    }

    public UpdateViewModel() {
    }

    static {
        // The logger is created and discarded without being stored.
        new TaggedLogger(UpdateViewModel.class.getSimpleName());
    }
}
