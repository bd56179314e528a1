/*
 * Serves three roles, chosen by kind. Kind 0 is the connected view's action, which queries the
 * session for this task. Kind 1 draws positive progress on the resource view. Any other kind (2 in
 * use) follows session status events to bind or unbind this task's server.
 */
package transfer.start;

import android.os.RemoteException;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import app.transfer.presenter.ProgressSegment;

public final class TransEventObserver implements TransActionView.TransActionListener, Observer {

    public final int kind;
    public final StartTaskFragment fragment;

    public TransEventObserver(StartTaskFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 1: {
                // update progress
                Float progress = (Float) o;
                int code = StartTaskFragment.DEFAULT_CODE;
                // Null and the initial -1 are skipped.
                if (null != progress && progress > 0) {
                    TransResourceView resourceView = (TransResourceView) fragment.binding.transView;
                    PercentData data = new PercentData();
                    data.total = 1000L;
                    // Scales the fraction to thousandths, e.g. 0.4257 becomes 426 of a total of
                    // 1000.
                    data.addValue(Math.round(progress * 1000));
                    resourceView.setPercent(data);
                }
            }
            break;
            default: {
                // trans session status change
                ProgressSegment data = (ProgressSegment) o;
                // data.start is compared with this task's id, and events for other tasks are
                // ignored.
                if (fragment.taskModel.taskId == data.start) {
                    // update status
                    if (ProgressSegment.SegmentState.close.equals(data.owner)) {
                        // Unbinding detaches the listener and recomputes the state without a
                        // server, giving disConnect, completeFail or completeSuccess.
                        fragment.taskModel.bindSession(null);

                    } else if (ProgressSegment.SegmentState.open.equals(data.owner)) {
                        // get new server
                        if (null != fragment.session) {
                            try {
                                TransTaskViewModel taskModel = fragment.taskModel;
                                // Without a session service nothing is fetched, and the task stays
                                // unbound until TaskActionHandler receives one.
                                taskModel.bindSession(fragment.session.getServer(taskModel.taskId));
                            } catch (RemoteException e) {
                                fragment.logger.errorWithThrowable("get task server fail", e);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    //
    // trans action
    //
    @Override
    public final void onAction() {
        long taskId = fragment.taskModel.taskId;
        if (null != fragment.session) {
            try {
                // The returned value is not used; only a RemoteException is handled, by logging.
                fragment.session.isSessionActive(taskId);
            } catch (RemoteException e) {
                fragment.logger.errorWithThrowable("close session fail", e);
            }
        }
    }
}
