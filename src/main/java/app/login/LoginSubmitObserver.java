/*
 * Starts a login or SMS code request when a LoginType is posted, once the user has agreed to the
 * terms. Each branch builds an RxJava Single that does its work on the io scheduler, returns to
 * the main thread, shows and hides progress, and ends in activity.loginSuccessCallback or an error
 * handler. The class is also the Action that turns loading off when the SMS request ends.
 */
package app.login;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.common.DialogCloser;
import app.common.DialogCloserAction;
import app.common.DialogCloserConsumer;
import app.dialog2.LoadingDialogFragment;
import app.session.ActionHandler;
import user.session.ResultMapper;
import user.session.UserService;
import app.login2.PhoneLoginViewModel;
import app.transfer.types.LoginType;
import app.validation.ValidationException;
import app.wxapi.WxEntryActivity;
import app.wxapi.LoginSession;
import app.wxapi.WxApiCenter;
import app.transfer.callback.SessionTask;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.Single;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Action;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Scheduler;

/**
 * 登录提交操作
 */
public final class LoginSubmitObserver implements Observer<LoginType>, Action {

    public final LoginActivity activity;

    public LoginSubmitObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(LoginType type) {
        LoginActivity activity = this.activity;
        // LoginType.phoneAuth passes this gate but matches none of the branches below, so it does
        // nothing here.
        if (!activity.loginViewModel.isAgreed() && !LoginType.phoneAuth.equals(type)) {
            activity.showError("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》");
            return;
        }
        if (LoginType.wechat.equals(type)) {
            // 微信登录
            LoadingDialogFragment dialog = LoadingDialogFragment.newInstance();
            AtomicBoolean authProcessFlag = new AtomicBoolean(false);
            // closer is shared by the success and error hooks below along with the dialog and
            // authProcessFlag; the flag turns true only once the dialog is shown.
            DialogCloser closer = new DialogCloser(2, authProcessFlag, dialog);
            WxApiCenter center = app.singleton.ServiceLocator.getInstance();
            LoginSession session = new LoginSession();
            ConcurrentHashMap sessions = center.pendingAuths;
            String state = session.loginState;
            // The same loginState value keys the session in pendingAuths and goes out as
            // req.state.
            sessions.put(state, session);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            center.logger.debug("start login request : " + center.api.sendReq(req));
            // 60秒内未完成授权则超时
            Single timeout = session.loginResult.timeout(60L, TimeUnit.SECONDS);
            // If loginResult never emits, the stream fails with TimeoutException after 60 seconds;
            // SessionTask sits in doFinally, so it runs on success, error and disposal alike.
            SessionTask remover = new SessionTask(15, center, session);
            Single authResult = timeout.doFinally(remover).observeOn(AndroidSchedulers.mainThread());
            // The dialog appears only after the authorization result arrives, on the main thread;
            // the next map then runs on the io scheduler.
            TaskCallback showDialog = new TaskCallback(activity, dialog, authProcessFlag, 0);
            Single onIo = authResult.doOnSuccess(showDialog).observeOn(Schedulers.io());
            ActionHandler mapper = new ActionHandler(4);
            Single loginResult = onIo.map(mapper).observeOn(AndroidSchedulers.mainThread());
            DialogCloserConsumer closeConsumer = new DialogCloserConsumer(closer, 4);
            Single withClose = loginResult.doOnSuccess(closeConsumer);
            DialogCloserAction closeAction = new DialogCloserAction(closer, 7);
            // The logged number is the hash code of the Disposable, which is not kept.
            LoginActivity.LOG.debug("wx login start: " + withClose.doOnError(closeAction)
                    .subscribe(activity.loginSuccessCallback, new LoginResultConsumer(activity, 0)).hashCode());
        } else if (LoginType.alipay.equals(type)) {
            // 支付宝登录
            String timestamp = String.valueOf(System.currentTimeMillis());
            // subscribeOn puts the parameter request on io, and the mapping steps stay there until
            // the result is observed on the main thread.
            Single authInfo = UserService.Holder.INSTANCE.userApi.getAlipayParam(timestamp);
            ResultMapper resultMapper = new ResultMapper(25);
            Single mapped = authInfo.map(resultMapper);
            Scheduler io = Schedulers.io();
            Single onIo = mapped.subscribeOn(io).observeOn(io);
            app.media.preview.TaskCallback authMapper = new app.media.preview.TaskCallback(activity, 12);
            Single authorized = onIo.map(authMapper);
            AlipayLoginMapper loginMapper = new AlipayLoginMapper();
            Single loggedIn = authorized.flatMap(loginMapper).observeOn(AndroidSchedulers.mainThread());
            LoginLoadingConsumer loadingConsumer = new LoginLoadingConsumer(activity);
            Single withLoading = loggedIn.doOnSubscribe(loadingConsumer);
            LoginFragmentSwitcher loginSwitcher = new LoginFragmentSwitcher(activity);
            withLoading.doFinally(loginSwitcher).subscribe(activity.loginSuccessCallback, activity.loginErrorCallback);
        } else if (LoginType.sms.equals(type)) {
            if (!activity.loginViewModel.isAgreed()) {
                activity.showError("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》");
                return;
            }
            PhoneLoginViewModel authViewModel = activity.authViewModel;
            String phone = authViewModel.phoneLiveData.getValue();
            ValidationException error;
            Single request;
            // A null phone counts as length 0; any value not exactly 11 characters, such as a 10
            // character one, fails with no network call.
            if ((phone != null ? phone.length() : 0) != 11) {
                error = new ValidationException("手机号格式错误");
                request = Single.error(error);
            } else {
                String imgCode = authViewModel.imgCode;
                SmsCodeResponse response = authViewModel.smsCodeLiveData.getValue();
                String imgToken;
                if (response != null) {
                    imgToken = response.getImgToken();
                } else {
                    imgToken = null;
                }
                // imgToken is non-null only after an earlier response asked for an image code, and
                // then the request waits until imgCode is filled in; on a first request imgToken
                // is null and the request goes out at once.
                if (imgToken == null || !TextUtils.isEmpty(imgCode)) {
                    Single sent = UserService.Holder.INSTANCE.userApi.sendSmsCode(phone, imgCode, imgToken);
                    ActionHandler mapper = new ActionHandler(12);
                    request = sent.map(mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                } else {
                    error = new ValidationException("请填写图片验证码");
                    request = Single.error(error);
                }
            }
            // 登录中显示loading
            LoginErrorConsumer showLoading = new LoginErrorConsumer(activity, 0);
            // Loading turns on even when request is an immediate Single.error, and this class's
            // run turns it off in doFinally on every outcome.
            Single withLoading = request.doOnSubscribe(showLoading);
            LoginSubmitObserver hideLoading = new LoginSubmitObserver(activity);
            LoginActivity.LOG.debug("sms code request start: " + withLoading.doFinally(hideLoading)
                    .subscribe(new LoginResultConsumer(activity, 1), new LoginErrorConsumer(activity, 1)).hashCode());
        }
    }

    @Override
    public void run() {
        // 隐藏登录中状态
        activity.showLoading(false);
    }
}
