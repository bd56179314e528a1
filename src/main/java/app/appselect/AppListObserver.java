/*
 * Receives both the loaded app list and selected-app changes for ApkTaskFragment: accept rebuilds
 * the package map and rebinds rows, while onChanged replaces the list items and updates the status
 * count.
 */
package app.appselect;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import io.reactivex.functions.Consumer;

public final class AppListObserver implements Consumer, Observer<List<AppInfo>> {
    public final ApkTaskFragment fragment;

    public AppListObserver(ApkTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        // A later entry with the same package replaces an earlier one; a null element is stored
        // under the null key, which HashMap permits.
        List<AppInfo> list = (List<AppInfo>) o;
        AppSelectViewModel model = this.fragment.selectViewModel;
        model.appsByPackage.clear();
        for (AppInfo app : list) {
            model.appsByPackage.put(
                    app != null ? app.getAppPackage() : null,
                    app);
        }
        // Set after the map is filled, so the rebind below sees a complete map.
        model.loaded = true;
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onChanged(List<AppInfo> apps) {
        this.fragment.adapter.setItems(apps);
        this.fragment.adapter.notifyDataSetChanged();

        // change status
        List<AppInfo> selected = this.fragment.selectViewModel.selectedApps.getValue();
        Objects.requireNonNull(selected);
        int count = selected.size();
        // Locale.CHINA fixes the number formatting of the count.
        String tip = String.format(Locale.CHINA, "已选择 %s 个应用", count);
        ((TextView) this.fragment.binding.btnSelectStatus).setText(tip);
    }
}
