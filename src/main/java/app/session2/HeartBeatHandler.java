/*
 * Keeps a WebSocket connection alive using idle-state events. Each writer-idle event sends a ping
 * whose payload is a running count, and each reader-idle event closes the channel. Each pong is
 * logged with the count it echoes, and those events must come from an idle-state handler earlier
 * in the pipeline.
 */
package app.session2;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public final class HeartBeatHandler extends ChannelDuplexHandler {
    /**
     * Incremented before each ping is built, so the first ping carries 1.
     */
    public int beatCount = 0;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if(msg instanceof PongWebSocketFrame) {
            ByteBuf content = ((PongWebSocketFrame) msg).content();
            // The first four payload bytes are read as an int without moving the reader index, or
            // 0 if the payload is shorter; a pong logged as 3/3 answers the newest ping, 2/3 an
            // older one.
            Log.d("HeartBeatHandler", String.format("heart beat pong: %d/%d", content.readableBytes() >= Integer.BYTES? content.getInt(0): 0, beatCount));
        }
        // The pong frame is still handed on, so a later handler remains responsible for it.
        super.channelRead(ctx, msg);
    }

    @Override
    public void userEventTriggered(final ChannelHandlerContext ctx, Object event) throws Exception {
        if(event instanceof IdleStateEvent) {
            IdleStateEvent idleStateEvent = (IdleStateEvent) event;
            if(idleStateEvent.state() == IdleState.READER_IDLE) {
                Log.d("HeartBeatHandler", "close by beat fail");
                ctx.close();
            } else if(idleStateEvent.state() == IdleState.WRITER_IDLE) {
                beatCount++;
                ctx.writeAndFlush(new PingWebSocketFrame(ctx.alloc().buffer(Integer.BYTES).writeInt(beatCount)));
            }
        } else {
            super.userEventTriggered(ctx, event);
        }
    }
}
