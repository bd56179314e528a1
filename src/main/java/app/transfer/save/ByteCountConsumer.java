/*
 * Adds each chunk's readable byte count to the view model's running total.
 */
package app.transfer.save;

import io.netty.buffer.ByteBuf;

import io.reactivex.functions.Consumer;

public final class ByteCountConsumer implements Consumer<ByteBuf>
{
    public final int mode;
    public final TransferViewModel viewModel;

    public ByteCountConsumer(TransferViewModel viewModel, int mode)
    {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(ByteBuf byteBuf)
    {
        // readableBytes leaves the reader index alone, so a later writer still gets every byte.
        viewModel.addBytes(byteBuf.readableBytes());
    }
}
