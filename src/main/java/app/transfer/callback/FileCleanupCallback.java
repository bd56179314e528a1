/*
 * Manages the temp file of a RequestFileWriter, with the action chosen by mode. Mode 0 opens a
 * fresh FileOutputStream on the temp file, which truncates it, before BufferWriteCallback writes
 * into it. Any other mode closes the stream if it is open, clears the field, then deletes the temp
 * and destination files when they exist. A failed delete is logged, not thrown.
 */
package app.transfer.callback;

import android.util.Log;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCleanupCallback implements Consumer {

    /**
     * 0 means open; every other value means cleanup.
     */
    public final int mode;
    public final RequestFileWriter writer;

    public FileCleanupCallback(RequestFileWriter writer, int mode) {
        this.mode = mode;
        this.writer = writer;
    }

    @Override
    public void accept(Object o) throws IOException {
        RequestFileWriter fileProcess = writer;
        switch (mode) {
            case 0:
                // Open the temp file before any data is written
                fileProcess.tempStream =
                        new FileOutputStream(fileProcess.tempFile);
                break;
            default:
                // On error: close the stream and remove both files
                FileOutputStream output = fileProcess.tempStream;
                if (null != output && output.getChannel().isOpen()) {
                    // If close throws, the IOException propagates before the field is nulled and
                    // before either file is deleted.
                    fileProcess.tempStream.close();
                    fileProcess.tempStream = null;
                }
                File temp = fileProcess.tempFile;
                if (temp.exists()) {
                    boolean del = temp.delete();
                    if (!del) {
                        Log.e("e", "delete temp file fail");
                    }
                }
                // Reuses the variable for the destination file, so the same exists-then-delete
                // steps apply to it.
                temp = fileProcess.destFile;
                if (temp.exists()) {
                    boolean del = temp.delete();
                    if (!del) {
                        Log.e("e", "delete formula file fail");
                    }
                }
                break;
        }
    }
}
