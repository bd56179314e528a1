/*
 * Holds screen state that survives configuration changes: the observable app list, an observable
 * result code, and a ResourceDir reference that is set from outside.
 */
package applist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.ResourceDir;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.List;

public final class AppListViewModel extends ViewModel {

	public final MutableLiveData<List<AppInfo>> appList = new MutableLiveData<>();

	public final MutableLiveData<Integer> resultCode = new MutableLiveData<>();

	public ResourceDir repository;
}
