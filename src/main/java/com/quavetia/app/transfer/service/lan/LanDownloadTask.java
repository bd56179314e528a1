/*
 * Downloads the files and media items of a LAN transfer task from an SMB share into local storage,
 * and keeps a result row per item so that a later run skips items already saved. startDownload
 * must run first to build the SMB credential context. isPaused then starts a run: it wraps an
 * Observable built with that context, subscribes it on the io scheduler and keeps the observer in
 * pendingRequest, and isFinished disposes that observer. downloadFiles and downloadMedias walk
 * their item lists, copy each item through downloadFile or downloadMedia, and emit the shared
 * TypeProgress after each attempted item. Byte counts go into the shared percent and speed
 * objects, and getState works out the status that broadcastState sends from the task record and
 * pendingRequest.
 */
package com.quavetia.app.transfer.service.lan;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;


import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.SpeedDataV2;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransTask;

import app.rx.consumers.CallbackDispatcher;

import transfer.error.TransException;

import io.reactivex.Observable;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Timeout;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jcifs.CIFSContext;
import jcifs.context.BaseContext;
import jcifs.context.CIFSContextCredentialWrapper;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import app.util.logging.TaggedLogger;

import app.login.TaskCallback;

import lombok.SneakyThrows;

import lantransfer.LanDownloadNotifier;

import rx.internal.observer.LambdaObserver;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import app.save.DocumentSaveTarget;
import app.save.FileSaveTarget;
import app.save.MediaFileSaveTarget;
import app.save.MediaStoreSaveTarget;
import app.save.SaveTarget;

import app.transfer.callback.SessionTask;

import app.session2.TaskAction;

import store.TransResultStore;

import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;

import app.transfer.types.TaskStatus;
import app.transfer.types.TransferType;

import app.util.SmbConfig;

import app.viewmodel.ActionDispatcher;

public final class LanDownloadTask extends LanDownloader.LanDownloaderStub {
    public final TaggedLogger log = new TaggedLogger(LanDownloadTask.class.getSimpleName());

    public final TaskHost host;
    public final ContentResolver resolver;
    public final MediaScannerConnection scanner;
    public final int notificationId;

    public static final int INITIAL_CODE = 0;
    public final long taskId;
    public final TransTaskDir taskRecord;
    public final ResourceDir sourceRef;
    public final PercentData percent;
    public final SpeedDataV2 speed;
    /**
     * Set when isPaused starts a run and cleared by isFinished. While it is non-null, isPaused
     * will not start another run and getState reports doing (unless the task is already complete
     * with no failures).
     */
    public LambdaObserver pendingRequest;
    /**
     * Stays null until startDownload has run; isPaused returns false without starting anything
     * while it is null.
     */
    public CIFSContextCredentialWrapper credentialWrapper;

    /**
     * Rejects the task with a TransException (code 1) when it is not a LAN task or when its src
     * flag is set. Otherwise it seeds percent from the stored totals, so a task with 100 MB total
     * and 40 MB processed starts at 40 of 100.
     */
    public LanDownloadTask(TaskHost host, long taskId, ContentResolver resolver, MediaScannerConnection scanner, int notificationId) throws TransException {
        TransTaskDir taskRecord = TransTaskDir.open(taskId);
        TransTask task = taskRecord.task;
        if (!task.getLan() || task.getSrc()) {
            throw new TransException(1, "加载错误");
        }

        this.host = host;
        this.resolver = resolver;
        this.scanner = scanner;
        this.taskId = taskId;
        this.notificationId = notificationId;
        this.taskRecord = taskRecord;
        this.sourceRef = taskRecord.resource;

        PercentData percent = new PercentData();
        percent.total = task.getSizeTotal();
        percent.addValue(task.getSizeProcessed());
        this.percent = percent;
        this.speed = new SpeedDataV2();
    }

    @Override
    public final int startDownload(String address, String password) {
        final NtlmPasswordAuthenticator auth;
        if (TextUtils.isEmpty(address)) {
            auth = new NtlmPasswordAuthenticator(null, null, null, NtlmPasswordAuthenticator.AuthenticationType.GUEST);
        } else {
            auth = new NtlmPasswordAuthenticator(null, address, password);
        }

        BaseContext baseContext = new BaseContext(SmbConfig.CONFIG);
        this.credentialWrapper = new CIFSContextCredentialWrapper(baseContext, auth);

        return INITIAL_CODE;
    }

    @Override
    public final boolean isFinished() {
        // Returns false when no run is pending. Otherwise it disposes the run, clears
        // pendingRequest and broadcasts, so receivers see the state worked out again without the
        // doing status.
        if (pendingRequest == null) return false;
        DisposableHelper.dispose(pendingRequest);
        pendingRequest = null;
        broadcastState();
        return true;
    }

    @Override
    public final boolean isPaused() {
        if (pendingRequest != null) {
            log.warn("last trans request is not finish.");
            return true;
        }

        CIFSContextCredentialWrapper wrapper = credentialWrapper;
        if (wrapper == null) {
            log.debug("please do download prepare first");
            return false;
        }

        AtomicReference errorReference = new AtomicReference<>();
        taskRecord.refresh2();
        // After this reset, the download loops add back the sizes of items that already succeeded
        // through addProgress, so the count still includes earlier runs.
        percent.reset();

        // Build the download stream with its error, dispose, next and subscribe handlers
        Observable created = Observable.create(new TaskCallback(this, errorReference, wrapper, 4));
        SessionTask errorHandler = new SessionTask(12, this, errorReference);
        Consumer<Object> emptyConsumer = Functions.emptyConsumer();
        Action emptyAction = Functions.EMPTY_ACTION;
        Observable withErrorHandler = created.doOnError(errorHandler);
        Observable withDisposeHandler = withErrorHandler.doOnDispose(new TaskAction(8, this, errorReference));
        Observable withNextHandler = withDisposeHandler.doOnNext(new ActionDispatcher(this, 11));
        Observable withSubscribeHandler = withNextHandler.doOnSubscribe(new LanDownloadNotifier(this, 0));
        // subscribeOn(Schedulers.io()) moves the transfer work off the caller's thread, so
        // isPaused returns without waiting for any download.
        Observable observable = withSubscribeHandler.doFinally(new CallbackDispatcher(this, 6)).subscribeOn(Schedulers.io());
        // The onNext consumer is empty because progress is handled by the doOnNext stage; errors
        // that reach the subscriber go to the second notifier argument.
        LambdaObserver observer = new LambdaObserver<>(emptyConsumer, new LanDownloadNotifier(this, 1));
        observable.subscribe(observer);
        pendingRequest = observer;

        broadcastState();
        return true;
    }

    /**
     * The Intent is limited to this app's package and carries the task id and the current state
     * name, as returned by getState.
     */
    public final void broadcastState() {
        TaskStatus state = getState();
        TaskHost callback = host;
        Intent intent = new Intent("LanTransService.broad.download.state");
        Context context = callback.getService();
        intent.setPackage(context.getPackageName());
        intent.putExtra("key.taskId", taskId);
        intent.putExtra("key.state", state.name());
        context.sendBroadcast(intent);
    }

    @SneakyThrows
    public final String downloadFile(CIFSContext baseContext, FileData fileData) {
        final SaveTarget saver;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saver = DocumentSaveTarget.create(resolver, taskId, fileData);
        } else {
            saver = new FileSaveTarget(taskId, fileData, scanner);
            log.debug("create file sys saver");
        }

        String path = fileData.getPath();
        try {
            Buffer buffer = new Buffer();
            String destPath;
            // The nested try-with-resources blocks close in reverse order: first the output
            // stream, then the SMB input stream, then the SmbFile.
            try (SmbFile smbFile = new SmbFile(path, baseContext)) {
                try (SmbFileInputStream fileInput = new SmbFileInputStream(smbFile)) {
                    try (OutputStream outputStream = saver.openOutputStream()) {
                        BufferedSource bufferedSource = Okio.buffer(Okio.source(fileInput));
                        BufferedSink bufferedSink = Okio.buffer(Okio.sink(outputStream));
                        while (true) {
                            // Reads at most 4096 bytes per pass and returns -1 at end of stream.
                            // The write below moves those bytes out, so the buffer is empty again
                            // at the start of each pass.
                            long readedSize = bufferedSource.read(buffer, 4096L);
                            if (readedSize == -1) break;
                            bufferedSink.write(buffer, readedSize);
                            // Each chunk updates the shared percent and speed at once, so progress
                            // moves during a single large file and not only between items.
                            addProgress(readedSize);
                            speed.recordBytes(readedSize);
                        }
                        // Flushing before commit makes sure every buffered byte has reached the
                        // saver's stream before it is committed. The path is read only after the
                        // commit.
                        bufferedSink.flush();
                        saver.commit();
                        destPath = saver.getPath();
                    }
                }
            }
            return destPath;
        } catch (IOException e) {
            saver.cancel();
            throw e;
        } finally {
            saver.cleanup();
        }
    }

    @SneakyThrows
    public final String downloadMedia(CIFSContext baseContext, MediaItem mediaItem) {
        final SaveTarget saver;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saver = MediaStoreSaveTarget.create(resolver, taskId, mediaItem);
        } else {
            saver = MediaFileSaveTarget.create(taskId, mediaItem, scanner);
        }

        String path = mediaItem.getUri().toString();
        try {
            Buffer buffer = new Buffer();
            String destPath;
            try (SmbFile smbFile = new SmbFile(path, baseContext)) {
                try (SmbFileInputStream fileInput = new SmbFileInputStream(smbFile)) {
                    try (OutputStream outputStream = saver.openOutputStream()) {
                        BufferedSource bufferedSource = Okio.buffer(Okio.source(fileInput));
                        BufferedSink bufferedSink = Okio.buffer(Okio.sink(outputStream));
                        while (true) {
                            long readedSize = bufferedSource.read(buffer, 1024 * 128);
                            if (readedSize == -1) break;
                            bufferedSink.write(buffer, readedSize);
                            addProgress(readedSize);
                            speed.recordBytes(readedSize);
                        }
                        bufferedSink.flush();
                        saver.commit();
                        destPath = saver.getPath();
                    }
                }
            }
            return destPath;
        } catch (IOException e) {
            saver.cancel();
            throw e;
        } finally {
            saver.cleanup();
        }
    }

    public final void addProgress(long size) {
        percent.addValue(size);
    }

    /**
     * Completion wins only with zero failures. For example, complete with 2 failures and no
     * pending run gives wait, not completeSuccess.
     */
    public final TaskStatus getState() {
        TransTask task = taskRecord.task;
        final boolean complete = task.getComplete();
        final int failCount = task.getCountFail();
        if (complete && failCount == 0) {
            return TaskStatus.completeSuccess;
        }

        boolean doing = this.pendingRequest != null;
        if (doing) return TaskStatus.doing;

        return TaskStatus.wait;
    }

    @Override
    public final int getDownloadedCount() {
        // Returns the percentage held by percent, not a count of items.
        return percent.getPercent();
    }

    @Override
    public final int getErrorCode() {
        // Reports the task's failure count from the record as loaded.
        return taskRecord.task.getCountFail();
    }

    @Override
    public final String[] getFileNames() {
        // Returns the display text produced by the speed tracker.
        return speed.getSpeedText();
    }

    @Override
    public final String getSavePath() {
        // Returns the name of the current TaskStatus, taken from getState.
        return getState().name();
    }

    /**
     * 下载文件
     */
    @SneakyThrows
    public final void downloadFiles(final ObservableEmitter emitter, final TypeProgress progress, List<FileData> files, CIFSContext baseContext) {
        List<TransResult> results = TransResultStore.findByTaskAndType(taskId, TransferType.file);
        Map<String, TransResult> resultMap = new HashMap<>();
        for (TransResult item : results) {
            resultMap.put(item.getSrcIndex(), item);
        }

        for (FileData fileData : files) {
            long size = fileData.getSize();
            String path = fileData.getIndexString();
            TransResult result = resultMap.get(path);

            boolean success;
            if (result != null && result.getSuccess()) {
                // already downloaded before: only count it, nothing is emitted
                addProgress(size);
                progress.recordComplete(size, true);
                continue;
            } else {
                if (result == null)
                    result = TransResultStore.create(taskId, TransferType.file, path);

                try {
                    String destPath = this.downloadFile(baseContext, fileData);
                    TransResultStore.markSucceeded(result, destPath);
                    success = true;
                } catch (Exception e) {
                    if (e instanceof SmbException) throw e;
                    TransResultStore.markFailed(result, e.getMessage());
                    success = false;
                    log.errorWithThrowable("download file fail", e);
                }
            }

            progress.recordComplete(size, success);
            // Once the emitter is disposed, the method returns, and the rest of the items are
            // neither attempted nor counted.
            if (emitter.isDisposed()) return;
            emitter.onNext(progress);
        }
    }

    /**
     * 下载多媒体
     */
    @SneakyThrows
    public final void downloadMedias(final ObservableEmitter emitter, final TypeProgress progress, List<MediaItem> media, CIFSContext baseContext) {
        List<TransResult> results = TransResultStore.findByTaskAndType(taskId, TransferType.media);
        Map<String, TransResult> resultMap = new HashMap<>();
        for (TransResult item : results) {
            resultMap.put(item.getSrcIndex(), item);
        }

        for (MediaItem mediaItem : media) {
            long size = mediaItem.getSize();
            String gid = mediaItem.getIndexText();
            TransResult result = resultMap.get(gid);

            boolean success;
            if (result != null && result.getSuccess()) {
                // already downloaded before: only count it, nothing is emitted
                addProgress(size);
                progress.recordComplete(size, true);
                continue;
            } else {
                if (result == null)
                    result = TransResultStore.create(taskId, TransferType.media, gid);

                try {
                    String destPath = this.downloadMedia(baseContext, mediaItem);
                    TransResultStore.markSucceeded(result, destPath);
                    success = true;
                } catch (Exception e) {
                    if (e instanceof SmbException) throw e;
                    TransResultStore.markFailed(result, e.getMessage());
                    success = false;
                    // An interrupted read is still marked as failed, but it is logged at debug
                    // level without the stack trace.
                    if (e instanceof InterruptedIOException) {
                        log.debug("download media fail by interrupted");
                    } else {
                        log.errorWithThrowable("download media fail", e);
                    }
                }
            }

            progress.recordComplete(size, success);
            if (emitter.isDisposed()) return;
            emitter.onNext(progress);
        }
    }

    /**
     * Owner side of the task; state changes are broadcast through its service.
     */
    public interface TaskHost {
        void notify(int id, android.app.Notification notify, String chanelId);

        void cancelNotify(int id);

        void startForeground(int notifyId, android.app.Notification notify, String channel);

        void stopForeground(boolean remove, int id);

        void removeTask(long id);

        void shutdown();

        /**
         * broadcastState uses this Context both to send the state Intent and to supply the package
         * name the Intent is limited to.
         */
        Context getService();

        void broadAuthFail(long taskId, String message);

        void broadConnectionFail(long taskId, String message);
    }
}
