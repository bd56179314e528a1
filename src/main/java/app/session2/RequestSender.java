/*
 * Turns a session request into an RxJava source. When a Single or Observable built from it is
 * subscribed, the emitter is stored under the request id in the session's text or binary emitter
 * map, the request is recorded as pending, and a write request is appended to the session's write
 * queue. The response side later finds the emitter by that id. If the queue is already closed,
 * subscribing throws RequestException, which Rx's create operators deliver to the subscriber as an
 * error.
 */
package app.session2;

import app.error.RequestException;
import app.transfer.callback.WriteQueueHandler;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class RequestSender implements SingleOnSubscribe, ObservableOnSubscribe {

    public final SessionHandler session;

    public final String requestId;
    public final Request request;

    public RequestSender(SessionHandler session, String requestId, Request request) {
        this.session = session;
        this.requestId = requestId;
        this.request = request;
    }

    @Override
    public void subscribe(SingleEmitter saveCallback) throws RequestException {
        // Both entries are stored before the closed check, so they stay even when the request is
        // rejected; TaskAction kind 0 removes the text entries for an id.
        session.textEmitters.put(requestId, saveCallback);
        session.pendingRequests.put(requestId, request);
        WriteQueueHandler queue = session.requestQueue;
        boolean queued;
        if(queue.closed) {
            queued = false;
        } else {
            queue.queue.addLast(new WriteQueueHandler.WriteRequest(request, true));
            queued = true;
        }
        if(!queued)
            throw new RequestException("请求发送失败");
    }

    @Override
    public void subscribe(ObservableEmitter saveCallback) throws RequestException {
        // Same steps as the Single path, except that the emitter is stored in the binary map.
        session.binaryEmitters.put(requestId, saveCallback);
        session.pendingRequests.put(requestId, request);
        WriteQueueHandler queue = session.requestQueue;
        boolean queued;
        if(queue.closed) {
            queued = false;
        } else {
            queue.queue.addLast(new WriteQueueHandler.WriteRequest(request, true));
            queued = true;
        }
        if(!queued)
            throw new RequestException("请求发送失败");
    }
}
