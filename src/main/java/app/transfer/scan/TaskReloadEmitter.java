package app.transfer.scan;

import android.util.Log;

import client.Mapper;
import client.SessionFactory;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.TaskReloadReq;
import com.quavetia.app.transfer.db.entity.TransTask;

import error.TransferError;

import gb.r_2;

import java.net.InetAddress;

import sb.j_2;

import app.session.ActionHandler;
import app.session.BaseSession;
import app.session.SessionResultConsumer;
import session.TransferSession;

/**
 * Connects, reports this device, and asks the peer to reload the stored task. The session is
 * emitted only if both requests succeed.
 */
public final class TaskReloadEmitter implements r_2 {
    public final InetAddress address;
    public final int port;
    public final TransTask task;

    public TaskReloadEmitter(InetAddress address, int port, TransTask task) {
        this.address = address;
        this.port = port;
        this.task = task;
    }

    @Override
    public final void c(sb.a_2.a_3 listener) {
        final TransTask task = this.task;
        // Created before the try, so every failure path closes it.
        final TransferSession conn = SessionFactory.create(this.address, this.port);

        try {
            DeviceInfo device = DeviceInfo.forLocalDevice();
            boolean auth = (Boolean) new j_2<>(conn.request("/report/client-dev",
                    BaseSession.gson.toJson(device)), new ActionHandler(0)).d();

            // A null task throws here and is reported through onError.
            Log.d("ScanTaskReloadVM", ("srcId: " + task.getSrcId()
                    + "   taskTime: " + task.getTaskTime()) + "   totalSize: " + task.getSizeTotal());

            long taskId = task.getId();
            j_2 reloadRequest = new j_2<>(conn.request("/reload/task",
                    BaseSession.gson.toJson(TaskReloadReq.fromTask(task))), new Mapper(1));
            // Both requests run before the disposal check. A null result fails on unboxing and is
            // caught below.
            boolean result = (Boolean) new sb.f_2<>(reloadRequest, new SessionResultConsumer(conn, taskId))
                    .d();

            // A subscriber disposed meanwhile gets nothing, and the session is closed.
            if(listener.isDisposed()) {
                conn.close();
            } else if(Boolean.FALSE.equals(auth) || Boolean.FALSE.equals(result)) {
                throw new Exception("连接失败");
            } else {
                listener.c(conn);
            }
        } catch (Exception e) {
            conn.close();
            // unwrap transfer errors that arrive wrapped in a RuntimeException
            listener.onError(e instanceof RuntimeException && e.getCause() instanceof TransferError ? e.getCause() : e);
        }
    }
}
