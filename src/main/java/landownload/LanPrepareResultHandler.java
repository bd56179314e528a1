/*
 * Starts the LAN download with stored credentials and reacts to the result code. subscribe looks
 * up the saved name and password for the device id, passes nulls when none are stored, and emits
 * the code returned by startDownload. accept then checks that code: 0 queries isPaused, and the
 * auth code is left alone. Any other code resets the state and shows a non-cancelable failure
 * dialog.
 */
package landownload;

import android.os.RemoteException;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.service.lan.LanDownloader;

import dialog.MessageDialog;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import store.LanPcAuthStore;
import app.transfer.types.ConnectionStatus;
import app.transfer.types.ErrorCode;

public final class LanPrepareResultHandler implements SingleOnSubscribe, io.reactivex.functions.Consumer {
    public final LanDownloadActivity activity;
    public final LanDownloader service;

    @Override
    public void accept(Object arg) throws RemoteException {
        Integer code = (Integer) arg;
        final LanDownloadActivity a = this.activity;

        LanDownloadActivity.LOG.debug("prepare result code: " + code);

        if (code.intValue() == 0) {
            this.service.isPaused();
        } else if (code.intValue() != ErrorCode.auth.code) {
            a.viewModel.setStateByName(ConnectionStatus.waitStart.name());
            // Codes that ofCode cannot find give the dialog a null message.
            ErrorCode error = ErrorCode.ofCode(code);
            String fail = error != null ? error.msg : null;

            MessageDialog.MessageDialogArgs args = new MessageDialog.MessageDialogArgs("上传失败", fail);
            args.cancelable = false;
            MessageDialog.newInstance(args).show(a.getSupportFragmentManager(), "TransFail");
        }
    }

    public LanPrepareResultHandler(LanDownloadActivity activity, LanDownloader service) {
        this.activity = activity;
        this.service = service;
    }

    /**
     * 提供访问凭证
     */
    @Override
    public void subscribe(SingleEmitter callback) throws RemoteException {
        LanPcAuth auth = LanPcAuthStore.findByPcName(this.activity.viewModel.deviceId);
        String name = null, pwd = null;
        if (auth != null) {
            name = auth.getName();
            pwd = auth.getPwd();
        }
        // The download call runs inside subscribe, so it happens once per subscriber, on whatever
        // thread the subscription runs on.
        callback.onSuccess(this.service.startDownload(name, pwd));
    }
}
