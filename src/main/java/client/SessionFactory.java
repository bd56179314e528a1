/*
 * Builds the receiving side's session in three blocking stages. It makes a TCP connect through
 * Netty, then runs the WebSocket upgrade with the ftp sub-protocol plus the app's handshake. Last,
 * it waits until the TransferSession, added at the end of the pipeline, reports ready. Any failure
 * after the connect closes the channel, so the caller gets either a ready session or an exception.
 */
package client;

import app.session.TransferSession;
import app.session2.HandshakeHandler;
import app.session2.HeartBeatHandler;
import app.transfer.callback.TransferConfig;
import app.transfer.types.TransferChannel;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.timeout.IdleStateHandler;

import io.reactivex.Single;

import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import server.SessionServer;

/**
 * Client bootstrap of the receiving side: connects to the sender's session server, negotiates the
 * ftp sub-protocol and returns a TransferSession that is ready for requests.
 */
public final class SessionFactory {

    /**
     * Unchecked variant of connect: runtime exceptions pass through unchanged, and checked ones
     * are wrapped in a RuntimeException.
     */
    public static TransferSession create(InetAddress address, int port) {
        try {
            return connect(address, port);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static TransferSession connect(InetAddress address, int port) throws Exception {
        final TransferSession session = new TransferSession();
        final HandshakeHandler handshake = new HandshakeHandler();
        // Builds a ws URI from the host address, the port and the server's PATH, with no user
        // info, query or fragment.
        URI uri = new URI("ws", null, address.getHostAddress(), port, SessionServer.PATH, null, null);
        final WebSocketClientProtocolHandler protocol = new WebSocketClientProtocolHandler(
                WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13,
                        TransferChannel.ftp.name(), true, new DefaultHttpHeaders(), SessionServer.MAX_FRAME_SIZE));
        Bootstrap bootstrap = new Bootstrap()
                .group(TransferConfig.eventLoopGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline pipeline = ch.pipeline();
                        // Reader idle after 30 seconds and writer idle after 10, with the combined
                        // check turned off; the handlers after it, such as the heartbeat, receive
                        // these idle events.
                        pipeline.addLast("idle", new IdleStateHandler(30, 10, 0));
                        pipeline.addLast("http", new HttpClientCodec());
                        // Joins the HTTP upgrade response into one message of at most 65536 bytes,
                        // so the WebSocket handshaker can read it whole.
                        pipeline.addLast("aggregator", new HttpObjectAggregator(65536));
                        pipeline.addLast("ws", protocol);
                        pipeline.addLast("beat", new HeartBeatHandler());
                        pipeline.addLast("handshake", handshake);
                    }
                });
        // sync blocks until the TCP connect finishes and throws if it fails; the 10 second connect
        // timeout bounds the wait.
        final Channel channel = bootstrap.connect(address, port).sync().channel();
        try {
            // await returns after 10 seconds even if the handshake is unfinished; isSuccess is
            // then false and the cause may be null.
            handshake.handshakePromise.await(10, TimeUnit.SECONDS);
            if (!handshake.handshakePromise.isSuccess()) {
                Throwable cause = handshake.handshakePromise.cause();
                throw new Exception("hand shake fail", cause);
            }
            // The Boolean value is ignored: blockingGet waits up to 10 seconds for success and
            // throws on an error or a timeout.
            Single.<Boolean>create(emitter -> {
                // The emitter is stored before the session joins the pipeline, so it is in place
                // as soon as the session starts receiving channel events.
                session.readyEmitter = emitter;
                channel.pipeline().addLast("ws-ftp", session);
            }).timeout(10, TimeUnit.SECONDS).blockingGet();
        } catch (Exception e) {
            // Closes the half-built connection before rethrowing, so a failed attempt leaves no
            // channel open.
            channel.close();
            throw e;
        }
        return session;
    }
}
