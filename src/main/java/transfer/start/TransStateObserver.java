/*
 * Reacts to each ConnectionStatus from the task model by showing the one view mapped to it in
 * stateViews, then filling texts for that status. waitStart and doing set action texts on the
 * shared connected view, and completeFail sets a message holding the failure count. Every status
 * except doing also puts the model's state text on the resource view.
 */
package transfer.start;

import androidx.lifecycle.Observer;

import app.transfer.types.ConnectionStatus;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import app.transfer.task.TransTaskDir;

import java.util.Locale;

import android.view.View;

public final class TransStateObserver implements Observer {

    public final StartTaskFragment fragment;

    public TransStateObserver(StartTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        ConnectionStatus state = (ConnectionStatus) o;
        fragment.logger.debug("state change: " + state);
        // hide view
        for (View value : fragment.stateViews.values()) {
            value.setVisibility(View.GONE);
        }
        // display view
        View target = fragment.stateViews.get(state);
        // A status with no entry, or null, leaves every state view hidden.
        if (null != target)
            target.setVisibility(View.VISIBLE);
        //
        // config view
        //
        if (ConnectionStatus.disConnect.equals(state)) {

            TransStateText text = fragment.taskModel.getStateText();
            TransResourceView transView = (TransResourceView) fragment.binding.transView;
            transView.setStateText(text);

        } else if (ConnectionStatus.waitStart.equals(state)) {

            String title = fragment.getString(R.string.tip_wait_start);
            String msg = fragment.getString(R.string.tip_wait_start_msg);
            String btn = fragment.getString(R.string.tip_wait_start_action);
            TransActionView trans = (TransActionView) fragment.binding.connectedView;
            trans.setTexts(title, msg, btn);

            TransStateText text = fragment.taskModel.getStateText();
            TransResourceView transView = (TransResourceView) fragment.binding.transView;
            transView.setStateText(text);

        } else if (ConnectionStatus.doing.equals(state)) {

            // doing leaves the resource view's state text unchanged; its percent comes from the
            // progress observer.
            String title = fragment.getString(R.string.tip_doing);
            String msg = fragment.getString(R.string.tip_doing_msg);
            String btn = fragment.getString(R.string.tip_doing_action);
            TransActionView trans = (TransActionView) fragment.binding.connectedView;
            trans.setTexts(title, msg, btn);

        } else if (ConnectionStatus.completeSuccess.equals(state)) {

            TransStateText text = fragment.taskModel.getStateText();
            TransResourceView transView = (TransResourceView) fragment.binding.transView;
            transView.setStateText(text);

        } else if (ConnectionStatus.completeFail.equals(state)) {

            String btn = fragment.getString(R.string.tip_complete_fail_action);
            String title = fragment.getString(R.string.tip_complete_fail);
            String msg = fragment.getString(R.string.tip_complete_fail_msg);
            // Stays 0 when the task failed to load.
            int countFail = 0;
            TransTaskDir taskDir = fragment.taskModel.taskHandle;
            if (null != taskDir) {
                countFail = taskDir.task.getCountFail();
            }
            // The message resource is used as a format string that takes the failure count, e.g. 3
            // failed items puts 3 into the text; Locale.US fixes the digit format.
            msg = String.format(Locale.US, msg, countFail);
            TransActionView trans = (TransActionView) fragment.binding.completeFailView;
            trans.setTexts(title, msg, btn);

            TransStateText text = fragment.taskModel.getStateText();
            TransResourceView transView = (TransResourceView) fragment.binding.transView;
            transView.setStateText(text);
        }
    }
}
