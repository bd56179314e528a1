/*
 * Holds a message string and a collection of AppInfo as LiveData. Both start with no value, so
 * getValue returns null until they are set.
 */
package app.viewmodel2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.Collection;

public final class ApkTransferViewModel extends ViewModel {
    public final MutableLiveData<String> message = new MutableLiveData<>();
    public final MutableLiveData<Collection<AppInfo>> apps = new MutableLiveData<>();

}
