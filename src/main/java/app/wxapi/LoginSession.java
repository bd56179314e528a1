/*
 * Holds one pending login: a time-stamped state key and a subject that later receives its result.
 */
package app.wxapi;

import io.reactivex.subjects.SingleSubject;

/**
 * 登录用实体
 */
public final class LoginSession
{
    public final String loginState = "login-" + System.currentTimeMillis();
    public final SingleSubject<String> loginResult = SingleSubject.create();
}
