/*
 * Opens a session, reports the local device and asks the device to reload a stored task, emitting
 * the session only if both replies are true. Each request is awaited with blockingGet on the
 * subscribing thread, and every failure path closes the session before the error is emitted.
 */
package app.transfer.scan;

import android.util.Log;

import app.rx.Mapper;
import client.SessionFactory;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.TaskReloadReq;
import com.quavetia.app.transfer.db.entity.TransTask;

import transfer.error.TransferException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.net.InetAddress;

import app.session.ActionHandler;
import app.session.BaseSession;
import app.session.SessionResultConsumer;
import app.session.TransferSession;

public final class TaskReloadEmitter implements SingleOnSubscribe {
    public final InetAddress address;
    public final int port;
    public final TransTask task;

    public TaskReloadEmitter(InetAddress address, int port, TransTask task) {
        this.address = address;
        this.port = port;
        this.task = task;
    }

    @Override
    public final void subscribe(SingleEmitter listener) {
        final TransTask task = this.task;
        final TransferSession conn = SessionFactory.create(this.address, this.port);

        // blockingGet rethrows checked errors wrapped in a RuntimeException, which is why the
        // catch unwraps a TransferException cause.
        try {
            DeviceInfo device = DeviceInfo.forLocalDevice();
            boolean auth = (Boolean) conn.request("/report/client-dev",
                    BaseSession.gson.toJson(device)).map(new ActionHandler(0)).blockingGet();

            Log.d("ScanTaskReloadVM", ("srcId: " + task.getSrcId()
                    + "   taskTime: " + task.getTaskTime()) + "   totalSize: " + task.getSizeTotal());

            long taskId = task.getId();
            // The request body comes from TaskReloadReq.fromTask; the doOnSuccess step receives
            // the session and task id before blockingGet returns the result.
            Single reloadRequest = conn.request("/reload/task",
                    BaseSession.gson.toJson(TaskReloadReq.fromTask(task))).map(new Mapper(1));
            boolean result = (Boolean) reloadRequest.doOnSuccess(new SessionResultConsumer(conn, taskId))
                    .blockingGet();

            // Both requests have completed by now, so a disposed subscriber still needs the
            // session closed.
            if(listener.isDisposed()) {
                conn.close();
            } else if(Boolean.FALSE.equals(auth) || Boolean.FALSE.equals(result)) {
                // A false reply to either request ends up in the catch, which closes the session
                // and emits this exception.
                throw new Exception("连接失败");
            } else {
                listener.onSuccess(conn);
            }
        } catch (Exception e) {
            conn.close();
            // unwrap transfer errors that arrive wrapped in a RuntimeException
            listener.onError(e instanceof RuntimeException && e.getCause() instanceof TransferException ? e.getCause() : e);
        }
    }
}
