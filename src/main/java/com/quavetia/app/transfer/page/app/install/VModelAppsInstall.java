/*
 * The constructor decodes the message's extra JSON into apps. The screen then passes the apps it
 * can still fetch to setSelectable, and the toggles edit a chosen set kept inside that list.
 * downloadSelected snapshots the chosen set, streams each package into a temporary file, renames
 * it into place and posts one shared DownState after each step.
 */
package com.quavetia.app.transfer.page.app.install;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.page.media.save.DownState;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The apps of one received apps message (its extra), which of them can still be downloaded
 * (selectable) and which are chosen, and the download of the chosen ones' packages from the peer
 * into the apk cache.
 */
public class VModelAppsInstall extends ViewModel {

    public final SessionMessage message;
    public final MutableLiveData<List<AppInfo>> apps = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<List<AppInfo>> selectable = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<DownState<AppInfo>> downloadState = new MutableLiveData<>();
    public final Set<AppInfo> selected = new LinkedHashSet<>();
    /**
     * Volatile because it is set from the subscribing thread and cleared from the download's
     * thread while the screen reads it.
     */
    public volatile boolean downloading;

    public VModelAppsInstall(long messageId) {
        message = SessionRepo.get().getMessageById(messageId);
        // With no message for this id, apps stays empty and getSessionId returns null; the
        // setValue below needs construction on the main thread.
        if (message == null) return;
        List<AppInfo> data = new Gson().fromJson(SessionRepo.get().getExtra(message),
                new TypeToken<List<AppInfo>>() {
                }.getType());
        // A null decode, as Gson gives for an empty extra, keeps the empty list.
        if (data != null) apps.setValue(data);
    }

    public final String getSessionId() {
        return message == null ? null : message.getSessionId();
    }

    public final List<AppInfo> getAppList() {
        return apps.getValue();
    }

    /**
     * Each version gets its own file: package a.b at version code 12 maps to a.b_12.apk.
     */
    public final File getCacheFile(File dir, AppInfo info) {
        return new File(dir, info.getAppPackage() + "_" + info.getVCode() + ".apk");
    }

    public final void observeDataLoad(LifecycleOwner owner, Observer<List<AppInfo>> observer) {
        apps.observe(owner, observer);
    }

    public final void observeSelectable(LifecycleOwner owner, Observer<List<AppInfo>> observer) {
        selectable.observe(owner, observer);
    }

    public final void observeDownloadState(LifecycleOwner owner, Observer<DownState<AppInfo>> observer) {
        downloadState.observe(owner, observer);
    }

    /**
     * The choice keeps only apps that are still selectable.
     */
    public final void setSelectable(List<AppInfo> list) {
        // Example: chosen {A, B} with a new list [B, C] leaves {B}, matched by AppInfo equality.
        selected.retainAll(list);
        selectable.setValue(list);
    }

    public final boolean isSelected(AppInfo info) {
        return selected.contains(info);
    }

    /**
     * Returns false when the app is not selectable, so nothing changed.
     */
    public final boolean toggle(AppInfo info) {
        // Before setSelectable runs, selectable is an empty list, so every call returns false.
        if (!selectable.getValue().contains(info)) return false;
        if (!selected.remove(info)) selected.add(info);
        return true;
    }

    /**
     * Chooses every selectable app, or none when all of them are chosen already.
     */
    public final void toggle() {
        List<AppInfo> all = selectable.getValue();
        // Through this class's methods the set stays within selectable, so equal sizes mean all
        // are chosen; with nothing selectable, 0 >= 0 just clears.
        if (selected.size() >= all.size()) {
            selected.clear();
        } else {
            selected.addAll(all);
        }
    }

    public final int selectCount() {
        return selected.size();
    }

    public final int totalCount() {
        return selectable.getValue().size();
    }

    public final boolean isDownloading() {
        return downloading;
    }

    /**
     * Downloads the chosen apps one after the other and emits each one whose package is saved;
     * one that fails is counted in the state and skipped.
     */
    public final Observable<AppInfo> downloadSelected(VModelSession session, File dir) {
        // Copied now, so toggles made during the download do not change what is fetched.
        List<AppInfo> list = new ArrayList<>(selected);
        return Observable.<AppInfo>create(emitter -> {
            // Sum of the chosen file sizes, e.g. 3 MB and 5 MB give 8 MB of expected progress.
            long total = 0;
            for (AppInfo info : list) total += info.getFileSize();
            DownState<AppInfo> state = new DownState<>(list, total);
            downloadState.postValue(state);
            for (AppInfo info : list) {
                File target = getCacheFile(dir, info);
                // Renaming only after the stream closes keeps a partial package from ever sitting
                // under the cache name.
                File temp = new File(dir, target.getName() + ".tmp");
                AppInfo request = new AppInfo();
                request.setAppPackage(info.getAppPackage());
                request.setIndex(info.getIndex());
                try {
                    try (FileOutputStream out = new FileOutputStream(temp)) {
                        session.download("/download/apk", request, out, size -> {
                            state.addDownByte(size);
                            // postValue from the io thread can merge several updates, so observers
                            // may see only the latest state of this one shared object.
                            downloadState.postValue(state);
                        });
                    }
                    if (!temp.renameTo(target)) throw new Exception("保存失败");
                    state.onSuccess(info);
                    downloadState.postValue(state);
                    emitter.onNext(info);
                } catch (Exception e) {
                    // Any failure, a failed rename included, removes the temp file, counts the app
                    // as failed and goes on to the next app.
                    temp.delete();
                    state.onFail(info);
                    downloadState.postValue(state);
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> downloading = true)
                .doFinally(() -> downloading = false);
    }
}
