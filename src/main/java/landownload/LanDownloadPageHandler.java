/*
 * Drives the LAN download screen through callbacks that share one activity. Progress ticks refresh
 * the resource view from the bound remote service, and a type tap opens the matching viewer for
 * the current task. Submitted credentials are stored and the download is started again, and the Rx
 * consumer shows a tip dialog. Each callback reads the activity's binding, service and view model,
 * so those must be set before the callbacks fire.
 */
package landownload;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

import androidx.lifecycle.Observer;

import scanner.DismissAction;
import app.dialog2.MessageDialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.install.MediaInstallActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.widget.TransResourceView;

import store.LanPcAuthStore;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TransferType;

/***
 * 下载页面监听器
 */
public final class LanDownloadPageHandler implements TransResourceView.OnTypeClickListener, LanAuthWidget.AuthListener, Observer, io.reactivex.functions.Consumer {
    public final LanDownloadActivity activity;

    public LanDownloadPageHandler(LanDownloadActivity activity) {
        this.activity = activity;
    }

    // 进度更新
    @Override
    public void onChanged(Object arg) {
        // The value is the time the tick was produced, and ticks handled more than 1000 ms later
        // are dropped. For example, one stamped at 5000 and handled at 6200 is skipped, so a
        // backlog of ticks does not replay stale progress.
        Long time = (Long) arg;

        final LanDownloadActivity a = activity;

        // 超过1秒则直接放弃
        if (time == null || System.currentTimeMillis() - time > 1000) {
            return;
        }

        int percent;
        try {
            // With no bound service there is nothing to read, and the view keeps its last values.
            if (a.service == null) {
                return;
            }
            String[] names = a.service.getFileNames();
            percent = a.service.getDownloadedCount();
            // Speed text is set only when the service reports exactly two names, which are passed
            // to ofSpeed in order. Any other length leaves the state text unchanged.
            if (names != null && names.length == 2) {
                TransResourceView view = (TransResourceView) a.binding.resourceView;
                String first = names[0];
                view.setStateText(TransStateText.ofSpeed(first, names[1]));
            }

            // The downloaded count is added against a fixed total of 100, so a count of 42 is
            // shown as 42 of 100.
            PercentData data = new PercentData();
            data.total = 100L;
            data.addValue(percent);
            ((TransResourceView) a.binding.resourceView).setPercent(data);
        } catch (RemoteException e) {
            // A failed remote call skips this update.
            return;
        }
    }

    /**
     * 跳转到指定的资源浏览页面
     */
    @Override
    public void onTypeClick(TransferType type) {

        LanDownloadActivity a = this.activity;
        final long taskId = a.viewModel.taskId;
        TransTaskDir dir = a.viewModel.currentTask;
        TransData data;
        // Data exists only when there is a current task whose metadata holds a non-empty entry for
        // this type. Otherwise a short snackbar names the missing type.
        boolean hasData = dir != null && (data = dir.resource.meta.getData(type)) != null && data.getCount() > 0;
        if (!hasData) {
            Snackbar.make(a.binding.coordinator, String.format("不包含%s数据", TransferType.getLabel(type)), Snackbar.LENGTH_SHORT).show();
            return;
        }
        TransTaskDir current = a.viewModel.currentTask;
        // The current task is read again, and its list file for this type must also exist on disk.
        // If either is missing, the tap is ignored without a message.
        if (current == null || !current.resource.listFile(type).exists()) {
            return;
        }
        Intent intent;
        // Each supported type opens its own screen with its own action string and passes the task
        // id as the task.id extra. SMS builds its intent through its activity's factory, and any
        // other type does nothing.
        if (TransferType.contact.equals(type)) {
            intent = new Intent(a, ContactTransActivity.class);
            intent.setAction("ContactSelectActivity.action.view.install");
            intent.putExtra("task.id", taskId);
        } else if (TransferType.callLog.equals(type)) {
            intent = new Intent(a, TransCallLogActivity.class);
            intent.setAction("TransCallLogActivity.action.view.install");
            intent.putExtra("task.id", taskId);
        } else if (TransferType.sms.equals(type)) {
            intent = TransSmsDisplayActivity.createViewIntent(a, taskId);
        } else if (TransferType.media.equals(type)) {
            intent = new Intent(a, MediaInstallActivity.class);
            intent.setAction("MediaTransActivity.action.view.install");
            intent.putExtra("task.id", taskId);
        } else if (TransferType.apk.equals(type)) {
            intent = new Intent(a, ApkTransActivity.class);
            intent.setAction("ActivityEditorApp.action.view.install");
            intent.putExtra("task.id", taskId);
        } else if (TransferType.file.equals(type)) {
            intent = new Intent(a, TransFileActivity.class);
            intent.setAction("TransFileActivity.action.view.install");
            intent.putExtra("task.id", taskId);
        } else {
            return;
        }
        a.startActivity(intent);
    }

    /**
     * Credentials are saved under the view model's device id, the same key LanPrepareResultHandler
     * looks them up by. The auth widget is then hidden before the download is started again.
     */
    @Override
    public void onAuth(String name, String pwd) {
        LanDownloadActivity a = this.activity;
        LanPcAuthStore.saveCredentials(a.viewModel.deviceId, name, pwd);

        ((LanAuthWidget) a.binding.authWidget).setVisibility(View.GONE);
        a.startDownload();
    }

    /**
     * The argument is ignored. The dialog reports that the permission request failed, and
     * DismissAction runs when the dialog is dismissed.
     */
    @Override
    public void accept(Object arg) {
        LanDownloadActivity a = this.activity;
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "申请权限失败，无法使用当前功能");
        dialog.dismissListener = new DismissAction(a, 1);
        dialog.show(a.getSupportFragmentManager(), "tip");
    }
}
