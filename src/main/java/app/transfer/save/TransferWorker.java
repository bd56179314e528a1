/*
 * Consumer in the transfer chain that saves every item of one TypeProgress's type (apps, media or
 * files) from the ResourceDir. For each type it loads the stored TransResult records for this
 * transfer and indexes them by source index. It skips items that already succeeded while still
 * counting their bytes, and creates records for new ones. Each remaining item is saved by blocking
 * on a Single, then marked succeeded with the returned value or failed with the error message, and
 * progress is posted. It runs on the chain's io thread; a lost connection throws
 * TransPlainException and ends the run.
 */
package app.transfer.save;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransResult;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;

import transfer.error.TransPlainException;
import app.session.TaskCallback;
import app.session.TransferSession;
import store.TransResultStore;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TransferType;

public final class TransferWorker implements io.reactivex.functions.Consumer {

    public final ResourceDir source;
    public final TransferSession connection;
    public final ContentResolver resolver;
    public final MediaScannerConnection scanner;
    public final TransferViewModel endModel;

    @Override
    public void accept(Object value) throws TransPlainException {
        final ContentResolver resolver = this.resolver;
        final MediaScannerConnection scanConnection = this.scanner;
        final TypeProgress progress = (TypeProgress) value;
        final TransferViewModel model = endModel;
        final TransferType type = progress.getType();
        boolean saved;
        // With no extra items the type is skipped entirely; a type other than apk, media or file
        // also falls through every branch and does nothing.
        if (progress.getExtraCount() == 0) return;
        if (TransferType.apk.equals(type)) {
            final ResourceDir source = this.source;
            final List<AppInfo> apps = source.getApps();
            final TransferType apk = TransferType.apk;
            final List<TransResult> results =
                    TransResultStore.findByTaskAndType(model.transferId, apk);
            // Keyed by source index string; if two records share an index, the later one in the
            // list wins.
            final HashMap index = new HashMap();
            for (TransResult item : results) {
                index.put(item.getSrcIndex(), item);
            }
            TransResult transResult;
            final TransferSession connection = this.connection;
            for (AppInfo apkSrc : apps) {
                String indexString = AppInfo.indexString(apkSrc);
                final long srcSize = apkSrc.getFileSize();
                transResult = (TransResult) index.get(indexString);
                // 判断如果已经成功，就直接下一个
                if (transResult != null && transResult.getSuccess()) {
                    model.addBytes(srcSize);
                    progress.recordComplete(srcSize, true);
                    continue;
                }
                if (transResult == null) {
                    // The record is created before the attempt so that a failure can be written to
                    // it.
                    transResult = TransResultStore.create(model.transferId, TransferType.apk, indexString);
                }
                // Checked before each item and outside the try, so the exception escapes the loop
                // and ends the run, while records already written stay.
                if (!connection.isConnected()) {
                    throw new TransPlainException();
                }
                String fileHash;
                try {
                    final TransTaskDir session = model.session;
                    // downloadFile is called with true and with false; when the false file already
                    // exists, its absolute path becomes the stored value and ApkSaver is not run.
                    final File dir = session.downloadFile(apkSrc, true);
                    final File downloaded = session.downloadFile(apkSrc, false);
                    final Single it;
                    if (downloaded.exists()) {
                        it = Single.just(downloaded.getAbsolutePath());
                    } else {
                        final Single downoad = Single.create(
                                new ApkSaver(model, dir, connection, apkSrc, downloaded)
                        );
                        // This doFinally runs after the download Single succeeds or fails, only on
                        // the download path.
                        it = downoad.doFinally(
                                new TaskCallback(2, dir, apkSrc)
                        );
                    }
                    // 开始下载
                    fileHash = (String) it.blockingGet();
                    TransResultStore.markSucceeded(transResult, fileHash);
                    saved = true;
                } catch (Exception e) {
                    // 写入执行失败结果
                    TransResultStore.markFailed(transResult, e.getMessage());
                    saved = false;
                }
                // 更新进度
                progress.recordComplete(srcSize, saved);
                model.postProgress(progress, false);
            }
        } else if (TransferType.media.equals(type)) {
            final List<MediaItem> medias = source.getMedia();
            final List<TransResult> results =
                    TransResultStore.findByTaskAndType(model.transferId, TransferType.media);
            final HashMap mapping = new HashMap();
            for (TransResult it : results) {
                mapping.put(it.getSrcIndex(), it);
            }
            for (MediaItem item : medias) {
                final String indexText;
                TransResult transResult;
                final long size = item.getSize();
                indexText = item.getIndexText();
                transResult = (TransResult) mapping.get(indexText);
                // 判断如果已经成功，就直接下一个
                if (transResult != null && transResult.getSuccess()) {
                    model.addBytes(size);
                    progress.recordComplete(size, true);
                    continue;
                }
                if (transResult == null) {
                    transResult = TransResultStore.create(model.transferId, TransferType.media, indexText);
                }
                final TransferSession connection = this.connection;
                if (!connection.isConnected()) {
                    throw new TransPlainException();
                }
                String fileHash;
                try {
                    final long taskId = model.session.task.getId();
                    // The same saver class takes 0 as its last argument for media and 1 for files.
                    final MediaSaver task = new MediaSaver(model, resolver, taskId, item,
                            scanConnection, this.connection, 0);
                    final Single downloadTask = Single.create(task);
                    fileHash = (String) downloadTask.blockingGet();
                    TransResultStore.markSucceeded(transResult, fileHash);
                    saved = true;
                } catch (Exception e) {
                    // 写入执行失败结果
                    TransResultStore.markFailed(transResult, e.getMessage());
                    saved = false;
                }
                // 更新进度
                progress.recordComplete(size, saved);
                model.postProgress(progress, false);
            }
        } else if (TransferType.file.equals(type)) {
            final List<FileData> files = source.getFiles();
            final List<TransResult> results =
                    TransResultStore.findByTaskAndType(model.transferId, TransferType.file);
            final HashMap index = new HashMap();
            for (TransResult transResult : results) {
                index.put(transResult.getSrcIndex(), transResult);
            }
            for (FileData item : files) {
                final long fileSize = item.getSize();
                final String indexText;
                TransResult transResult;
                indexText = item.getIndexString();
                transResult = (TransResult) index.get(indexText);
                // 判断如果已经成功，就直接下一个
                if (transResult != null && transResult.getSuccess()) {
                    model.addBytes(fileSize);
                    progress.recordComplete(fileSize, true);
                    continue;
                }
                if (transResult == null) {
                    transResult = TransResultStore.create(model.transferId, TransferType.file, indexText);
                }
                final TransferSession connection = this.connection;
                // As with apps, a dropped connection stops all remaining files and types.
                if (!connection.isConnected()) {
                    throw new TransPlainException();
                }
                String fileHash;
                try {
                    final long taskId = model.session.task.getId();
                    final MediaSaver task =
                            new MediaSaver(model, resolver, taskId, item, scanConnection, connection, 1);
                    final Single downloadTask = Single.create(task);
                    fileHash = (String) downloadTask.blockingGet();
                    TransResultStore.markSucceeded(transResult, fileHash);
                    saved = true;
                } catch (Exception e) {
                    // 写入执行失败结果
                    TransResultStore.markFailed(transResult, e.getMessage());
                    saved = false;
                }
                // 完成一次复制
                progress.recordComplete(fileSize, saved);
                model.postProgress(progress, false);
            }
        }
    }

    public TransferWorker(TransferViewModel endModel, TransferSession connection, ResourceDir source,
                          ContentResolver resolver, MediaScannerConnection scanner) {
        this.endModel = endModel;
        this.connection = connection;
        this.source = source;
        this.resolver = resolver;
        this.scanner = scanner;
    }

}
