/*
 * Runs one LAN transfer as an Observable source, choosing one of two jobs by kind. With kind 0 it
 * uploads a plan to an SMB share. It first writes an .xls summary when any selected type has data,
 * then walks every transfer type, counting bytes already done and handing the rest to the upload
 * task while progress objects flow to the emitter. With any other kind it downloads a URL through
 * the API service into a local file and emits a fractional progress value per chunk. The three
 * untyped fields are read as different types for each kind, so the constructor arguments must
 * match the kind.
 */
package lantransfer;

import android.text.TextUtils;

import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.service.lan.LanUploadTask;

import app.di.ApiServiceLocator;
import okhttp3.ResponseBody;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import jcifs.smb.SmbFileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

// kind 为 0 时上传到 SMB 共享目录，其他情况下载文件到本地
public final class LanTransferJob implements ObservableOnSubscribe {
    public final int kind;
    /**
     * For kind 0 this holds the LanUploadTask, second the SmbShareStorage and third an
     * AtomicReference. Otherwise they are the ApiServiceLocator, the URL string and the target
     * File.
     */
    public final Object first;
    public final Object second;
    public final Serializable third;

    public LanTransferJob(Object first, Object second, Serializable third, int kind) {
        this.kind = kind;
        this.first= first;
        this.second= second;
        this.third= third;
    }

    @Override
    public final void subscribe(final ObservableEmitter emitter) throws IOException {
        final int kind = this.kind;
        switch(kind) {
            case 0: {
                final LanUploadTask task = (LanUploadTask) this.first;
                final SmbShareStorage storage = (SmbShareStorage) this.second;
                final AtomicReference reference = (AtomicReference) this.third;
                ResourceDir plan = task.taskHolder.resource;
                TransResource resource = plan.meta;
                // 只要有一类待传数据，就先写一份汇总表
                boolean hasData = false;
                // Only the task's selected types are checked here, while the transfer loop below
                // visits every TransferType value that has data.
                Iterator<TransferType> iterator = task.transTypes.iterator();
                while (iterator.hasNext()) {
                    TransData data = resource.getData(iterator.next());
                    if (data != null && data.getCount() > 0) {
                        hasData = true;
                        break;
                    }
                }
                try {
                    if (hasData) {
                        // Resources close in reverse order: the SMB stream, then the workbook. The
                        // file name is the summary parts joined by "-" plus ".xls". openOutput
                        // replaces any existing file of that name.
                        try (HSSFWorkbook workbook = new HSSFWorkbook();
                             SmbFileOutputStream stream = storage.openOutput(TextUtils.join("-", task.exportSheets(workbook, plan)) + ".xls")) {
                            workbook.write(stream);
                        }
                    }
                    // Types run in enum declaration order. For each type, the bytes recorded as
                    // meta size count as processed before any transfer, and only a positive extra
                    // size means more work.
                    for (TransferType type : TransferType.values()) {
                        TransData data = plan.meta.getData(type);
                        if (data != null) {
                            long doneSize = data.getMetaSize();
                            long remainSize = data.getExtraSize();
                            TypeProgress progress = TypeProgress.fromData(data);
                            // The shared reference is pointed at the progress of the type now
                            // being handled, so whoever holds it sees the latest type's progress.
                            reference.set(progress);
                            progress.addSizeProcessed(doneSize);
                            task.addProgress(doneSize);
                            // A type with nothing remaining still emits its progress once. A
                            // positive remainder for a type other than apk, file or media is
                            // skipped without emitting anything.
                            if (remainSize <= 0L) {
                                emitter.onNext(progress);
                            } else if (TransferType.apk.equals(type)) {
                                task.transferApps(emitter, storage, progress, plan.getApps());
                            } else if (TransferType.file.equals(type)) {
                                task.transferFiles(emitter, storage, progress, plan.getFiles());
                            } else if (TransferType.media.equals(type)) {
                                task.transferMedia(emitter, storage, progress, plan.getMedia());
                            }
                            // This is checked after each type, so a cancelled subscription stops
                            // before the next type and never receives onComplete.
                            if (emitter.isDisposed()) {
                                return;
                            }
                        }
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    // Errors after disposal cannot be delivered downstream, so they are only
                    // logged; otherwise the emitter gets onError instead of onComplete.
                    if (emitter.isDisposed()) {
                        task.logger.errorWithThrowable("trans work has canceled", e);
                    } else {
                        emitter.onError(e);
                    }
                }
                return;
            }
            default: {
                final ApiServiceLocator locator = (ApiServiceLocator) this.first;
                final String url = (String)this.second;
                final File file = (File)this.third;
                // The call runs synchronously on the subscribing thread. The body is closed on the
                // error path by the outer catch and on the normal path after the try.
                ResponseBody body = locator.apiService.download(url).execute().body();
                try {
                    InputStream stream = body.source().inputStream();
                    long contentLength = body.contentLength();
                    byte[] data = new byte[4096];
                    OutputStream output = new FileOutputStream(file);
                    long downloadSize = 0;
                    try {
                        // Chunks of up to 4096 bytes are copied until read returns -1, which
                        // flushes the output and completes. Disposal is checked after each read,
                        // so a cancelled download stops before writing that chunk and ends with
                        // neither onComplete nor onError.
                        while(true) {
                            int read = stream.read(data);
                            if (read < 0) {
                                output.flush();
                                emitter.onComplete();
                                break;
                            }
                            if (emitter.isDisposed()) {
                                // 下载被取消了
                                locator.logger.debugFormat("download canceled [%s]", url);
                                break;
                            }
                            output.write(data, 0, read);
                            downloadSize += read;
                            Float progress;
                            // For example, 2048 bytes read of an 8192-byte body gives 0.25. An
                            // unknown length (-1) emits 0.4 every time and a zero length emits
                            // 0.9, so the division never divides by zero.
                            if (contentLength == -1L) {
                                // 总长度未知，给出固定进度
                                progress = 0.4F;
                            } else if (contentLength == 0L) {
                                progress = 0.9F;
                            } else {
                                progress = (float)downloadSize * 1.0F / (float)contentLength;
                            }
                            emitter.onNext(progress);
                        }
                    } catch (Throwable e) {
                        // The output is closed before rethrowing, with any close failure attached
                        // as suppressed, so the file handle is released on failures too.
                        try {
                            output.close();
                        } catch (Throwable suppressed) {
                            e.addSuppressed(suppressed);
                        }
                        throw e;
                    }
                    output.close();
                } catch (Throwable e) {
                    if (body != null) {
                        try {
                            body.close();
                        } catch (Throwable suppressed) {
                            e.addSuppressed(suppressed);
                        }
                    }
                    throw e;
                }
                body.close();
                return;
            }
        }
    }
}
