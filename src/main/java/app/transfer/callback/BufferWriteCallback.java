/*
 * Acts as an RxJava callback tied to one RequestFileWriter. As a Consumer, it copies each incoming
 * ByteBuf into the writer's temp stream. As a Function, it maps any input to the writer's
 * destination file. The stream has to be opened first, by FileCleanupCallback mode 0.
 */
package app.transfer.callback;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import io.netty.buffer.ByteBuf;

import java.io.FileOutputStream;
import java.io.IOException;

public final class BufferWriteCallback
        implements Consumer, Function {

    public final RequestFileWriter writer;

    public BufferWriteCallback(RequestFileWriter writer) {
        this.writer = writer;
    }

    @Override
    public void accept(Object o) throws IOException {
        ByteBuf buffer = (ByteBuf) o;
        RequestFileWriter fileProcess = writer;
        FileOutputStream output = fileProcess.tempStream;
        // Bytes are written only while the temp stream is open
        if (null != output && output.getChannel().isOpen()) {
            // Copies every readable byte and advances the buffer's reader index. When the stream
            // is missing or closed, the buffer is left unread.
            buffer.readBytes(fileProcess.tempStream, buffer.readableBytes());
        }
    }

    /**
     * Ignores the input and returns the destination file.
     */
    @Override
    public Object apply(Object o) {
        return writer.destFile;
    }

}
