/*
 * Per-fragment selection state: the selected list shown in the fragment, plus the loaded package
 * map and the flag that decide the uninstalled tip.
 */
package app.appselect;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppSelectViewModel extends ViewModel {
    public boolean loaded = false;
    public final HashMap<String, AppInfo> appsByPackage = new HashMap<>();
    /**
     * Starts as an empty list, so the status text shows zero and requireNonNull passes.
     */
    public final MutableLiveData<List<AppInfo>> selectedApps = new MutableLiveData<>(new ArrayList<>());
}
