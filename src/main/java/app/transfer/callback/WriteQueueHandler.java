/*
 * Processes queued write requests one at a time on the looper thread given to the constructor.
 * Producers append WriteRequest entries to the blocking deque. A WRITE_STEP message takes one
 * entry, hands it to the listener's dispatch or onRequest according to its immediate flag,
 * releases it, and posts the next WRITE_STEP, so once started the handler keeps polling. An INIT
 * message instead releases every pending request, clears the deque and quits the looper.
 */
package app.transfer.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;

public final class WriteQueueHandler extends Handler {

    public static final int IDLE = 0;

    static final int INIT = 1000;

    private static final int WRITE_STEP = 1001;

    public final LinkedBlockingDeque<WriteRequest> queue = new LinkedBlockingDeque<>();

    public final long threadId;

    /**
     * Producers read this before appending; while it is true, SessionTask does not add its
     * request.
     */
    public boolean closed = false;

    public Listener listener;

    public WriteQueueHandler(@NonNull Looper looper) {
        super(looper);
        threadId = looper.getThread().getId();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == INIT) {
            WriteRequest[] requests = queue.toArray(new WriteRequest[0]);
            String message = String.format(Locale.US, "quit write queue quit with %d requests", requests.length);
            Log.d("g", message);
            for (WriteRequest request : requests) {
                if (request != null && request.request != null) {
                    request.request.release();
                }
            }
            queue.clear();
            getLooper().quit();
            return;
        }
        if (msg.what == WRITE_STEP) {
            try {
                // take blocks the looper thread until a request arrives, so no other message on
                // this looper is handled while the deque is empty.
                final WriteRequest takeValue = queue.take();
                try {
                    if (listener != null && takeValue != null) {
                        if (takeValue.immediate) {
                            listener.dispatch(takeValue.request);
                        } else {
                            listener.onRequest(takeValue.request);
                        }
                    }
                } finally {
                    if (takeValue != null && takeValue.request != null) {
                        // Released after the listener returns or throws, and also when no listener is set.
                        takeValue.request.release();
                    }
                }

            } catch (InterruptedException stop) {
                removeMessages(WRITE_STEP);
                Log.d("g", "queue process interrupt : " + stop.getMessage());
            } catch (Exception exception) {
                removeMessages(WRITE_STEP);
                Log.e("g", "write process fail", exception);
            } finally {
                // Posted in every case, even after an exception or interrupt, so one failed
                // request does not stop the loop.
                sendEmptyMessage(WRITE_STEP);
            }
        }
    }

    /**
     * Compares the calling thread with the looper thread id captured at construction.
     */
    public boolean isOwnerThread() {
        return Thread.currentThread().getId() == threadId;
    }

    public static final class WriteRequest {

        public final boolean immediate;

        public final Request request;

        public WriteRequest(Request request, boolean immediate) {
            this.immediate = immediate;
            this.request = request;
        }

    }

    public interface Listener {

        void dispatch(Request request);

        void onRequest(Request request);

    }

}
