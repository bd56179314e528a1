/*
 * Starts a Netty WebSocket server on the shared event loop when constructed and exposes the bound
 * port. Each accepted socket gets the session codec chain followed by a SubprotocolHandler, which
 * receives a ChannelHost pointing back at this server. close shuts the listening channel and waits
 * for it.
 */
package server;

import app.session2.HeartBeatHandler;
import app.session2.SubprotocolHandler;
import app.transfer.callback.TransferConfig;

import exception.ServerStartException;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * WebSocket server of the sending side. It listens on a free port; every connection negotiates a
 * sub-protocol, and the ws-sub handler hands ftp connections to a TransferRequestHandler.
 */
public final class SessionServer {

    public static final String PATH = "/session";

    /**
     * 1 << 20 is 1048576 bytes, the largest WebSocket frame accepted.
     */
    public static final int MAX_FRAME_SIZE = 1 << 20;

    public final Callback listener;

    public final Channel channel;

    public final int port;

    /**
     * Blocks until the bind completes; any bind failure, including an interrupted wait, surfaces
     * as ServerStartException with the cause attached.
     */
    public SessionServer(Callback listener) throws ServerStartException {
        this.listener = listener;
        // One ChannelHost is shared by all connections, so every handler reaches the same server
        // and listener.
        final ChannelHost host = new ChannelHost(this);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(TransferConfig.eventLoopGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        addSessionCodec(ch.pipeline()).addLast("ws-sub", new SubprotocolHandler(host));
                    }
                });
        try {
            // Port 0 asks the system for any free port; the real number is read back from the
            // bound address below.
            channel = bootstrap.bind(0).sync().channel();
        } catch (Exception e) {
            throw new ServerStartException("session server start fail", e);
        }
        port = ((InetSocketAddress) channel.localAddress()).getPort();
    }

    /**
     * The handlers before a session's own one: idle timeout, HTTP, the WebSocket at PATH and the heartbeat.
     */
    public static ChannelPipeline addSessionCodec(ChannelPipeline pipeline) {
        // Order matters: bytes are decoded as HTTP and aggregated into whole requests of up to
        // 65536 bytes before the WebSocket handshake at PATH can run, and HeartBeatHandler sits
        // after it. IdleStateHandler(30, 0, 0) fires a reader-idle event after 30 seconds without
        // reads; typeNames lists the offered sub-protocols and true allows WebSocket extensions.
        return pipeline.addLast("idle", new IdleStateHandler(30, 0, 0))
                .addLast("http", new HttpServerCodec())
                .addLast("aggregator", new HttpObjectAggregator(65536))
                .addLast("ws", new WebSocketServerProtocolHandler(PATH, TransferConfig.typeNames, true, MAX_FRAME_SIZE))
                .addLast("beat", new HeartBeatHandler());
    }

    public final void close() throws IOException {
        // syncUninterruptibly waits for the close to finish without giving up when the thread is
        // interrupted.
        channel.close().syncUninterruptibly();
    }

    /**
     * Owner of the server; the connection handlers reach it through ChannelHost.server.listener.
     */
    public interface Callback {
    }

    public static final class ChannelHost implements SubprotocolHandler.SessionHost {

        public final SessionServer server;

        public ChannelHost(SessionServer server) {
            this.server = server;
        }
    }
}
