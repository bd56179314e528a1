/*
 * Binds a Netty server on the given port with the shared event loop group, and gives each accepted
 * channel the session codec plus a RequestHandler. A plain HTTP GET is answered with the file
 * named by callback.getAppSourceDir(), and then the connection is closed. When a WebSocket
 * handshake completes with the ftp subprotocol, the handler is swapped for a PeerSession. The
 * instance monitor guards localKey and pending: refreshKey rebuilds the ServerInfo from Build
 * fields and the current IPv4 addresses, while waitForSessionBuildRequest and destroy refuse a
 * BuildConnection that is replaced or left over.
 */
package com.quavetia.app.transfer.service.transfer;

import android.content.ContentResolver;
import android.os.Build;
import android.util.Log;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.busyness.transfer.build.BuildConnection;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.session.BaseSession;
import app.transfer.callback.TransferConfig;
import app.transfer.types.TransferChannel;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.DefaultFileRegion;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import server.SessionServer;

/**
 * This phone's server on a fixed port. A browser that opens it gets the app's installation package
 * (the Wi-Fi share codes point here); another phone opens the session's WebSocket on the same
 * port, as with the SessionServer, and reports its device there.
 */
public class TransferServer {

    public final int port;
    public final ResourceCallback callback;
    public final Channel channel;
    /**
     * Set by the constructor through refreshKey and replaced on each later refresh, so it is never
     * null once construction returns.
     */
    public ServerInfo localKey;
    /**
     * At most one connection is held here at a time; a different one replacing it is refused
     * first.
     */
    public BuildConnection pending;

    /**
     * Blocks until the bind finishes. sync rethrows a bind failure such as a port already in use,
     * so no half-started server is returned.
     */
    public TransferServer(int port, ResourceCallback callback) throws InterruptedException {
        this.port = port;
        this.callback = callback;
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(TransferConfig.eventLoopGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The name "ws-sub" is what userEventTriggered replaces, so the two names
                        // must stay in step.
                        SessionServer.addSessionCodec(ch.pipeline()).addLast("ws-sub", new RequestHandler());
                    }
                });
        // This is the listening channel; closing it in destroy stops new connections from being
        // accepted.
        channel = bootstrap.bind(port).sync().channel();
        // Called last, so port is already set when the ServerInfo is built.
        refreshKey();
    }

    /**
     * Reads this phone's IPv4 addresses again, for example after the Wi-Fi changed.
     */
    public final synchronized ServerInfo refreshKey() {
        ServerInfo.Device device = new ServerInfo.Device();
        device.brand = Build.BRAND;
        device.model = Build.MODEL;
        device.name = Build.DEVICE;
        // A new ServerInfo is built instead of changing the old one, so callers that got an
        // earlier instance keep its values.
        localKey = new ServerInfo(device, localIps(), port);
        return localKey;
    }

    public final synchronized ServerInfo getLocalKey() {
        return localKey;
    }

    /**
     * Keeps the connection until the user answers it; a connection still pending before is
     * refused.
     */
    public final synchronized void waitForSessionBuildRequest(BuildConnection callback) {
        // Passing the same callback again only reassigns it; only a different callback causes the
        // earlier one to be refused.
        if (pending != null && pending != callback) {
            pending.refuseBuildConnection();
        }
        pending = callback;
    }

    public final void destroy() throws InterruptedException {
        synchronized (this) {
            if (pending != null) {
                pending.refuseBuildConnection();
                pending = null;
            }
        }
        // The close is awaited outside the synchronized block, so the synchronized methods are not
        // held up while the channel shuts down.
        channel.close().sync();
    }

    public static List<String> localIps() {
        List<String> ips = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) ips.add(address.getHostAddress());
                }
            }
        } catch (SocketException e) {
            // On failure the addresses gathered so far are returned, and that list may be empty.
            Log.d("TransferServer", "list ip fail: " + e.getMessage());
        }
        return ips;
    }

    /**
     * getAppSourceDir is read on every HTTP request, so a changed path takes effect on the next
     * download.
     */
    public interface ResourceCallback {

        ContentResolver getResolver();

        String getAppSourceDir();
    }

    /**
     * Answers a plain HTTP request with the installation package, and swaps itself for a
     * PeerSession once another phone has opened the session's WebSocket.
     */
    public class RequestHandler extends SimpleChannelInboundHandler<Object> {

        public RequestHandler() {
            // Auto-release is off. channelRead0 therefore releases the HTTP request itself, and
            // messages passed on keep their reference for the next handler.
            super(false);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            // Anything that is not a full HTTP request goes down the pipeline untouched.
            if (!(msg instanceof FullHttpRequest)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest request = (FullHttpRequest) msg;
            try {
                File apk = new File(callback.getAppSourceDir());
                // The method is checked before the file exists, so a POST gets 405 even when the
                // file is missing.
                if (!HttpMethod.GET.equals(request.method())) {
                    writeStatus(ctx, HttpResponseStatus.METHOD_NOT_ALLOWED);
                } else if (!apk.isFile()) {
                    writeStatus(ctx, HttpResponseStatus.NOT_FOUND);
                } else {
                    HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
                    response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/vnd.android.package-archive");
                    // The length comes from the same File as the region written below, so the
                    // header matches the body sent.
                    response.headers().set(HttpHeaderNames.CONTENT_LENGTH, apk.length());
                    response.headers().set(HttpHeaderNames.CONTENT_DISPOSITION, "attachment; filename=\"" + apk.getName() + "\"");
                    ctx.write(response);
                    // DefaultFileRegion lets Netty send the file straight from disk without
                    // copying it into heap buffers where the transport supports it.
                    ctx.write(new DefaultFileRegion(apk, 0, apk.length()));
                    // The connection closes once the last content is written, so each connection
                    // serves one download.
                    ctx.writeAndFlush(LastHttpContent.EMPTY_LAST_CONTENT).addListener(ChannelFutureListener.CLOSE);
                }
            } finally {
                // Runs on every path, including an exception while writing, because auto-release
                // is off.
                request.release();
            }
        }

        /**
         * Sends an empty body with Content-Length 0 and closes the connection after the write.
         */
        public final void writeStatus(ChannelHandlerContext ctx, HttpResponseStatus status) {
            DefaultFullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status);
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, 0);
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
            // Handshakes for any other subprotocol, and all other events, go to super, which
            // passes them on down the pipeline.
            if (event instanceof WebSocketServerProtocolHandler.HandshakeComplete
                    && TransferChannel.ftp.name().equals(((WebSocketServerProtocolHandler.HandshakeComplete) event).selectedSubprotocol())) {
                // The replacement takes the same pipeline position, so later session messages on
                // this channel reach the PeerSession.
                ctx.pipeline().replace("ws-sub", "ws-ftp", new PeerSession());
            } else {
                super.userEventTriggered(ctx, event);
            }
        }
    }

    /**
     * Server end of another phone's session: it answers the device report as the SessionServer's
     * handler does, and nothing else.
     */
    public static class PeerSession extends BaseSession {

        /**
         * Stays null until a report parses, so the close log shows null for a peer that never
         * reported.
         */
        public DeviceInfo device;

        public PeerSession() {
            super(true);
        }

        @Override
        public void onRequest(Request request) {
            if ("/report/client-dev".equals(request.path)) {
                DeviceInfo info = gson.fromJson(request.data, DeviceInfo.class);
                // Gson returns null for empty input, so an empty report is answered with code 1
                // instead of being stored.
                if (info == null) {
                    writeResponseWithCode(request, 1, "连接异常");
                } else {
                    device = info;
                    writeTextResponse(request, "true");
                }
            } else {
                writeResponseWithCode(request, 1, "未知请求");
            }
        }

        @Override
        public void onSessionClosed() {
            Log.d("TransferServer", "peer session closed: " + device);
        }
    }
}
