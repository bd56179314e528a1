/*
 * Process-wide transfer settings, built once in the static initializer: the TransferChannel values
 * joined by commas, and one shared Netty NIO event loop group.
 */
package app.transfer.callback;

import android.text.TextUtils;

import app.transfer.types.TransferChannel;

import io.netty.channel.nio.NioEventLoopGroup;

public final class TransferConfig {

    public static final String typeNames;

    public static final NioEventLoopGroup eventLoopGroup;

    static {
        typeNames = TextUtils.join(",", TransferChannel.values());
        eventLoopGroup = new NioEventLoopGroup(); // 系统默认
    }

}
