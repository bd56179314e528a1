/*
 * Ways a user can sign in, by third-party account or by phone.
 */
package app.transfer.types;

public enum LoginType {
    wechat,
    alipay,
    sms,
    phoneAuth
}
