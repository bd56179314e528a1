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
        // Drains every readable byte and advances the reader index, then releases the chunk,
        // which was retained for this subscriber. A failed write throws IOException to the caller.
        try
        {
            byteBuf.readBytes(stream, byteBuf.readableBytes());
        }
        finally
        {
            byteBuf.release();
        }
    }
}
