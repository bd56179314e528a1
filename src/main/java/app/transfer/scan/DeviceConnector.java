/*
 * Opens a session to a device and emits it once the device accepts the local device report; as a
 * Consumer it instead records a failed page load on a list view model. Each interface method casts
 * target to its own type, so a connector built for one role must not be used for the other.
 */
package app.transfer.scan;

import client.SessionFactory;

import com.quavetia.app.transfer.bo.DeviceInfo;

import io.reactivex.SingleOnSubscribe;

import java.net.InetAddress;

import app.session.TransferSession;

import app.order.OrderListViewModel;

import io.reactivex.SingleEmitter;

import app.session.ActionHandler;
import app.session.BaseSession;

import app.transfer.types.LoadState;

// Serves two roles: connects to a device (target is the address, page the port)
// and handles a failed page load (target is the list view model).
public final class DeviceConnector implements SingleOnSubscribe, io.reactivex.functions.Consumer {
    public final Object target;
    public final int page;

    public DeviceConnector(Object target, int page) {
        this.target = target;
        this.page = page;
    }

    @Override
    public final void subscribe(SingleEmitter listener) {
        final TransferSession session = SessionFactory.create((InetAddress) target, page);
        try {
            final DeviceInfo device = DeviceInfo.forLocalDevice();
            // blockingGet waits on the subscribing thread for the report reply; a null reply fails
            // the unboxing and lands in the catch, which closes the session and emits the error.
            boolean auth = (Boolean) session.request("/report/client-dev",
                BaseSession.gson.toJson(device)).map(new ActionHandler(0)).blockingGet();

            // A disposed subscriber gets nothing, so the session is closed here rather than left
            // open.
            if (listener.isDisposed()) {
                session.close();
            } else if (Boolean.FALSE.equals(auth)) {
                // Thrown inside the try, so the catch below closes the session and passes this
                // exception to the emitter.
                throw new Exception("连接失败");
            } else {
                listener.onSuccess(session);
            }
        } catch (Exception e) {
            session.close();
            listener.onError(e);
        }
    }

    @Override
    public final void accept(Object o) {
        OrderListViewModel viewModel = (OrderListViewModel) target;

        Throwable throwable = (Throwable) o;
        viewModel.loadState.setValue(LoadState.loadFail);
        viewModel.pendingRequest = null;

        // With page 3 and a message of timeout, the log reads load page[3] fail by timeout; a null
        // throwable gives an empty reason.
        Object[] args = {page, throwable != null ? throwable.getMessage() : ""};
        viewModel.logger.debugFormat("load page[%d] fail by %s", args);
    }
}
