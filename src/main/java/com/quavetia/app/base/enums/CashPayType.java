/*
 * Cash payment methods, each pairing a Chinese display label with the PayChannel used to pay.
 */
package com.quavetia.app.base.enums;

import app.model.PayChannel;

/**
 * 支付方式
 */
public enum CashPayType {
    wx("微信支付", PayChannel.wechatApp),
    aliPay("支付宝支付", PayChannel.alipay);

    public final String desc;
    public final PayChannel channel;

    CashPayType(String desc, PayChannel channel) {
        this.desc = desc;
        this.channel = channel;
    }
}
