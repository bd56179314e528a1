/*
 * Connects the download screen's permission and service start-up chain to the activity. A tap on
 * the action view starts the download, and a true availability signal binds the current task's
 * metadata and progress into the resource view. The Rx stages check the permission result, report
 * missing permissions and hand the service-start emitter to the activity.
 */
package landownload;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.lib.app.bo.PermissionItem;

import io.reactivex.SingleEmitter;
import app.transfer.task.TransTaskDir;

import java.util.ArrayList;
import java.util.List;

/***
 * 访问权限监听器
 */
public final class LanDownloadPermissionHandler implements TransActionView.TransActionListener, Observer, io.reactivex.functions.Consumer, io.reactivex.SingleOnSubscribe, io.reactivex.functions.Function {
    public final LanDownloadActivity activity;

    public LanDownloadPermissionHandler(LanDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.startDownload();
    }

    @Override
    public void onChanged(Object arg) {

        final LanDownloadActivity activity = this.activity;

        // Only a true value rebinds the view, so false or null leave it untouched. A missing task
        // shows null metadata with an empty progress list.
        Boolean available = (Boolean) arg;

        if (Boolean.TRUE.equals(available)) {

            TransResourceView view = (TransResourceView) activity.binding.resourceView;
            TransTaskDir dir = activity.viewModel.currentTask;
            view.setResource(dir != null ? dir.resource.meta : null);
            TransTaskDir currentTask = activity.viewModel.currentTask;
            view.updateProgress(currentTask != null ? currentTask.progress.getItems() : new ArrayList<>());
        }
    }


    @Override
    public Object apply(Object arg) {
        Boolean result = (Boolean) arg;
        final LanDownloadActivity activity = this.activity;

        LanDownloadActivity.LOG.debug("env result : " + result);


        Boolean b;
        // 权限通过，服务也启动完成
        if (result && activity.active && activity.service != null) {
            // 启动下载
            activity.startDownload();

            b = Boolean.TRUE;
        } else {
            b = Boolean.FALSE;
        }
        return b;
    }

    @Override
    public void accept(Object arg) throws Exception {

        List itemList = (List) arg;

        final LanDownloadActivity activity = this.activity;

        List<String> permissions = PermissionItem.extractNames(itemList);

        // A listed storage write permission fails the stream with this exception. A listed
        // notification permission only shows a warning toast and lets the chain continue.
        if (permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            throw new Exception("没有写入存储权限，无法保存下载文件");
        }

        if (permissions.contains("android.permission.POST_NOTIFICATIONS")) {
            Toast.makeText(activity, "您未打开通知权限\n为保持下载不中断，请勿离开本页面", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 服务启动响应
     */
    @Override
    public void subscribe(SingleEmitter controller) {
        // The Single completes only when something calls this stored emitter, so the activity is
        // responsible for finishing it.
        final LanDownloadActivity a = activity;
        a.serviceController = controller;
        LanDownloadActivity.LOG.debug("setup service controller");
    }
}
