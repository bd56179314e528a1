/*
 * Loads the device contacts on an IO thread, publishing loading, success or failure through
 * loadState, and keeps the user's picks in an insertion-ordered set. toggle and toggleSelectAll
 * change the selection, and getSelected returns a copy in pick order. The selection is not
 * LiveData, so the screen must redraw itself after changing it.
 */
package com.quavetia.app.transfer.page.contact.select;

import android.content.ContentResolver;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.loader.DataLoader;
import app.transfer.types.LoadState;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class SelectVModel extends ViewModel {

    public final MutableLiveData<LoadState> loadState = new MutableLiveData<>(LoadState.unload);
    public final MutableLiveData<List<Contact>> contacts = new MutableLiveData<>(new ArrayList<>());
    public final LinkedHashSet<Contact> selected = new LinkedHashSet<>();
    public Disposable loadTask;

    public final void loadData(ContentResolver resolver) {
        // setValue, so loadData must be called on the main thread; the later updates use postValue
        // from the IO thread.
        loadState.setValue(LoadState.loading);
        loadTask = Single.create(new DataLoader(resolver, 1))
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    contacts.postValue((List<Contact>) list);
                    loadState.postValue(LoadState.loadSuccess);
                }, error -> loadState.postValue(LoadState.loadFail));
    }

    public final void observeData(LifecycleOwner owner, Observer<List<Contact>> observer) {
        contacts.observe(owner, observer);
    }

    public final void toggle(Contact contact) {
        if (!selected.remove(contact)) selected.add(contact);
    }

    public final boolean isSelected(Contact contact) {
        return selected.contains(contact);
    }

    public final int selectedCount() {
        return selected.size();
    }

    public final int totalCount() {
        List<Contact> list = contacts.getValue();
        return list != null ? list.size() : 0;
    }

    public final void toggleSelectAll() {
        List<Contact> list = contacts.getValue();
        if (list == null) return;
        // A full selection is cleared and a partial one becomes all; with an empty list, 0 >= 0
        // clears.
        if (selected.size() >= list.size()) {
            selected.clear();
        } else {
            selected.addAll(list);
        }
    }

    public final List<Contact> getSelected() {
        return new ArrayList<>(selected);
    }

    @Override
    protected final void onCleared() {
        if (loadTask != null) loadTask.dispose();
    }
}
