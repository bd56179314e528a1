/*
 * Holds SMS messages grouped by InboxFilter, and one selection set shared across all categories.
 * startLoadData fills smsMap off the main thread and posts dataLoad; until it completes, every
 * category list is empty. The toggle, select-all and cancel-all calls change the shared selected
 * set and publish its total size through selectChanged. saveToFile then writes the selected
 * messages, sorted, as CSV rows under a header row.
 */
package com.quavetia.app.transfer.page.sms.select;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.camera.SortComparator;
import app.contactimport.ContactImportLoader;
import app.transfer.types.InboxFilter;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.sms.SmsCategory;

import org.apache.commons.csv.CSVPrinter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class SmsSelectVModel extends ViewModel {

    public final HashMap<InboxFilter, List<SmsData>> smsMap = new HashMap<>();
    public final HashSet<SmsData> selected = new HashSet<>();
    public final MutableLiveData<Boolean> dataLoad = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectChanged = new MutableLiveData<>(0);
    public final MutableLiveData<Uri> saveResult = new MutableLiveData<>();
    public String saveName;

    /**
     * The returned Single does nothing until it is subscribed. The map step runs on the io
     * scheduler, which is why dataLoad uses postValue. The loader's result is taken as the
     * filter-to-list map.
     */
    public final Single<String> startLoadData(ContentResolver resolver) {
        return Single.create(new ContactImportLoader(resolver))
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    // Clearing first makes a second load replace the earlier lists rather than
                    // merge with them.
                    smsMap.clear();
                    smsMap.putAll((Map<InboxFilter, List<SmsData>>) result);
                    dataLoad.postValue(Boolean.TRUE);
                    return "success";
                });
    }

    public final List<SmsData> getSmsDataList(SmsCategory category) {
        List<SmsData> list = smsMap.get(category.filter());
        // A category with no list gets a fresh empty list, so adding to the returned list does not
        // change smsMap.
        return list != null ? list : new ArrayList<>();
    }

    public final int totalCount() {
        return getSmsDataList(SmsCategory.all).size();
    }

    /**
     * A null category counts the whole selection. Otherwise only the selected messages in that
     * category's list are counted, e.g. 3 of a 10-message list.
     */
    public final int getSelectedCount(SmsCategory category) {
        if (category == null) return selected.size();
        int count = 0;
        for (SmsData sms : getSmsDataList(category)) {
            if (selected.contains(sms)) count++;
        }
        return count;
    }

    public final boolean isSelected(SmsData sms) {
        return selected.contains(sms);
    }

    public final void toggleSelected(SmsCategory category, SmsData sms) {
        // remove returns false when sms was absent, so one call adds it and the next removes it.
        // The category argument is not used.
        if (!selected.remove(sms)) selected.add(sms);
        // setValue, unlike postValue, must be called on the main thread, so these selection calls
        // belong on the UI thread.
        selectChanged.setValue(selected.size());
    }

    public final void selectAll(SmsCategory category) {
        selected.addAll(getSmsDataList(category));
        selectChanged.setValue(selected.size());
    }

    public final void cancelAll(SmsCategory category) {
        selected.removeAll(getSmsDataList(category));
        selectChanged.setValue(selected.size());
    }

    public final void observeDataLoad(LifecycleOwner owner, Observer<Boolean> observer) {
        dataLoad.observe(owner, observer);
    }

    public final void observeSelectChanged(LifecycleOwner owner, Observer<Integer> observer) {
        selectChanged.observe(owner, observer);
    }

    public final void observeResult(LifecycleOwner owner, Observer<Uri> observer) {
        saveResult.observe(owner, observer);
    }

    public final void setSaveResult(Uri uri) {
        saveResult.setValue(uri);
    }

    /**
     * Sorts a copy, so the selected set is left unchanged. The header row is written first, then
     * one row per message. The printer is neither flushed nor closed here.
     */
    public final void saveToFile(CSVPrinter printer) throws IOException {
        ArrayList<SmsData> list = new ArrayList<>(selected);
        Collections.sort(list, new SortComparator(3));
        printer.printRecord("类型", "时间", "发/收件人", "内容");
        for (SmsData sms : list) {
            sms.writeCsvRow(printer);
        }
    }
}
