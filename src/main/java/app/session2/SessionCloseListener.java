/*
 * Tears a session down once its channel close completes. It releases any continuation request and
 * fails each emitter still waiting for a response. It then shuts the session's write queue and its
 * looper thread, and last notifies the session. Closing the queue makes later RequestSender
 * subscriptions fail instead of adding writes nobody will send.
 */
package app.session2;

import android.util.Log;

import app.transfer.callback.WriteQueueHandler;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import io.reactivex.ObservableEmitter;
import io.reactivex.SingleEmitter;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.Collection;

public final class SessionCloseListener implements ChannelFutureListener {

    public final SessionHandler session;

    public SessionCloseListener(SessionHandler session) {
        this.session = session;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void operationComplete(ChannelFuture future) {
        Log.d("i", "session closing");
        Request request = session.continuationRequest;
        // The field is cleared before the release so the session never holds a request that has
        // already been released.
        session.continuationRequest = null;
        if(request != null) {
            request.release();
        }
        // Fail every emitter that is still waiting for a response.
        for(SingleEmitter emitter : (Collection<SingleEmitter<String>>) session.textEmitters.values()) {
            // Disposed emitters are skipped because their subscribers are already gone; the map
            // entries themselves are not removed here.
            if(!emitter.isDisposed()) {
                emitter.onError(new Exception("connection closed"));
            }
        }
        for(ObservableEmitter emitter : (Collection<ObservableEmitter>) session.binaryEmitters.values()) {
            if(!emitter.isDisposed()) {
                emitter.onError(new Exception("connection closed"));
            }
        }
        WriteQueueHandler queue = session.requestQueue;
        if(queue != null) {
            // The flag is set before message 1000 is posted and the thread interrupted, so
            // whichever wakes the queue's thread finds it closed.
            queue.closed = true;
            queue.listener = null;
            queue.sendEmptyMessage(1000);
            queue.getLooper().getThread().interrupt();
        }
        Log.d("i", "session close success");
        // Runs last, after every waiting emitter has been failed and the queue shut.
        session.onSessionClosed();
    }
}
