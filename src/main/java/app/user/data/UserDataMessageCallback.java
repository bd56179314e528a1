/*
 * Serves both as an RxJava consumer for results and errors of the user data requests and as a
 * LiveData observer of a Long countdown. In this package, the logout chain uses kind 2 and the
 * phone-verify chain uses kind 4 for its errors.
 */
package app.user.data;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.lib.app.bo.user.User;

import java.util.Locale;

import io.reactivex.functions.Consumer;

/**
 * accept() behaves according to kind. Kinds 1 and 2 show a toast and finish the activity, 3 logs,
 * 4 shows the error, and any other kind shows a toast. onChanged() shows the code countdown.
 */
public final class UserDataMessageCallback implements Observer, Consumer {

    public final int kind;
    public final UserDataActivity activity;

    public UserDataMessageCallback(UserDataActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public final void accept(Object onComplete) {
        UserDataActivity activity = this.activity;
        switch (this.kind) {
            case 1: {
                String msg = (String) onComplete;
                Toast.makeText(activity, "已注销", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            }
            case 2: {
                // Also receives exit-fail when logout fails, because the logout chain maps errors
                // to that value, so the toast and finish happen either way.
                String msg = (String) onComplete;
                Toast.makeText(activity, "已退出登录", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            }
            case 3: {
                Boolean doMerge = (Boolean) onComplete;
                activity.logger.debug("PhoneBindReq success, do merge: " + doMerge);
                break;
            }
            case 4: {
                Throwable throwable = (Throwable) onComplete;
                activity.showError(throwable);
                break;
            }
            default: {
                User user = (User) onComplete;
                Toast.makeText(activity, "更新用户数据成功", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }


    @Override
    public final void onChanged(Object data) {
        UserDataActivity activity = this.activity;
        // A null value would throw NullPointerException on unboxing in the comparisons below.
        Long timeLeft = (Long) data;
        BindState status = activity.viewModel.bindState.getValue();
        boolean codeSend = BindState.verifyBind.equals(status);
        // Acts only while bindState is verifyBind; in other states the button keeps the label set
        // by UserDataStateCallback.
        if (codeSend) {
            // Example: 42 gives 42s, a negative value shows the expired text, and 0 matches
            // neither branch and leaves the text unchanged.
            if (timeLeft > 0) {
                // Locale.US keeps the digit formatting independent of the device locale.
                String text = String.format(Locale.US, "%ds", timeLeft);
                activity.binding.sendCodeButton.setText(text);
            } else if (timeLeft < 0) {
                activity.binding.sendCodeButton.setText(R.string.verify_code_send_expired);
            }
        }
    }
}
