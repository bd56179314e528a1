package app.wxapi;

import yb.a_2;

/**
 * 登录用实体
 */
public final class LoginSession
{
    public final String loginState = "login-" + System.currentTimeMillis();
    public final a_2<String> loginResult = new a_2<>();
}
