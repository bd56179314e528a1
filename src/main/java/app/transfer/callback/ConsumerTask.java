package app.transfer.callback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hooks of a RequestFileWriter's pipeline. Kind 0, on subscribe: opens the temp file for writing,
 * creating its folder. Kind 1, on error: closes the temp file and deletes it.
 */
public final class ConsumerTask implements Consumer {

    public final RequestFileWriter writer;
    public final int kind;

    public ConsumerTask(RequestFileWriter writer, int kind) {
        this.writer = writer;
        this.kind = kind;
    }

    @Override
    public void accept(Object o) throws Exception {
        switch (kind) {
            case 0: {
                File parent = writer.tempFile.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create folder " + parent);
                }
                writer.tempStream = new FileOutputStream(writer.tempFile);
                break;
            }
            default: {
                if (writer.tempStream != null) {
                    writer.tempStream.close();
                    writer.tempStream = null;
                }
                writer.tempFile.delete();
                break;
            }
        }
    }
}
