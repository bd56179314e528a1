/*
 * Holds the fragment-scoped app list, which starts as an empty list rather than null, and a map
 * whose size is shown as the selected count.
 */
package app.apk.select;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppSelectViewModel extends ViewModel {
    public final MutableLiveData<List<AppInfo>> appList = new MutableLiveData<>(new ArrayList<>());
    public final HashMap selectedMap = new HashMap<>();
}
