/*
 * Reads the call logs carried by one session message from its stored JSON extra and writes the
 * ones not yet stored into the system call log. An entry's store URI marks it as imported.
 * startImport batches an insert for each entry without one and copies the resulting URIs back onto
 * those entries. The importing flag keeps a second import from starting while one runs.
 */
package com.quavetia.app.transfer.page.call.save;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.provider.CallLog;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.util.ArrayList;
import java.util.List;

public final class VModelSaveCallLog extends ViewModel {

    public final long messageId;
    public final MutableLiveData<List<CallLogInfo>> callLogs = new MutableLiveData<>(new ArrayList<>());
    public boolean importing;

    public VModelSaveCallLog(long messageId) {
        this.messageId = messageId;
        SessionMessage message = SessionRepo.get().getMessageById(messageId);
        // An unknown message id leaves the empty list, so getUnImportCount is 0 and startImport
        // returns null.
        if (message == null) return;
        List<CallLogInfo> data = new Gson().fromJson(SessionRepo.get().getExtra(message),
                new TypeToken<List<CallLogInfo>>() {
                }.getType());
        // setValue here means the model must be created on the main thread.
        if (data != null) callLogs.setValue(data);
    }

    public final void observeDataLoad(LifecycleOwner owner, Observer<List<CallLogInfo>> observer) {
        callLogs.observe(owner, observer);
    }

    public final int getUnImportCount() {
        int count = 0;
        for (CallLogInfo info : callLogs.getValue()) {
            if (TextUtils.isEmpty(info.getStoreUri())) count++;
        }
        return count;
    }

    public final Single<Integer> startImport(ContentResolver resolver) {
        // Returns null rather than a Single when an import is running or nothing is left to
        // import, so callers must check before subscribing.
        if (importing || getUnImportCount() == 0) return null;
        // Set before subscription; doFinally clears it after success, error or dispose.
        importing = true;
        return Single.fromCallable(() -> {
            ArrayList<CallLogInfo> pending = new ArrayList<>();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (CallLogInfo info : callLogs.getValue()) {
                if (TextUtils.isEmpty(info.getStoreUri())) {
                    pending.add(info);
                    operations.add(info.toInsertOperation());
                }
            }
            // applyBatch returns one result per operation in order, so results[i] belongs to
            // pending[i]; the count returned is the number of results.
            ContentProviderResult[] results = resolver.applyBatch(CallLog.AUTHORITY, operations);
            for (int i = 0; i < results.length && i < pending.size(); i++) {
                // Updates the in-memory entries, which is what getUnImportCount reads, so imported
                // entries are not counted again.
                if (results[i].uri != null) pending.get(i).setStoreUri(results[i].uri.toString());
            }
            return results.length;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> importing = false);
    }
}
