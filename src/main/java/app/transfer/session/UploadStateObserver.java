/*
 * Switches the fragment's layouts and status text whenever the view model's state changes, and
 * serves as the running layout's action, which calls isFinished on the uploader. Visibility is
 * driven by the fragment's viewsByState map. Failure, success and waiting each also set the
 * resource view's status text, with failure reading the error code and waiting reading the
 * uploaded count from the uploader. Any other status changes only visibility.
 */
package app.transfer.session;

import android.os.RemoteException;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.util.logging.TaggedLogger;
import app.transfer.types.ConnectionStatus;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.widget.TransActionView;

import java.util.Locale;
import java.util.Objects;

public final class UploadStateObserver implements Observer<ConnectionStatus>, TransActionView.TransActionListener {

    public final LanTransStartFragment fragment;

    public UploadStateObserver(LanTransStartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        var f = fragment;
        // Returns without any effect before the service connects; a RemoteException from the call
        // is only logged.
        if (null == f.uploader) {
            return;
        }
        try {
            f.uploader.isFinished();
        } catch (RemoteException e) {
            f.logger.errorWithThrowable("remote invoke, stop upload fail", e);
        }
    }

    @Override
    public void onChanged(@Nullable ConnectionStatus status) {
        var fragment = this.fragment;
        TaggedLogger logger = fragment.logger;
        logger.debug("upload state: " + status);
        // A null or unmapped status matches no key, so every layout is hidden.
        for (var viewYes : fragment.viewsByState.entrySet()) {
            boolean isThis = Objects.equals(status, viewYes.getKey());
            viewYes.getValue().setVisibility(isThis ? View.VISIBLE : View.GONE);
        }

        try {
            if (ConnectionStatus.completeFail.equals(status)) {
                int errorCode = fragment.uploader.getErrorCode();

                String tipAction = fragment.getString(R.string.tip_complete_fail_action);
                String tipTitle = fragment.getString(R.string.tip_complete_fail);
                String tipMsg = fragment.getString(R.string.tip_complete_fail_msg);
                // The error code is formatted into the failure message with Locale.US, so its
                // digits come out in ASCII.
                tipMsg = String.format(Locale.US, tipMsg, errorCode);

                fragment.binding.completeFailLayout.setTexts(tipTitle, tipMsg, tipAction);
                fragment.binding.transView.setStateText(TransStateText.ofFailures(errorCode));
            }
            else if (ConnectionStatus.completeSuccess.equals(status)) {
                fragment.binding.transView.setStateText(TransStateText.ofSuccess());
            }
            else if (ConnectionStatus.waitStart.equals(status)) {
                int count = fragment.uploader.getUploadedCount();
                TransStateText text;
                // With nothing uploaded yet, the text comes from the session's total size, or 0
                // when there is no session; otherwise it comes from the count out of 100.
                if (0 == count) {
                    var session = fragment.viewModel.session;
                    long speed = 0;
                    if (null != session) {
                        speed = session.resource.meta.getTotalSize();
                    }
                    text = TransStateText.ofEstimatedTime(speed);
                }
                else {
                    long total = 100;
                    text = TransStateText.ofProgress(total, count);
                }
                fragment.binding.transView.setStateText(text);
            }
        } catch (RemoteException e) {
            logger.errorWithThrowable("remote invoke fail.",e);
        }
    }
}
