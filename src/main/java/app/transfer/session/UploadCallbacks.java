/*
 * Handles the fragment's retry, credential and progress paths. The waiting layout's action and the
 * auth widget both end in connectUploader. The error consumer of that connect Single shows a fixed
 * failure dialog. As the observer of elapsed timestamps, it polls the uploader for speed text and
 * the uploaded count.
 */
package app.transfer.session;

import android.os.RemoteException;
import android.view.View;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.TransActionView;

import dialog.MessageDialog;
import store.LanPcAuthStore;

public final class UploadCallbacks implements TransActionView.TransActionListener, LanAuthWidget.AuthListener, io.reactivex.functions.Consumer, Observer<Object> {

    public final LanTransStartFragment fragment;

    public UploadCallbacks(LanTransStartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        var f = fragment;
        f.connectUploader();
    }

    @Override
    public void onAuth(String name, String pwd) {
        var f = fragment;
        // The credentials are saved first because, on the retry, AuthCallbacks.subscribe reads
        // them from the store by the same device name.
        LanPcAuthStore.saveCredentials(f.viewModel.dstDevice, name, pwd);
        f.binding.authLayout.setVisibility(View.GONE);
        f.connectUploader(); //重试连接
    }

    @Override
    public void accept(Object object) {
        // Receives any error from the connect Single, including a RemoteException from
        // startUpload, and shows a dialog with a title only.
        Throwable error = (Throwable) object;
        var f = fragment;
        f.logger.errorWithThrowable("start upload fail", error);
        String msg = "上传失败";
        MessageDialog.MessageDialogArgs options = new MessageDialog.MessageDialogArgs(msg, null);
        options.cancelable = false;
        MessageDialog.newInstance(options).show(f.getParentFragmentManager(), "TransFail");
    }

    @Override
    public void onChanged(Object object) {
        var fragment = this.fragment;
        Long lastUpdated = (Long) object;
        if (null == lastUpdated) {
            return;
        }
        // Skips a timestamp more than 1000 ms old, such as one from 1500 ms ago, including the
        // last value LiveData replays to a new observer. A timestamp from 400 ms ago goes on to
        // refresh.
        if (System.currentTimeMillis() - lastUpdated > 1000) {
            return; //不刷新
        }

        var uploader = fragment.uploader;
        if (uploader == null) {
            return;
        }

        try {
            var names = uploader.getFileNames();
            var uploadCount = uploader.getUploadedCount();
            // The speed text is set only when exactly two names come back.
            if (names != null && names.length == 2) {
                fragment.binding.transView.setStateText(TransStateText.ofSpeed(names[0],names[1]));
            }

            PercentData percentData = new PercentData();
            // Progress is measured against a total of 100, with the uploaded count as the value.
            percentData.total = 100;
            percentData.addValue(uploadCount);
            fragment.binding.transView.setPercent(percentData);

        } catch (RemoteException e) {
            // Remote failures are logged here and this refresh is skipped.
            fragment.logger.errorWithThrowable("refresh upload progress fail", e);
        }
    }
}
