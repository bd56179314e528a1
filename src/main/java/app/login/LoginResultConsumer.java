/*
 * Receives the outcome of a login stream: kind 0 is the error handler of the LoginType.wechat
 * login, and any other kind is the success handler of the SMS code request. On success it either
 * hands a PendingLogin to the activity's verifyLauncher or publishes the response so the screen
 * shows an image code challenge.
 */
package app.login;

import android.text.TextUtils;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;

import java.util.concurrent.TimeoutException;

import app.net.error.ApiResultException;
import app.login2.PendingLogin;
import io.reactivex.functions.Consumer;

/**
 * 登录结果
 */
public final class LoginResultConsumer implements Consumer {

    public final LoginActivity activity;
    public final int kind;

    public LoginResultConsumer(LoginActivity activity, int t) {
        this.activity = activity;
        this.kind = t;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: {
                // 登录失败处理
                LoginActivity activity = this.activity;
                Throwable throwable = (Throwable) o;
                // Single.timeout raises TimeoutException after the 60 second wait set in
                // LoginSubmitObserver, so an abandoned authorization is only logged and shows no
                // error.
                if (throwable instanceof TimeoutException) {
                    LoginActivity.LOG.debug("wx login operation timeout");
                } else {
                    String m;
                    if (throwable instanceof ApiResultException) {
                        m = "" + throwable.getMessage();
                    } else {
                        m = "登录服务异常";
                    }
                    activity.showError(m);
                }
                return;
            }
            default: {
                LoginActivity activity = this.activity;
                // 发送验证码结果处理
                SmsCodeResponse codeResponse = (SmsCodeResponse) o;
                if (codeResponse.isHasSend()) {
                    String phoneNumber = activity.authViewModel.phoneLiveData.getValue();
                    PendingLogin token = new PendingLogin();
                    token.token = (phoneNumber);
                    token.secret = codeResponse.getImgToken();
                    // expireIn is in seconds: with expireIn 60 and a current time of 1,000,000 ms
                    // the expiry is 1,060,000 ms.
                    long t = System.currentTimeMillis();
                    token.expireTime = (codeResponse.getExpireIn() * 1000L + t);
                    activity.verifyLauncher.launch(token);
                } else {
                    LoginActivity.LOG.debug("show img verify code");
                    // 更新UI，显示图形验证码
                    activity.authViewModel.smsCodeLiveData.setValue(codeResponse);
                    // A non-empty imgCode means an image code was already submitted and the server
                    // still asked for one, so it is reported as wrong.
                    if (!TextUtils.isEmpty(activity.authViewModel.imgCode)) {
                        activity.showError("验证码错误，请重新输入");
                    }
                }
            }
        }
    }
}
