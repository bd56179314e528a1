/*
 * Loads the device call log on an IO thread into LiveData and keeps the user's picks in an
 * insertion-ordered set. toggle, toggle200 and toggleAll change the selection and then call
 * updateOptions, which recomputes two checkbox flags: whether exactly the first 200 entries are
 * selected, and whether everything is. Selection membership relies on CallLogInfo's equals and
 * hashCode.
 */
package com.quavetia.app.transfer.page.call;

import android.content.ContentResolver;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.loader.DataLoader;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class VModelCallLogSelect extends ViewModel {

    /**
     * Size of the block chosen by the select-200 option.
     */
    public static final int FIRST_PAGE = 200;

    public final MutableLiveData<List<CallLogInfo>> callLogs = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<Boolean> select200 = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> selectAll = new MutableLiveData<>(false);
    public final LinkedHashSet<CallLogInfo> selected = new LinkedHashSet<>();
    public Disposable loadTask;

    public final void loadData(ContentResolver resolver) {
        // postValue is used because the list arrives on the IO thread; a load error is only
        // printed, leaving the empty initial list.
        loadTask = Single.create(new DataLoader(resolver, 0))
                .subscribeOn(Schedulers.io())
                .subscribe(list -> callLogs.postValue((List<CallLogInfo>) list), error -> ((Throwable) error).printStackTrace());
    }

    public final void observeData(LifecycleOwner owner, Observer<List<CallLogInfo>> observer) {
        callLogs.observe(owner, observer);
    }

    public final void observeSelect200(LifecycleOwner owner, Observer<Boolean> observer) {
        select200.observe(owner, observer);
    }

    public final void observeSelectAll(LifecycleOwner owner, Observer<Boolean> observer) {
        selectAll.observe(owner, observer);
    }

    public final void toggle(CallLogInfo info) {
        // remove returns false when the entry was not selected, so one call either unselects or
        // selects it.
        if (!selected.remove(info)) selected.add(info);
        updateOptions();
    }

    public final boolean isSelected(CallLogInfo info) {
        return selected.contains(info);
    }

    public final int selectedCount() {
        return selected.size();
    }

    public final int totalCount() {
        return all().size();
    }

    public final List<CallLogInfo> selected() {
        return new ArrayList<>(selected);
    }

    public final void toggle200() {
        List<CallLogInfo> firstPage = firstPage();
        // The first page counts as chosen only when the selection is exactly that page; with 500
        // logs and 201 selected, clear is false and the selection is replaced by the first 200.
        boolean clear = selected.size() == firstPage.size() && selected.containsAll(firstPage);
        selected.clear();
        if (!clear) selected.addAll(firstPage);
        updateOptions();
    }

    public final void toggleAll() {
        List<CallLogInfo> all = all();
        // Anything short of all selected becomes all; with everything selected, or with no logs (0
        // >= 0), the selection is cleared.
        boolean clear = selected.size() >= all.size();
        selected.clear();
        if (!clear) selected.addAll(all);
        updateOptions();
    }

    public final List<CallLogInfo> all() {
        List<CallLogInfo> list = callLogs.getValue();
        return list != null ? list : new ArrayList<>();
    }

    public final List<CallLogInfo> firstPage() {
        List<CallLogInfo> all = all();
        // subList is a view of the current list, capped at its size: 150 logs give all 150, 500
        // give the first 200.
        return all.subList(0, Math.min(FIRST_PAGE, all.size()));
    }

    public final void updateOptions() {
        List<CallLogInfo> firstPage = firstPage();
        // An empty page never counts as selected, so with no logs both flags are false.
        select200.setValue(!firstPage.isEmpty() && selected.size() == firstPage.size() && selected.containsAll(firstPage));
        selectAll.setValue(!selected.isEmpty() && selected.size() == all().size());
    }

    @Override
    protected final void onCleared() {
        if (loadTask != null) loadTask.dispose();
    }
}
