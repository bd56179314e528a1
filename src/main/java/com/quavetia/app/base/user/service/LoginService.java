/*
 * Declares the Retrofit endpoints for login: start-data check, Alipay parameters and auth, WeChat,
 * SMS code request and login, local-phone auth, session refresh, account deletion and logout.
 * Every call returns an RxJava 2 Single wrapping HttpResult, and each login variant carries the
 * account inside SafeData. Parameters travel as query strings, except imgToken on
 * requestPhoneCode, which is sent as a header.
 */
package com.quavetia.app.base.user.service;

import com.quavetia.app.base.bo.StartData;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.app.base.bo.net.SafeData;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.quavetia.app.base.bo.user.UserAccount;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {

    // 获取更新信息
    @GET("/api/app/check/start")
    Single<HttpResult<StartData>> checkStartData(@Query("dVersion") long keyVersion);

    @GET("/api/user/auth/third/alipay/params")
    Single<HttpResult<String>> getAlipayAuthParams(@Query("app_id") String appId, @Query("target_id") String targetId);

    @GET("/api/user/auth/third/alipay")
    Single<HttpResult<SafeData<UserAccount>>> authByAlipay(@Query("app_id") String appId, @Query("code") String authCode);

    /**
     * 微信登录
     *
     * @param key  微信用户标识
     * @param code 微信登陆码
     */
    @GET("/api/user/auth/third/wechat")
    Single<HttpResult<SafeData<UserAccount>>> authByWeChat(@Query("key") String key, @Query("code") String code);

    /**
     * 发送登录验证码
     *
     * @param phone     手机号码
     * @param imgCode   图片验证码
     * @param imgCodeId 图片验证码标识
     */
    @POST("/api/user/auth/phone/verify")
    Single<HttpResult<SmsCodeResponse>> requestPhoneCode(@Query("phone") String phone, @Query("imgCode") String imgCode,
                                                                @Header("imgToken") String imgCodeId);

    /**
     * 验证码登录
     *
     * @param phone     手机号码
     * @param code      验证码
     * @param imgCodeId 图片验证码id
     */
    @POST("/api/user/auth/phone")
    Single<HttpResult<SafeData<UserAccount>>> authByPhoneCode(@Query("phone") String phone, @Query("code") String code,
                                                              @Query("imgToken") String imgCodeId);

    @POST("/api/user/auth/local-phone")
    Single<HttpResult<SafeData<UserAccount>>> authByLocalPhone(@Query("vendor") String vendor, @Query("code") String code,
                                                               @Query("token") String token);

    /**
     * 刷新一次登录状态
     */
    @GET("/api/user/auth/update")
    Single<HttpResult<SafeData<UserAccount>>> updateLogin();

    @POST("/api/user/auth/delete")
    Single<HttpResult<String>> deleteAccount();

    @POST("/api/user/auth/logout")
    Single<HttpResult<String>> exitLogin();

}
