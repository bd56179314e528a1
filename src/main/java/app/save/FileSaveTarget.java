/*
 * Saves received file data by writing it to a temporary file and moving it to the final file on
 * commit; both paths come from createSaveFile for the same task and data. The expected order is
 * openOutputStream, write, commit, then cleanup. commit renames the file and asks the media
 * scanner to index the result, and cleanup deletes any leftover temporary file.
 */
package app.save;

import android.media.MediaScannerConnection;

import app.storage.AppDirs;
import app.util.logging.TaggedLogger;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import transfer.error.CodedTransException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class FileSaveTarget implements SaveTarget {

    public static final TaggedLogger LOG = new TaggedLogger(FileSaveTarget.class.getSimpleName());
    public final FileData data;
    public final File tempFile;
    public final File targetFile;
    public final MediaScannerConnection scanner;

    public FileSaveTarget(long taskId, FileData data, MediaScannerConnection scanner) {
        this.data = data;
        tempFile = AppDirs.Holder.instance.transferDirs.createSaveFile(taskId, data, true);
        targetFile = AppDirs.Holder.instance.transferDirs.createSaveFile(taskId, data, false);
        this.scanner = scanner;
    }

    @Override
    public String getPath() {
        return targetFile.getAbsolutePath();
    }

    @Override
    public OutputStream openOutputStream() {
        try {
            return new FileOutputStream(tempFile);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void cleanup() {
        // After a successful rename the temporary file no longer exists. A delete that succeeds
        // here therefore means the rename did not happen, which is why it is logged as a warning.
        if (tempFile.delete()) {
            LOG.warn("media temp delete success, maybe rename fail: " + data.getIndexString());
        }
    }

    @Override
    public void commit() {
        try {
            // renameTo returns false instead of throwing, so that case is turned into error code
            // 1. The scanner runs only after a successful move.
            if (!tempFile.renameTo(targetFile)) {
                throw new CodedTransException(1, "保存失败");
            }
            scanner.scanFile(targetFile.getAbsolutePath(), null);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
