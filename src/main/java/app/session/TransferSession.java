/*
 * A client-side transfer session: it forwards close and command events to an optional listener,
 * answers every incoming request with code 1 and an unknown-request message, and holds the task
 * directory of the current transfer. downloadMedia asks the peer for one media item and returns
 * its content as a stream of Netty buffers.
 */
package app.session;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.trans.MediaItem;

import app.transfer.task.TransTaskDir;

import io.netty.buffer.ByteBuf;

import io.reactivex.Observable;

public final class TransferSession extends BaseSession {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set by TaskCallback.apply and SessionResultConsumer when a task directory is created or
     * opened; null until then.
     */
    public TransTaskDir task;

    /**
     * Optional: close and command events are dropped while it is null.
     */
    public SessionListener listener;

    public TransferSession() {
        super(false);
    }

    @Override
    public final void onSessionClosed() {
        SessionListener listener = this.listener;
        if (listener != null) {
            listener.onSessionClosed();
        }
    }

    @Override
    public final void onRequest(Request request) {
        // The session serves no request paths: every incoming request gets error code 1.
        writeResponseWithCode(request, 1, "未知请求");
    }

    @Override
    public final void onCommand(String[] params) {
        SessionListener listener = this.listener;
        if (listener != null) {
            listener.onCommand(params);
        }
    }

    /**
     * 会话监听器
     */
    public interface SessionListener {
        /**
         * Called when the client session has been closed.
         */
        void onSessionClosed();

        /**
         * Called with the arguments of a command received on the session.
         */
        void onCommand(String[] params);
    }

    public final Observable<ByteBuf> downloadMedia(MediaItem item) {

        // Only index, id, MIME type and album name are copied into the request, so no other field
        // of the item is sent.
        MediaItem newItem = new MediaItem();
        newItem.setIndex(item.getIndex());
        newItem.setId(item.getId());
        newItem.setMimeType(item.getMimeType());
        newItem.setAlbumName(item.getAlbumName());
        String mediaJson = gson.toJson(newItem);
        // Passes 3600 as the timeout; the emitted items are ByteBufs, which ActionCallback kind 1
        // releases.
        return requestWithTimeout(3600, "/download/media", mediaJson);
    }
}
