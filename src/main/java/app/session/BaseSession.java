/*
 * Base for sessions built on SessionHandler: it shares one Gson instance, passes 0 to the
 * superclass for a server and 1 otherwise, logs caught channel exceptions before passing them on,
 * and ignores commands by default.
 */
package app.session;

import android.util.Log;

import app.session2.SessionHandler;

import com.google.gson.Gson;

import io.netty.channel.ChannelHandlerContext;

public abstract class BaseSession extends SessionHandler {

    public static final Gson gson = new Gson();

    public BaseSession(boolean server) {
        super(server ? 0L : 1L);
    }

    @Override
    public final void exceptionCaught(ChannelHandlerContext context, Throwable t) throws Exception {
        Log.e("a", "exception ", t);
        super.exceptionCaught(context, t);
    }

    @Override
    public void onCommand(String[] args) {
    }
}
