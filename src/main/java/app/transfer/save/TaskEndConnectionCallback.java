/*
 * Like its sibling, serves as a click listener and a LiveData observer selected by type. Type 1
 * shows the state text in the resource view. Other observer types receive the activity-wide
 * connection and adopt it as endModel.client only when it is null or belongs to this transfer. The
 * click, bound to the doing panel, detaches the shared connection and closes it if still
 * connected.
 */
package app.transfer.save;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import java.util.Objects;

import app.session.TransferSession;
import app.transfer.task.TransTaskDir;

public final class TaskEndConnectionCallback implements TransActionView.TransActionListener, Observer {

    // 0: action of the doing view, 1: state text observer, other: connection observer
    public final int type;
    public final TransTaskEndFragment fragment;

    @Override
    public void onChanged(Object value) {
        switch (type) {
            case 1: {
                final TransStateText stateText = (TransStateText) value;
                ((TransResourceView) fragment.views.transTaskView).setStateText(stateText);
                return;
            }
            default: {
                TransferSession session = (TransferSession) value;
                final TransferViewModel endModel = fragment.endModel;
                final TransTaskDir taskDir = session != null ? session.task : null;
                // A null session is always accepted, so a disconnect clears the client; otherwise
                // the task id must equal transferId, so with transferId 5 a session for task 7 is
                // ignored and the current client kept.
                final boolean handle = session == null
                        || (taskDir != null && Objects.equals(taskDir.task.getId(), Long.valueOf(endModel.transferId)));
                if (handle) {
                    endModel.client = session;
                    endModel.updateState();
                }
                TransTaskEndFragment.LOG.debug("connection handled " + handle);
                return;
            }
        }
    }

    @Override
    public void onAction() {
        final TransTaskEndFragment fragment = this.fragment;
        final TransferViewModel endModel = fragment.endModel;
        // Only a screen that has adopted a client tears the connection down.
        if (endModel.client != null) {
            // 断开连接
            final MutableLiveData<TransferSession> connectionLive = fragment.taskModel.connectionLiveData;
            final TransferSession connection = connectionLive.getValue();
            if (connection != null) {
                // The listener is cleared first; setValue(null) then notifies active observers at
                // once, including this class's connection observer, which clears endModel.client.
                connection.listener = null;
                connectionLive.setValue(null);
            }
            // close is called only on a connection that is still connected.
            if (connection != null && connection.isConnected()) {
                // 取消连接
                connection.close();
            }
        }
    }

    public TaskEndConnectionCallback(TransTaskEndFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

}
