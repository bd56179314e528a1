/*
 * Wraps LoginService for the app as a lazily created singleton. The constructor builds one OkHttp
 * client with the common-params and login interceptors, plus a Retrofit instance over it; initRepo
 * later attaches a LoginRepo and pushes its saved token into the interceptor. Each call runs on
 * the io scheduler and turns a nonzero result code into an exception. Successful logins go through
 * onAuthSuccess, which stores the token and account. Methods that use loginRepo without a null
 * check need initRepo first.
 */
package com.quavetia.app.base.user.service;

import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.quavetia.app.base.bo.AppPublishInfo;
import com.quavetia.app.base.bo.AppStartParams;
import com.quavetia.app.base.bo.StartData;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.app.base.bo.net.SafeData;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.quavetia.app.base.bo.user.UserAccount;
import com.quavetia.app.base.consts.Configs;
import com.quavetia.app.base.enums.AccountState;
import com.quavetia.app.base.errors.BizException;
import com.quavetia.app.base.errors.wx.PhoneCodeError;
import com.quavetia.app.base.errors.wx.SendPhoneCodeFail;
import com.quavetia.app.base.errors.wx.WxLoginException;
import com.quavetia.app.base.utils.Logger;

import app.di.ApiServiceLocator;
import user.session.CommonParamsInterceptor;

import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用户服务访问门面
 */
public class UserServer {
    /**
     * The holder class initializes on first access, so the instance and its HTTP client are built
     * then, exactly once, under the JVM class-initialization lock.
     */
    public static UserServer get() {
        return SingleHelper.instance;
    }

    /**
     * Null until initRepo runs; getAccount, isVip and onAuthSuccess check for that, while the
     * other methods that use it do not.
     */
    public LoginRepo loginRepo;
    public final LoginInterceptor loginInterceptor;
    public final LoginService userService;

    public static class SingleHelper {
        public static final UserServer instance = new UserServer();
    }

    private UserServer() {
        loginInterceptor = new LoginInterceptor();
        // Both interceptors are network interceptors, so they run in this order for each request
        // actually sent; connections time out after 4 seconds and failed connections are retried.
        OkHttpClient nClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(CommonParamsInterceptor.Holder.INSTANCE)
                .addNetworkInterceptor(loginInterceptor)
                .connectTimeout(4, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        Retrofit wRetrofit = new Retrofit.Builder()
                .client(nClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ApiServiceLocator.baseUrl())
                .build();
        userService = wRetrofit.create(LoginService.class);
    }

    /**
     * Must run before the repo-backed methods; it also hands the token saved in the repo to the
     * interceptor, so both hold the same token.
     */
    public void initRepo(File cacheDir) {
        loginRepo = new LoginRepo(cacheDir);
        loginInterceptor.attachToken(loginRepo.getToken());
    }

    public LoginInterceptor getLoginInterceptor() {
        return loginInterceptor;
    }

    /**
     * 获取账户信息
     *
     * @return 账户信息
     */
    @Nullable
    public UserAccount getAccount() {
        return loginRepo != null ? loginRepo.getAccount() : null;
    }

    /**
     * Requires initRepo to have run first.
     */
    public AppStartParams getAppStartData() {
        return loginRepo.getAppStartData();
    }

    /**
     * 是否VIP身份
     *
     * @return true: VIP有效，false: VIP无效
     */
    public boolean isVip() {
        UserAccount account = loginRepo != null ? loginRepo.getAccount() : null;
        if (account != null) {
            long vipTimeEnd = account.getVipTimeEnd();
            // -1 means no end time
            if (vipTimeEnd == -1L) {
                // Mapping -1 to Long.MAX_VALUE makes the end-time check below pass for any current
                // time.
                vipTimeEnd = Long.MAX_VALUE;
            }
            long vipTimeStart = account.getVipTimeStart();
            AccountState state = account.getStateFlag();
            // The comparison is in seconds: epoch milliseconds divided by 1000. Example: an end
            // time of 5000 and a current time of 4999 seconds gives true while the state is
            // normal.
            long timestamp = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS;
            // Needs both the normal account state and an end time not yet passed; an end time
            // equal to the current second still counts.
            return AccountState.normal.equals(state) &&
                    vipTimeEnd >= timestamp;
        }
        return false;
    }

    /**
     * 通过微信验证授权登录
     *
     * @param authKey  授权标识
     * @param certCode 验证码
     * @return 用户数据
     */
    public Single<UserAccount> authByWeChat(String authKey, String certCode) {
        return userService.authByWeChat(authKey, certCode)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResult<SafeData<UserAccount>>, UserAccount>() {
                    @Override
                    public UserAccount apply(HttpResult<SafeData<UserAccount>> result) throws Exception {
                        // Any nonzero code becomes a WxLoginException carrying the code and
                        // message, which the subscriber receives as an error.
                        if (result.getCode() != 0) {
                            Logger.d("UserServer", "auth by weChat fail.");
                            throw new WxLoginException(result.getCode(), result.getMsg());
                        }
                        Logger.d("UserServer", "auth by weChat success.");
                        return onAuthSuccess(result);
                    }
                });
    }

    /**
     * 请求手机验证码
     *
     * @param phone        手机号码
     * @param imgCode      图片验证码
     * @param imgCodeToken 图片验证码标识
     * @return 执行结果
     */
    public Single<SmsCodeResponse> requestPhoneCode(String phone, String imgCode, String imgCodeToken) {
        return userService.requestPhoneCode(phone, imgCode, imgCodeToken)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResult<SmsCodeResponse>, SmsCodeResponse>() {
                    @Override
                    public SmsCodeResponse apply(HttpResult<SmsCodeResponse> result) throws Exception {
                        // Code 0 returns the payload. Code 8194 raises SendPhoneCodeFail with the
                        // server message, and any other code raises it with a fixed message.
                        if (result.getCode() == 0) {
                            return result.getData();
                        } else if (result.getCode() == 8194) {
                            throw new SendPhoneCodeFail(result.getMsg());
                        }
                        throw new SendPhoneCodeFail("发送 验证码 失败");
                    }
                });
    }

    /**
     * 手机验证码登录
     *
     * @param phone        手机号码
     * @param validCode    手机号码验证码
     * @param imgCodeToken 图片验证码标识
     * @return 授权的账户信息
     */
    public Single<UserAccount> authByPhoneCode(String phone, String validCode, String imgCodeToken) {
        return userService.authByPhoneCode(phone, validCode, imgCodeToken)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResult<SafeData<UserAccount>>, UserAccount>() {
                    @Override
                    public UserAccount apply(HttpResult<SafeData<UserAccount>> result) throws Exception {
                        // Same pattern with 8195 and PhoneCodeError: only that code passes the
                        // server message through to the caller.
                        if (result.getCode() == 0) {
                            Logger.d("UserServer", "auth by phone code success.");
                            return onAuthSuccess(result);
                        } else if (result.getCode() == 8195) {
                            throw new PhoneCodeError(result.getMsg());
                        }
                        Logger.d("UserServer", "auth by phone code fail:" + result.getMsg());
                        throw new PhoneCodeError("验证失败");
                    }
                });
    }

    /**
     * 刷新一次数据
     */
    public Single<UserAccount> updateLogin() {
        // A refresh is handled like a login, so onAuthSuccess replaces the stored account and
        // token with the ones in the response.
        return userService.updateLogin()
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResult<SafeData<UserAccount>>, UserAccount>() {
                    @Override
                    public UserAccount apply(HttpResult<SafeData<UserAccount>> result) throws Exception {
                        if (result.getCode() != 0) {
                            throw new BizException(result.getMsg());
                        }
                        Logger.d("UserServer", "auth update success.");
                        return onAuthSuccess(result);
                    }
                });
    }

    /**
     * 退出登录
     *
     * @return 请求结果
     */
    public Single<HttpResult<String>> exitLogin() {
        return userService.exitLogin()
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loginRepo.setAccount(null);
                        loginRepo.setToken(null);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<HttpResult<String>> deleteAccount() {
        // Clears the local account and token in the same way as exitLogin, whatever the deletion
        // request returns.
        return userService.deleteAccount()
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loginRepo.setAccount(null);
                        loginRepo.setToken(null);
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * 检查启动数据是否有更新
     *
     * @return 应用发布信息，无更新时为 AppPublishInfo.noUpdate()
     */
    public Single<AppPublishInfo> checkStartData() {
        // The cached start data is read on the calling thread when the Single is built, before
        // subscription, to pick dVersion.
        AppStartParams data = loginRepo.getAppStartData();
        long dVersion = data != null ? data.getUpdateTime():0;
        return userService.checkStartData(dVersion).map(new Function<HttpResult<StartData>, AppPublishInfo>() {
            @Override
            public AppPublishInfo apply(HttpResult<StartData> startDataHttpResult) throws Exception {
                if (startDataHttpResult.getCode() == 0) {
                    StartData data = startDataHttpResult.getData();
                    SafeData<AppStartParams> safetyParams = data.getSafeParams();
                    // New secured parameters replace the cache only when the server sends them; a
                    // null value keeps the current cache.
                    if (safetyParams != null) {
                        loginRepo.setAppStartData(safetyParams);
                        Logger.d("UserServer", "start data changed");
                    }
                    AppPublishInfo update = data.getUpdate();
                    if (update != null) {
                        return update;
                    }
                    // A success without update info maps to the noUpdate value rather than null,
                    // because an RxJava 2 map cannot emit null.
                    return AppPublishInfo.noUpdate();
                }
                // A nonzero code fails the Single with a BizException naming that code.
                throw new BizException("check update fail code: " + startDataHttpResult.getCode());
            }
        }).subscribeOn(Schedulers.io());
    }


    @Nullable
    public final UserAccount onAuthSuccess(HttpResult<SafeData<UserAccount>> result) {
        // On success the session token arrives in the message field of the response, not in its
        // data.
        String token = result.getMsg();
        SafeData<UserAccount> accountData = result.getData();
        // The interceptor gets the token before the repo check, so it is set even when no repo
        // exists and null is returned.
        loginInterceptor.attachToken(token);
        if (loginRepo != null) {
            // The account returned is whatever setAccount yields for the SafeData; the token is
            // saved next to it.
            UserAccount account = loginRepo.setAccount(accountData);
            loginRepo.setToken(token);
            return account;
        } else {
            return null;
        }
    }

    // ============== alipay login

    public Single<String> getAliPayAuthParams(String targetId) {
        // The Alipay app id comes from Configs, so Configs.init must have run. A nonzero code
        // raises BizException with the server message; otherwise the data string is returned.
        return userService.getAlipayAuthParams(Configs.getAlipayAppId(), targetId)
                .map(new Function<HttpResult<String>, String>() {
                    @Override
                    public String apply(HttpResult<String> stringHttpResult) throws Exception {
                        if (stringHttpResult.getCode() != 0) {
                            throw new BizException(stringHttpResult.getMsg());
                        }
                        return stringHttpResult.getData();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<UserAccount> authByAlipay(String authCode) {
        // Any nonzero code raises WxLoginException, as in authByWeChat; on success onAuthSuccess
        // stores the session.
        return userService.authByAlipay(Configs.getAlipayAppId(), authCode)
                .map(new Function<HttpResult<SafeData<UserAccount>>, UserAccount>() {
                    @Override
                    public UserAccount apply(HttpResult<SafeData<UserAccount>> result) throws Exception {
                        if (result.getCode() != 0) {
                            Logger.d("UserServer", "auth by weChat fail.");
                            throw new WxLoginException(result.getCode(), result.getMsg());
                        }
                        Logger.d("UserServer", "auth by weChat success.");
                        return onAuthSuccess(result);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    // ================= local phone

    public Single<UserAccount> authByLocalPhone(String vendor, String code, String token) {
        // Handled the same way as the other logins: any nonzero code raises WxLoginException, and
        // success goes through onAuthSuccess.
        return userService.authByLocalPhone(vendor, code, token)
                .map(new Function<HttpResult<SafeData<UserAccount>>, UserAccount>() {
                    @Override
                    public UserAccount apply(HttpResult<SafeData<UserAccount>> result) throws Exception {
                        if (result.getCode() != 0) {
                            Logger.d("UserServer", "auth by weChat fail.");
                            throw new WxLoginException(result.getCode(), result.getMsg());
                        }
                        Logger.d("UserServer", "auth by weChat success.");
                        return onAuthSuccess(result);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

}
