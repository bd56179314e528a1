/*
 * Rx mapping step that finishes a save. It renames a temporary file to its final name, records the
 * result in the transfer results store and returns the final absolute path. The incoming Integer
 * is ignored.
 */
package app.sms.save;

import app.transfer.types.TransferType;
import com.quavetia.app.transfer.db.entity.TransResult;
import store.TransResultStore;

import java.io.File;
import java.io.IOException;
import io.reactivex.functions.Function;

public final class TmpFileRenamer implements Function<Integer, String> {

    public final SmsSaveViewModel viewModel;
    public final File tmpFile, targetFile;
    public final long taskId;

    public TmpFileRenamer(SmsSaveViewModel viewModel, File tmpFile, File targetFile, long taskId) {
        this.viewModel = viewModel;
        this.tmpFile = tmpFile;
        this.targetFile = targetFile;
        this.taskId = taskId;
    }

    @Override
    public final String apply(Integer o) throws IOException {
        File tmpFile = this.tmpFile;
        File targetFile = this.targetFile;
        // renameTo reports failure by returning false rather than throwing; that case becomes the
        // IOException below, and no result row is written.
        if (tmpFile.renameTo(targetFile)) {
            String filePath = targetFile.getAbsolutePath();
            TransferType type = TransferType.sms;
            long taskId = this.taskId;
            // The record ties the file to the task: the task id doubles as the source index, and
            // the data type is the sms enum constant's name.
            TransResult result = new TransResult();
            result.setTaskId(taskId);
            result.setDataType(type.name());
            result.setSrcIndex(String.valueOf(taskId));
            result.setSuccess(true);
            result.setResult(filePath);
            TransResultStore.getDao().save(result);
            return filePath;
        }
        throw new IOException("tmp rename fail");
    }

}
