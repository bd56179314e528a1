package app.transfer.callback;

import io.netty.buffer.ByteBuf;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Steps of a RequestFileWriter's pipeline: each received chunk is appended to the temp file, and
 * the finished pipeline yields the destination file.
 */
public final class ChunkTask implements Consumer, Function {

    public final RequestFileWriter writer;

    public ChunkTask(RequestFileWriter writer) {
        this.writer = writer;
    }

    @Override
    public void accept(Object o) throws Exception {
        ByteBuf chunk = (ByteBuf) o;
        chunk.readBytes(writer.tempStream, chunk.readableBytes());
    }

    @Override
    public Object apply(Object o) {
        return writer.destFile;
    }
}
