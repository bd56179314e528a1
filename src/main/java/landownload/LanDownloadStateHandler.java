/*
 * Keeps the LAN download screen in step with the task status. onChanged shows only the view for
 * the new status, and for wait it reads the bound service's counts to choose texts; completion
 * adds the source device to the subtitle. onAction queries the service, and accept reports a
 * failed start in a dialog. Every callback reads the activity's binding, service and view model,
 * so the binding must exist before any of them runs.
 */
package landownload;

import android.os.RemoteException;
import android.view.View;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.service.lan.LanDownloader;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import dialog.MessageDialog;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TaskStatus;

import java.util.Map;

/***
 * 传输状态监听器
 */
public final class LanDownloadStateHandler implements TransActionView.TransActionListener, Observer, io.reactivex.functions.Consumer {
    /**
     * The screen whose binding, service, view model and snackbar each callback reads; it is held
     * for the handler's whole lifetime.
     */
    public final LanDownloadActivity activity;

    public LanDownloadStateHandler(LanDownloadActivity activity) {
        this.activity = activity;
    }

    // 状态改变
    @Override
    public void onChanged(Object arg) {

        // A value of any other type makes this cast throw.
        TaskStatus status = (TaskStatus) arg;

        final LanDownloadActivity a = this.activity;

        // Only the view keyed by the current status stays visible. A null status hides them all.
        for (Map.Entry<TaskStatus, View> entry : a.stateViews.entrySet()) {
            entry.getValue().setVisibility(status != null && status.equals(entry.getKey()) ? View.VISIBLE : View.GONE);
        }

        // The wait texts depend on the count, read as a percentage. 0 means not started, 1 to 99
        // means partly downloaded, and 100 or more means finished, with or without failures.
        if (TaskStatus.wait.equals(status)) {
            // With no bound service the wait branch changes nothing, so the earlier texts stay.
            LanDownloader remoteService = a.service;
            if (remoteService != null) {
                try {
                    // This count is used as a percentage against 100. For example, 60 gives
                    // ofProgress(100, 60).
                    int countTotal = remoteService.getDownloadedCount();
                    // Treated as the number of failed items; it only matters once the count
                    // reaches 100.
                    int errorCount = remoteService.getErrorCode();


                    String actionTip, extraMessage;
                    TransStateText transStateText;

                    // Stays null when no task is loaded, so the network hint is kept.
                    String source = null;

                    TransTaskDir taskDir = this.activity.viewModel.currentTask;
                    if (taskDir != null) {
                        source = taskDir.task.getSrcDevice();
                    }

                    // 根据传输情况显示消息
                    if (countTotal == 0) {
                        actionTip = a.getString(R.string.tip_end_wait_action_start);
                        extraMessage = "请和共享设备保持在同一网络";
                        // When the source device is known, its name replaces the network hint.
                        if (source != null) {
                            extraMessage = "设备：" + source;
                        }
                        // Falls back to 0 when no task is loaded. For example, a count of 0 with a
                        // task gives ofEstimatedTime of its total cost time.
                        long estimateTime = 0;
                        TransTaskDir dir = this.activity.viewModel.currentTask;
                        if (dir != null) {
                            estimateTime = dir.resource.meta.getTotalCostTime();
                        }
                        transStateText = TransStateText.ofEstimatedTime(estimateTime);
                    } else if (countTotal < 100) {
                        // For example, a count of 60 takes this branch, with the continue tip and
                        // ofProgress(100, 60).
                        actionTip = a.getString(R.string.tip_end_wait_action_continue);
                        extraMessage = "请和共享设备保持在同一网络";

                        if (source != null) {
                            extraMessage = "设备：" + source;
                        }
                        transStateText = TransStateText.ofProgress(100, countTotal);
                    } else if (errorCount > 0) {
                        // For example, a count of 100 with 3 errors gives the retry tip, a message
                        // starting with 3, and ofFailures(3).
                        actionTip = a.getString(R.string.tip_complete_fail_action);
                        extraMessage = errorCount + "项下载失败，点击重试";
                        transStateText = TransStateText.ofFailures(errorCount);
                    } else {
                        // A count of 100 or more with no errors keeps the continue wording; 100
                        // gives ofProgress(100, 100).
                        actionTip = a.getString(R.string.tip_end_wait_action_continue);
                        extraMessage = "请和共享设备保持在同一网络";
                        if (source != null) {
                            extraMessage = "设备：" + source;
                        }
                        transStateText = TransStateText.ofProgress(100, countTotal);
                    }


                    ((TransActionView) a.binding.actionView).setTexts("从共享设备中下载文件", extraMessage, actionTip);

                    TransResourceView resourceView = (TransResourceView) a.binding.resourceView;
                    resourceView.setStateText(transStateText);

                } catch (RemoteException e) {
                    // A failed remote call leaves both the action texts and the state text as they
                    // were, because neither is set before the calls return.
                    LanDownloadActivity.LOG.debug("service remote call fail");
                    e.printStackTrace();
                }
            }
        } else if (TaskStatus.completeSuccess.equals(status)) {
            // On success, the source device is added as a second line of the subtitle.
            String subTitle = this.activity.getString(R.string.tip_lan_down_success);

            String source = null;
            TransTaskDir taskDir = this.activity.viewModel.currentTask;
            if (taskDir != null) {
                source = taskDir.task.getSrcDevice();
            }


            // Without a source, the plain success string is used as the subtitle.
            if (source != null) {
                subTitle = String.format("%s\n设备：%s", subTitle, source);
            }

            TransResourceView resourceView = (TransResourceView) a.binding.resourceView;
            resourceView.setStateText(TransStateText.ofSuccess());
            a.binding.subTitle.setText(subTitle);
        }
    }

    @Override
    public void onAction() {
        final LanDownloadActivity activity = this.activity;

        try {
            // Assumes the service is bound. Only a RemoteException is reported to the user.
            boolean result = activity.service.isFinished();
            // The returned flag is only logged; this method changes nothing on screen unless the
            // call throws.
            LanDownloadActivity.LOG.debug("stop download result: " + result);
        } catch (RemoteException e) {
            e.printStackTrace();
            // The activity's shared snackbar is reused, so its previous text is replaced.
            activity.snackbar.setText("取消下载失败");
            activity.snackbar.show();
        }
    }

    @Override
    public void accept(Object arg) {
        // Any start failure opens a dialog tagged "TransFail" that cannot be cancelled.
        Throwable throwable = (Throwable) arg;
        // Logged with its stack trace before the dialog is shown.
        LanDownloadActivity.LOG.errorWithThrowable("start upload fail", throwable);

        MessageDialog.MessageDialogArgs args = new MessageDialog.MessageDialogArgs("上传失败", null);
        args.cancelable = false;
        // Title only; the message is null.
        MessageDialog.newInstance(args).show(this.activity.getSupportFragmentManager(), "TransFail");
    }
}
