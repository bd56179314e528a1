/*
 * Handles both ends of the SMS code request in LoginSubmitObserver: kind 0 is the subscribe hook
 * that turns loading on, and any other kind is the error handler that shows a message.
 */
package app.login;

import com.quavetia.app.transfer.page.login.LoginActivity;

import app.validation.ValidationException;
import io.reactivex.functions.Consumer;

/**
 * 显示loading与错误提示
 */
public final class LoginErrorConsumer implements Consumer {
    public final LoginActivity activity1;
    public final int kind;

    public LoginErrorConsumer(LoginActivity activity, int t) {
        this.activity1 = activity;
        this.kind = t;
    }

    @Override
    public void accept(Object o) {
        LoginActivity activity = this.activity1;
        switch (kind) {
            case 0: {
                // 显示loading
                activity.showLoading(true);
                return;
            }
            default: {
                Throwable throwable = (Throwable) o;
                // A ValidationException carries text meant for the user, such as a bad phone
                // number; every other failure gets the same generic notice.
                if (throwable instanceof ValidationException) {
                    activity.showError(((ValidationException) throwable).message);
                } else {
                    activity.showError("验证码服务暂时不可用");
                }
            }
        }
    }
}
