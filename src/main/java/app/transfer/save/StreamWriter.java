package app.transfer.save;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.io.OutputStream;

import io.reactivex.functions.Consumer;

public final class StreamWriter implements Consumer<ByteBuf>
{
    public final int mode;
    public final OutputStream stream;

    public StreamWriter(OutputStream stream, int mode)
    {
        this.mode = mode;
        this.stream = stream;
    }

    @Override
    public void accept(ByteBuf byteBuf) throws IOException
    {
        // Writes and consumes all readable bytes, then releases the chunk, which was retained for
        // this subscriber. An IOException from the stream goes to the caller.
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
