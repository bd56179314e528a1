package app.api.auth;

import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.quavetia.lib.app.bo.user.User;

import je.f_2;
import je.i_2;
import je.o_2;
import je.t_2;

/**
 * 认证相关 API
 */
public interface AuthApi {

    // 微信登录
    @o_2("/user/auth/wechat/app/login")
    gb.o_2<HttpResult<LoginToken>> loginWithWechat(
        @i_2("code") String code
    );

    // 支付宝登录
    @o_2("/user/auth/alipay/login")
    gb.o_2<HttpResult<LoginToken>> loginWithAlipay(
        @je.a_2 String authInfo
    );

    // 获取支付宝登录参数
    @f_2("/user/auth/alipay/param")
    gb.o_2<HttpResult<String>> getAlipayParam(
        @t_2("targetId") String targetId
    );

    // 登出
    @o_2("/user/auth/logout")
    gb.o_2<HttpResult<String>> logout();

    // 取消认证
    @o_2("/user/auth/revoke")
    gb.o_2<HttpResult<String>> revokeAuth();

    // 刷新登录
    @o_2("/user/auth/refresh/login")
    gb.o_2<HttpResult<LoginToken>> refreshLogin();

    // 获取用户信息
    @f_2("/user/data/get/user")
    gb.o_2<HttpResult<User>> getUser();

    // ========== 手机号验证 ==========

    // 发送短信验证码
    @o_2("/user/auth/phone/sms/send")
    gb.o_2<HttpResult<SmsCodeResponse>> sendSmsCode(
        @t_2("phone") String phone,
        @t_2("imgCode") String imgCode,
        @i_2("imgToken") String imgToken
    );

    // 短信验证码登录
    @o_2("/user/auth/phone/sms/verify")
    gb.o_2<HttpResult<LoginToken>> verifySmsLogin(
        @t_2("phone") String phone,
        @t_2("code") String code,
        @t_2("imgToken") String imgToken
    );

    // 绑定手机号 - 请求绑定
    @o_2("/user/update/phone/bind/request")
    gb.o_2<HttpResult<Boolean>> requestPhoneBind(
        @t_2("phone") String phone
    );

    // 绑定手机号 - 开始绑定
    @o_2("/user/update/phone/bind/start")
    gb.o_2<HttpResult<Boolean>> startPhoneBind(
        @t_2("phone") String phone,
        @t_2("code") String code
    );
}
