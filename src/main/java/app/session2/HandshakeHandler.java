/*
 * Follows the client side of a WebSocket handshake and exposes the result through
 * handshakePromise, which is created from the channel context when the handler joins a pipeline.
 * Netty's client protocol handler fires state events: completion succeeds the promise and a
 * timeout fails it with a TimeoutException. A WebSocketHandshakeException reaching exceptionCaught
 * fails it with an InterruptedException, so callers wait on the promise to learn when the socket
 * is usable.
 */
package app.session2;

import android.util.Log;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler.ClientHandshakeStateEvent;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;

import java.util.concurrent.TimeoutException;

public final class HandshakeHandler extends ChannelDuplexHandler {

    public ChannelPromise handshakePromise;

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        // The promise is null until this runs, so read it only after the handler has been added.
        handshakePromise = ctx.newPromise();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
        // Read only after the handler has been added, this and the other two handshake events stop
        // here; only other events continue down the pipeline.
        if(ClientHandshakeStateEvent.HANDSHAKE_ISSUED.equals(event)) {
            Log.d("b", "hand shake start");
        } else if(ClientHandshakeStateEvent.HANDSHAKE_TIMEOUT.equals(event)) {
            handshakePromise.setFailure(new TimeoutException());
            Log.d("b", "hand shake timeout");
        } else if(ClientHandshakeStateEvent.HANDSHAKE_COMPLETE.equals(event)) {
            handshakePromise.setSuccess();
            Log.d("b", "hand shake success");
        } else {
            Log.d("b", "other event: " + event.getClass().getSimpleName());
            super.userEventTriggered(ctx, event);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable throwable) throws Exception {
        if(throwable instanceof WebSocketHandshakeException) {
            Log.d("b", "hand shake fail: " + throwable.getMessage());
            // The original message goes only to the log; the promise gets a new
            // InterruptedException and the exception is not passed on.
            handshakePromise.setFailure(new InterruptedException("handShake fail"));
        } else {
            super.exceptionCaught(ctx, throwable);
        }
    }
}
