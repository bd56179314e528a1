package com.quavetia.app.transfer.page.file.save;

import android.os.Environment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.bo.file.FileInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The files of one received file message (its extra) and their downloads from the peer into the
 * public Download folder; a saved file keeps its path in the message's extra.
 */
public class VModelFileDownload extends ViewModel {

    public final SessionMessage message;
    public final MutableLiveData<List<FileInfo>> files = new MutableLiveData<>(new ArrayList<>());
    /**
     * Bytes received of each file being downloaded.
     */
    public final Map<FileInfo, Long> downloading = new ConcurrentHashMap<>();
    /**
     * Posted on each progress step and when a download ends, so the current screen redraws.
     */
    public final MutableLiveData<FileInfo> changed = new MutableLiveData<>();
    /**
     * True once a download failed and the current screen has not shown it yet.
     */
    public final MutableLiveData<Boolean> failed = new MutableLiveData<>(false);

    public VModelFileDownload(long messageId) {
        message = SessionRepo.get().getMessageById(messageId);
        if (message == null) return;
        List<FileInfo> data = new Gson().fromJson(SessionRepo.get().getExtra(message),
                new TypeToken<List<FileInfo>>() {
                }.getType());
        if (data != null) files.setValue(data);
    }

    public final String getSessionId() {
        return message == null ? null : message.getSessionId();
    }

    public final void observeDataLoad(LifecycleOwner owner, Observer<List<FileInfo>> observer) {
        files.observe(owner, observer);
    }

    public final boolean isDownloading() {
        return !downloading.isEmpty();
    }

    public final boolean isDownloading(FileInfo info) {
        return downloading.containsKey(info);
    }

    public final float downloadProgress(FileInfo info) {
        Long done = downloading.get(info);
        if (done == null || info.getSize() <= 0) return 0f;
        return done * 1f / info.getSize();
    }

    /**
     * Runs the download for the model's lifetime, so a rotation neither stops nor strands it.
     */
    public final void start(VModelSession session, FileInfo info) {
        download(session, info).subscribe(st -> changed.postValue(info), err -> failed.postValue(true));
    }

    /**
     * Emits the progress (0 to 1) after each received chunk and completes once the file is saved.
     */
    public final Observable<Float> download(VModelSession session, FileInfo info) {
        return Observable.<Float>create(emitter -> {
            downloading.put(info, 0L);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            File target = new File(dir, new File(info.getName()).getName());
            FileData request = new FileData();
            request.setIndex(files.getValue().indexOf(info));
            request.setPath(info.getPath());
            try (FileOutputStream out = new FileOutputStream(target)) {
                session.download("/download/file", request, out, size -> {
                    downloading.put(info, downloading.get(info) + size);
                    emitter.onNext(downloadProgress(info));
                });
            } catch (Exception e) {
                target.delete();
                throw e;
            }
            info.setStorePath(target.getPath());
            SessionRepo.get().saveExtra(message, new Gson().toJson(files.getValue()));
            emitter.onComplete();
        }).doFinally(() -> {
            downloading.remove(info);
            changed.postValue(info);
        }).subscribeOn(Schedulers.io());
    }
}
