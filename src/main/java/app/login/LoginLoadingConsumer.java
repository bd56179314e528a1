/*
 * Turns LoginActivity's loading state on for any value received; LoginSubmitObserver uses it as
 * the doOnSubscribe hook of the LoginType.alipay login stream.
 */
package app.login;

import com.quavetia.app.transfer.page.login.LoginActivity;
import io.reactivex.functions.Consumer;

/**
 * 显示loading
 */
public final class LoginLoadingConsumer implements Consumer {

    public final LoginActivity activity;

    public LoginLoadingConsumer(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        // 登录中loading
        activity.showLoading(true);
    }
}
