/*
 * Serves two roles for the task screen. As the failure view's action listener, it hands the loaded
 * task to the host's UserCallback. As an observer of the session profile, it records the session
 * service on the fragment and binds this task's server into the task model.
 */
package transfer.start;

import android.os.RemoteException;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.widget.TransActionView;

import app.dialog.UserCallback;
import app.transfer.ipc.ISessionService;
import app.transfer.task.TransTaskDir;

public final class TaskActionHandler implements TransActionView.TransActionListener, Observer {

    public final StartTaskFragment host;

    public TaskActionHandler(StartTaskFragment host) {
        this.host = host;
    }

    //
    // trans action
    //
    @Override
    public final void onAction() {
        // Three conditions must all hold: a session, an attached UserCallback and a loaded task.
        // Otherwise the action is dropped.
        if (null != host.session) {
            UserCallback listener = host.listener;
            if (null != listener) {
                TransTask task = null;
                TransTaskDir taskDir = host.taskModel.taskHandle;
                if (taskDir != null)
                    task = taskDir.task;
                if (null != task) {
                    listener.onTaskSelected(task);
                }
            }
        }
    }

    //
    // session change
    //
    @Override
    public final void onChanged(Object t) {
        ISessionService session = (ISessionService) t;
        // Stored even when null, which disables both action handlers until a session comes back;
        // the model's bound server is left as is.
        host.session = session;
        if (null != session) {
            try {
                TransTaskViewModel taskModel = host.taskModel;
                // Passing the fetched server rebinds the listener and recomputes the state. A
                // RemoteException skips bindSession and leaves the previous binding in place.
                taskModel.bindSession(session.getServer(taskModel.taskId));
            } catch (RemoteException e) {
                host.logger.errorWithThrowable("get task server fail", e);
            }
        }
    }
}
