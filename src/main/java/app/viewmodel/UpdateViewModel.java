package app.viewmodel;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import app.storage.ContractStore;

import com.quavetia.lib.app.bo.app.UpdateData;

public final class UpdateViewModel extends y {
    /**
     * Update更新数据
     */
    public final q_2<UpdateData> updateData;

    {
        updateData = new q_2<>();
        // Runs in the instance initializer, so each instance reads ContractStore once, before the
        // constructor body executes.
        updateData.j(ContractStore.Holder.instance.updateData());
    }

    public UpdateViewModel() {
    }

    static {
        org.bouncycastle.jcajce.provider.digest.a_2.a(UpdateViewModel.class.getSimpleName());
    }
}
