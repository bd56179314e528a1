/*
 * Loads the installed apps off the main thread into appList and keeps the user's choice in a map
 * keyed by package name, so one package counts once and the selection order is kept; onCleared
 * stops a load that is still running.
 */
package com.quavetia.app.transfer.page.app.select;

import android.content.pm.PackageManager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import applist.AppListLoader;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class VModelSelectApp extends ViewModel {

    public final MutableLiveData<List<AppInfo>> appList = new MutableLiveData<>(new ArrayList<>());
    public final LinkedHashMap<String, AppInfo> selected = new LinkedHashMap<>();
    public Disposable loadTask;

    public final void loadAppInfo(PackageManager packageManager) {
        // A load error is only printed, which leaves appList at its previous value, an empty list
        // at first.
        loadTask = Single.fromCallable(() -> (List<AppInfo>) AppListLoader.getInstalledApps(packageManager))
                .subscribeOn(Schedulers.io())
                .subscribe(appList::postValue, error -> error.printStackTrace());
    }

    public final void observeAppList(LifecycleOwner owner, Observer<List<AppInfo>> observer) {
        appList.observe(owner, observer);
    }

    public final boolean isSelected(AppInfo info) {
        return selected.containsKey(info.getAppPackage());
    }

    public final void toggleItem(AppInfo info) {
        // remove returns null when the package was not chosen, and then the app is added.
        if (selected.remove(info.getAppPackage()) == null) selected.put(info.getAppPackage(), info);
    }

    public final void toggleSelectAll() {
        List<AppInfo> list = appList.getValue();
        if (list == null) return;
        // Example: with 5 of 5 chosen, all are cleared; with 3 of 5 chosen, all 5 become selected.
        boolean clear = selected.size() >= list.size();
        selected.clear();
        if (!clear) {
            for (AppInfo info : list) selected.put(info.getAppPackage(), info);
        }
    }

    public final List<AppInfo> getSelected() {
        // Returns a copy in selection order, so callers cannot change the map through it.
        return new ArrayList<>(selected.values());
    }

    public final int selectedCount() {
        return selected.size();
    }

    public final int totalCount() {
        List<AppInfo> list = appList.getValue();
        return list != null ? list.size() : 0;
    }

    @Override
    protected final void onCleared() {
        if (loadTask != null) loadTask.dispose();
    }
}
