/*
 * Measures and clears two storage directories on the IO thread. startDetect posts both sizes, and
 * each clear method empties its directory, measures again and posts the new size. The LiveData
 * fields carry the results to observers registered with the observe methods. Every job is added to
 * one CompositeDisposable, so onCleared cancels anything still pending. Failures are only logged.
 */
package com.quavetia.app.transfer.page.uc;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.util.logging.TaggedLogger;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Sizes of the session data and the cached installers, measured and cleared on the IO thread.
 */
public final class ClearStorageVModel extends ViewModel {

    public final TaggedLogger logger = new TaggedLogger(ClearStorageVModel.class.getSimpleName());
    public final MutableLiveData<Long> sessionSize = new MutableLiveData<>();
    public final MutableLiveData<Long> apkSize = new MutableLiveData<>();
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last measured sizes, written on the IO thread and mirrored by sessionSize and apkSize.
     */
    public long cacheSize;
    public long fileSize;

    public final void startDetect(final File sessionDir, final File apkDir) {
        // Both directories are measured in one background action, so their values are posted
        // together.
        disposables.add(Completable.fromAction(() -> {
            cacheSize = sizeOf(sessionDir);
            fileSize = sizeOf(apkDir);
            // postValue is required because this runs on the IO thread, not the main thread.
            sessionSize.postValue(cacheSize);
            apkSize.postValue(fileSize);
        }).subscribeOn(Schedulers.io()).subscribe(() -> { }, error -> logger.warn("detect fail: " + error.getMessage())));
    }

    public final void observeApkSize(LifecycleOwner owner, Observer<Long> observer) {
        apkSize.observe(owner, observer);
    }

    public final void observeSessionSize(LifecycleOwner owner, Observer<Long> observer) {
        sessionSize.observe(owner, observer);
    }

    public final void clearSessionData(final File sessionDir) {
        disposables.add(Completable.fromAction(() -> {
            // Measuring after the delete makes the posted size show whatever could not be removed,
            // or 0 when everything went.
            deleteContent(sessionDir);
            cacheSize = sizeOf(sessionDir);
            sessionSize.postValue(cacheSize);
        }).subscribeOn(Schedulers.io()).subscribe(() -> { }, error -> logger.warn("clear session fail: " + error.getMessage())));
    }

    public final void clearApkCache(final File apkDir) {
        disposables.add(Completable.fromAction(() -> {
            deleteContent(apkDir);
            fileSize = sizeOf(apkDir);
            apkSize.postValue(fileSize);
        }).subscribeOn(Schedulers.io()).subscribe(() -> { }, error -> logger.warn("clear apk fail: " + error.getMessage())));
    }

    /**
     * Clears a directory whose size is not shown.
     */
    public final void clearOther(final File dir) {
        // Nothing is measured or posted for this directory.
        disposables.add(Completable.fromAction(() -> deleteContent(dir))
                .subscribeOn(Schedulers.io()).subscribe(() -> { }, error -> logger.warn("clear other fail: " + error.getMessage())));
    }

    @Override
    protected final void onCleared() {
        // Cancels measurements and clears that have not finished once the model is no longer used.
        disposables.dispose();
    }

    /**
     * Total bytes of the files under a directory; a missing directory counts as 0.
     */
    public static long sizeOf(File file) {
        // A null or missing path counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        // For a directory holding files of 10 and 20 bytes and a subdirectory with a 5-byte file,
        // the recursion returns 35.
        long total = 0L;
        File[] children = file.listFiles();
        // listFiles returns null when the directory cannot be read, and such a directory adds
        // nothing to the total.
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /**
     * Deletes everything inside a directory and keeps the directory itself.
     */
    public static void deleteContent(File dir) {
        // A null or unreadable directory leaves nothing to delete.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete fails on a directory that is
            // not empty. The result of delete is ignored, so files that cannot be deleted stay in
            // place silently.
            if (child.isDirectory()) {
                deleteContent(child);
            }
            child.delete();
        }
    }
}
