package app.api.auth;

import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.quavetia.lib.app.bo.user.User;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 认证相关 API
 */
public interface AuthApi {

    // 微信登录
    @POST("/user/auth/wechat/app/login")
    Single<HttpResult<LoginToken>> loginWithWechat(
        @Header("code") String code
    );

    // 支付宝登录
    @POST("/user/auth/alipay/login")
    Single<HttpResult<LoginToken>> loginWithAlipay(
        @Body String authInfo
    );

    // 获取支付宝登录参数
    @GET("/user/auth/alipay/param")
    Single<HttpResult<String>> getAlipayParam(
        @Query("targetId") String targetId
    );

    // 登出
    @POST("/user/auth/logout")
    Single<HttpResult<String>> logout();

    // 取消认证
    @POST("/user/auth/revoke")
    Single<HttpResult<String>> revokeAuth();

    // 刷新登录
    @POST("/user/auth/refresh/login")
    Single<HttpResult<LoginToken>> refreshLogin();

    // 获取用户信息
    @GET("/user/data/get/user")
    Single<HttpResult<User>> getUser();

    // ========== 手机号验证 ==========

    // 发送短信验证码
    @POST("/user/auth/phone/sms/send")
    Single<HttpResult<SmsCodeResponse>> sendSmsCode(
        @Query("phone") String phone,
        @Query("imgCode") String imgCode,
        @Header("imgToken") String imgToken
    );

    // 短信验证码登录
    @POST("/user/auth/phone/sms/verify")
    Single<HttpResult<LoginToken>> verifySmsLogin(
        @Query("phone") String phone,
        @Query("code") String code,
        @Query("imgToken") String imgToken
    );

    // 绑定手机号 - 请求绑定
    @POST("/user/update/phone/bind/request")
    Single<HttpResult<Boolean>> requestPhoneBind(
        @Query("phone") String phone
    );

    // 绑定手机号 - 开始绑定
    @POST("/user/update/phone/bind/start")
    Single<HttpResult<Boolean>> startPhoneBind(
        @Query("phone") String phone,
        @Query("code") String code
    );
}
