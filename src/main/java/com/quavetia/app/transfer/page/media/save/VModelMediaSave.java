/*
 * The constructor reads the message, parses its extra into data, and puts each item with an empty
 * save path into selectable. selected is a plain set that the toggles change. startDownload takes
 * a snapshot of selected and, on an io thread, handles each item in turn: it inserts a media-store
 * row, streams the bytes from the session, and records the row's uri as the item's save path.
 * Main-thread posts then drop each saved item from selectable and selected. After the loop the
 * whole list is written back as the message extra. The download LiveData reposts the same
 * DownState object after each chunk and each item, and downloading blocks a second batch.
 */
package com.quavetia.app.transfer.page.media.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The images and videos of one received image message (its extra): which are not saved yet
 * (selectable) and which are chosen, the preview position, and the download of the chosen ones
 * from the peer into the media store. A saved item keeps its content uri in the message's extra.
 */
public class VModelMediaSave extends ViewModel {

    /**
     * This is null when no message has that id; data and selectable then keep their empty defaults
     * and getSessionId returns null.
     */
    public final SessionMessage message;
    /**
     * Starting from an empty list and an empty set lets totalCount and countSelectable run without
     * null checks.
     */
    public final MutableLiveData<List<ImageData>> data = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<Set<ImageData>> selectable = new MutableLiveData<>(new LinkedHashSet<>());
    public final MutableLiveData<DownState<ImageData>> download = new MutableLiveData<>();
    public final MutableLiveData<Boolean> previewState = new MutableLiveData<>(false);
    public final MutableLiveData<Integer> focusIndex = new MutableLiveData<>(0);
    /**
     * This is not LiveData, so the screen has to read countSelected and isSelected again after
     * each toggle.
     */
    public final Set<ImageData> selected = new LinkedHashSet<>();
    /**
     * volatile because doFinally clears the flag on an io thread while the main thread reads it.
     */
    public volatile boolean downloading;
    public Disposable downloadTask;

    public VModelMediaSave(long messageId) {
        message = SessionRepo.get().getMessageById(messageId);
        if (message == null) return;
        List<ImageData> items = new Gson().fromJson(SessionRepo.get().getExtra(message),
                new TypeToken<List<ImageData>>() {
                }.getType());
        if (items == null) return;
        data.setValue(items);
        Set<ImageData> open = new LinkedHashSet<>();
        for (ImageData item : items) {
            // Only items without a save path can be chosen; items already saved stay visible in
            // data but cannot be selected.
            if (TextUtils.isEmpty(item.getSavePath())) open.add(item);
        }
        selectable.setValue(open);
    }

    public final String getSessionId() {
        return message == null ? null : message.getSessionId();
    }

    public final void observeData(LifecycleOwner owner, Observer<List<ImageData>> observer) {
        data.observe(owner, observer);
    }

    public final void observeSelectableChanged(LifecycleOwner owner, Observer<Set<ImageData>> observer) {
        selectable.observe(owner, observer);
    }

    public final void observeDownload(LifecycleOwner owner, Observer<DownState<ImageData>> observer) {
        download.observe(owner, observer);
    }

    public final void observePreviewState(LifecycleOwner owner, Observer<Boolean> observer) {
        previewState.observe(owner, observer);
    }

    public final void observeFocusIndex(LifecycleOwner owner, Observer<Integer> observer) {
        focusIndex.observe(owner, observer);
    }

    public final void preview(int position) {
        focusIndex.setValue(position);
        previewState.setValue(true);
    }

    public final void exitPreview() {
        previewState.setValue(false);
    }

    public final int getFocusIndex() {
        // Unboxes the Integer directly; it is non-null because it starts at 0 and only ints are
        // set.
        return focusIndex.getValue();
    }

    public final void setFocusIndex(int index) {
        focusIndex.setValue(index);
    }

    public final int totalCount() {
        return data.getValue().size();
    }

    public final int countSelectable() {
        return selectable.getValue().size();
    }

    public final int countSelected() {
        return selected.size();
    }

    public final boolean isSelected(ImageData item) {
        return selected.contains(item);
    }

    public final boolean isDownloading() {
        return downloading;
    }

    /**
     * Returns false when the item is saved already, so nothing changed.
     */
    public final boolean toggleSelect(ImageData item) {
        // Checks the current selectable set, so an item saved during this screen can no longer be
        // toggled.
        if (!selectable.getValue().contains(item)) return false;
        // remove returns false when the item was absent, and it is then added, so one call flips
        // the item's state.
        if (!selected.remove(item)) selected.add(item);
        return true;
    }

    /**
     * Chooses every item not saved yet, or none when all of them are chosen already.
     */
    public final void toggleAll() {
        Set<ImageData> all = selectable.getValue();
        // For example, with 3 selectable items and 3 selected the selection is cleared; with 2
        // selected all 3 become selected.
        if (selected.size() >= all.size()) {
            selected.clear();
        } else {
            selected.addAll(all);
        }
    }

    /**
     * Downloads the chosen items one after the other; each saved one leaves the selectable set.
     */
    public final void startDownload(ContentResolver resolver, VModelSession session) {
        // Only one batch runs at a time; a call during a download is ignored.
        if (downloading) return;
        // This snapshot fixes the batch, so toggles made during the download do not change it.
        List<ImageData> list = new ArrayList<>(selected);
        long total = 0;
        // The sizes add up to the byte total that DownState reports progress against.
        for (ImageData item : list) total += item.getSize();
        DownState<ImageData> state = new DownState<>(list, total);
        // Set before the task starts, so a quick second tap already sees the flag.
        downloading = true;
        download.setValue(state);
        // The selection sets are changed on the main thread, where the toggles also run, so
        // updates from the worker are posted here.
        Handler main = new Handler(Looper.getMainLooper());
        downloadTask = Completable.fromAction(() -> {
            for (ImageData item : list) {
                try {
                    // setSavePath changes the same ImageData object held in data, so the saveExtra
                    // call after the loop stores the new uri.
                    item.setSavePath(save(resolver, session, item, state).toString());
                    state.onSuccess(item);
                    main.post(() -> {
                        // A new set is published instead of the old one being changed, so
                        // observers get a distinct value.
                        Set<ImageData> open = new LinkedHashSet<>(selectable.getValue());
                        open.remove(item);
                        selected.remove(item);
                        selectable.setValue(open);
                    });
                } catch (Exception e) {
                    state.onFail(item);
                }
                // The state is posted after each item so the success and failure counts update as
                // the batch runs.
                download.postValue(state);
            }
            // Runs after every item has been tried, including when some failed; it stores the save
            // paths of the items that succeeded.
            SessionRepo.get().saveExtra(message, new Gson().toJson(data.getValue()));
        }).subscribeOn(Schedulers.io())
                .doFinally(() -> {
                    downloading = false;
                    download.postValue(state);
                })
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    public final Uri save(ContentResolver resolver, VModelSession session, ImageData item, DownState<ImageData> state) throws Exception {
        // The item's isVideo decides between the video and image media-store collections.
        Uri collection = item.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, item.getDisplayName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, item.getMimeType());
        // insert creates an empty row; a null uri is thrown as an exception, which startDownload
        // counts as a failure.
        Uri uri = resolver.insert(collection, values);
        if (uri == null) throw new Exception("保存失败");
        MediaItem request = new MediaItem();
        // The index is the item's position in data, found by indexOf; it is -1 when the item is no
        // longer in the list.
        request.setIndex(data.getValue().indexOf(item));
        request.setId(item.getId());
        request.setMimeType(item.getMimeType());
        // try-with-resources closes the stream before the uri is returned, and before the catch
        // block deletes the row.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            session.download("/download/media", request, out, size -> {
                state.addDownByte(size);
                download.postValue(state);
            });
        } catch (Exception e) {
            // Deletes the partly written row so a failed download leaves no broken media entry;
            // the rethrow lets the caller mark the item as failed.
            resolver.delete(uri, null, null);
            throw e;
        }
        return uri;
    }

    @Override
    protected void onCleared() {
        // Disposing stops the io work, and doFinally then resets downloading.
        if (downloadTask != null) downloadTask.dispose();
    }
}
