package app.transfer.save;

import io.netty.buffer.ByteBuf;

import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.functions.Consumer;

public final class FileStreamWriter implements Consumer<ByteBuf>
{
    public final int mode;
    public final FileOutputStream stream;

    public FileStreamWriter(FileOutputStream stream, int mode)
    {
        this.mode = mode;
        this.stream = stream;
    }

    @Override
    public void accept(ByteBuf byteBuf) throws IOException
    {
        // Drains every readable byte and advances the reader index. A failed write throws
        // IOException to the caller.
        byteBuf.readBytes(stream, byteBuf.readableBytes());
    }
}
