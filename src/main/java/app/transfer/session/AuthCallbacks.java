/*
 * Serves the fragment in four roles at once. connectUploader uses one instance as the Single
 * source, which reads the saved credentials for the destination device and starts the upload. It
 * uses another instance as the success consumer, which turns the returned code into no UI change,
 * the credentials prompt, or a failure dialog. As the complete-fail layout's action it reruns that
 * connect step, and as the observer of the view model's connected value it refreshes the resource
 * view once that value becomes true.
 */
package app.transfer.session;

import android.os.RemoteException;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import io.reactivex.SingleEmitter;

import app.transfer.types.ConnectionStatus;
import app.transfer.types.ErrorCode;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.widget.TransActionView;

import dialog.MessageDialog;
import store.LanPcAuthStore;

public final class AuthCallbacks implements TransActionView.TransActionListener, io.reactivex.SingleOnSubscribe, io.reactivex.functions.Consumer, Observer<Object> {

    public final LanTransStartFragment fragment;

    public AuthCallbacks(LanTransStartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        var f = fragment;
        f.connectUploader(); //重试连接
    }

    @Override
    public void subscribe(SingleEmitter emitter) throws RemoteException {
        var f = fragment;
        LanPcAuth auth = LanPcAuthStore.findByPcName(f.viewModel.dstDevice);
        String name = auth != null ? auth.getName() : null;
        String pwd = auth != null ? auth.getPwd() : null;
        int code = f.uploader.startUpload(name, pwd);
        emitter.onSuccess(code);
    }

    @Override
    public void onChanged(@Nullable Object object) {
        var fragment = this.fragment;
        Boolean finished = (Boolean) object;
        // Boolean.TRUE.equals keeps a null value from being unboxed, so null is treated like false
        // and nothing is refreshed.
        if (Boolean.TRUE.equals(finished)) {
            var session = fragment.viewModel.session;
            if (null != session) {
                fragment.binding.transView.setResource(session.resource.meta);
            }
        }
    }

    @Override
    public void accept(Object object) throws RemoteException {
        Integer errorCode = (Integer) object;
        var fragment = this.fragment;
        // Code 0 counts as success and changes no layout here; the auth code opens the prompt, and
        // every other code resets the state and shows a dialog.
        if (0 == errorCode) {
            fragment.uploader.isPaused();
        }
        else if (errorCode == ErrorCode.auth.code) {
            // Pre-fills the prompt with whatever is stored for the device; UploadCallbacks.onAuth
            // saves the edited values before it retries.
            LanPcAuth auth = LanPcAuthStore.findByPcName(fragment.viewModel.dstDevice);
            String name = auth != null ? auth.getName() : null;
            String pwd = auth != null ? auth.getPwd() : null;
            fragment.binding.authLayout.setCredentials(name, pwd);
            fragment.binding.authLayout.setActionTip(ErrorCode.auth.msg);
            fragment.binding.authLayout.setVisibility(View.VISIBLE);
        }
        else {
            fragment.viewModel.setState(ConnectionStatus.waitStart.name());
            String msg = null;

            var errorCodeEnum = ErrorCode.ofCode(errorCode);
            // A code that ofCode cannot map leaves the dialog message null, so only the title is
            // passed.
            if (errorCodeEnum != null) {
                msg = errorCodeEnum.msg;
            }

            MessageDialog.MessageDialogArgs options = new MessageDialog.MessageDialogArgs("上传失败", msg);
            options.cancelable = false;
            MessageDialog.newInstance(options).show(fragment.getParentFragmentManager(), "TransFail");
        }
    }
}
