/*
 * Payment channels, as the two constants wechatApp and alipay.
 */
package app.model;

/**
 * 支付方式
 */
public enum PayChannel {

    wechatApp,
    alipay
}
