/*
 * Handles the server side of a WebSocket connection after its handshake and picks the pipeline's
 * next stage from the negotiated subprotocol. For ftp, the handler registered as "ws-sub" is
 * replaced by a TransferRequestHandler. That handler is given the peer's address and the task
 * listener reached through the host's server. For chat only a log line is written. Frames reaching
 * this handler are logged by class name and then released by SimpleChannelInboundHandler, and
 * client handshake events are only logged.
 */
package app.session2;

import android.util.Log;

import server.SessionServer;
import app.session.TransferRequestHandler;
import app.transfer.types.TransferChannel;

import com.quavetia.app.transfer.service.session.SessionService.SessionStub;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler.ClientHandshakeStateEvent;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler.HandshakeComplete;

import java.net.InetSocketAddress;

public final class SubprotocolHandler extends SimpleChannelInboundHandler {

    /**
     * Marker type with no members; the instance passed in must actually be a
     * SessionServer.ChannelHost, because the handshake path casts it.
     */
    public interface SessionHost {}

    public final SessionHost host;

    public SubprotocolHandler(SessionHost host) {
        this.host = host;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
        // Every message is cast to WebSocketFrame, so only frames may reach this handler.
        Log.d("c", "read ws-frame " + ((WebSocketFrame) msg).getClass().getSimpleName());
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
        if(ClientHandshakeStateEvent.HANDSHAKE_ISSUED.equals(event)) {
            Log.d("c", "hand shake start");
        } else if(ClientHandshakeStateEvent.HANDSHAKE_TIMEOUT.equals(event)) {
            Log.d("c", "hand shake timeout");
        } else if(event instanceof HandshakeComplete) {
            HandshakeComplete completeEvent = (HandshakeComplete) event;
            // This cast, and the one on the server's listener, run for every completed handshake,
            // whatever subprotocol was chosen.
            SessionServer.ChannelHost serverHost = (SessionServer.ChannelHost) this.host;
            String subprotocol = completeEvent.selectedSubprotocol();
            Channel channel = ctx.channel();
            // Comparing from the constant's side means a null subprotocol, when none was
            // negotiated, matches neither branch and leaves the pipeline unchanged.
            if(TransferChannel.ftp.name().equals(subprotocol)) {
                // Swap the generic sub-protocol handler for the file transfer handler.
                ChannelPipeline cp = ctx.pipeline();
                InetSocketAddress socketAddress = (InetSocketAddress) channel.remoteAddress();
                SessionStub stub = (SessionStub) serverHost.server.listener;
                // The pipeline must hold a handler named "ws-sub"; after the swap the new handler
                // sits in its place and receives the frames that follow.
                cp.replace("ws-sub", "ws-ftp", new TransferRequestHandler(socketAddress, stub.service.taskListener));
            } else if(TransferChannel.chat.name().equals(subprotocol)) {
                Log.d("c", "todo add to session center");
            }
            Log.d("c", "hand shake success, " + completeEvent.selectedSubprotocol());
        } else {
            super.userEventTriggered(ctx, event);
        }
    }
}
