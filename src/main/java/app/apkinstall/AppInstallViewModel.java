/*
 * State shared by the app install screen and its rows: the opened task, the observed app list, and
 * installed apps looked up by package name.
 */
package app.apkinstall;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.TransTaskDir;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppInstallViewModel extends ViewModel {

    public TransTaskDir task;
    public final MutableLiveData<List<AppInfo>> apps = new MutableLiveData<>(new ArrayList<>());
    public final HashMap<String, AppInfo> installedApps = new HashMap<>();
}
