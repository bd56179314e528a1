/*
 * Order record for a bought item, holding its trade id, product code, title, name, cover, creation
 * time, coin and cash amounts, an OrderStatus state and a Delivery. Getters cover the id, product
 * code, title, name, cover, creation time, cash paid and state. Coin use, cash refund and delivery
 * have no getters.
 */
package com.quavetia.lib.app.bo.payment;

import app.model.OrderStatus;

public class Trade {

    private String tradeId;
    private String spuCode;
    private String title;
    private String name;
    private String cover;
    private long createTime;
    private int coinUse;
    private int cashPay;
    private int cashRefund;
    private OrderStatus state;
    private Delivery delivery;

    public final int getCashPay() {
        return cashPay;
    }

    public final String getCover() {
        return cover;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final String getName() {
        return name;
    }

    public final String getSpuCode() {
        return spuCode;
    }

    public final OrderStatus getState() {
        return state;
    }

    public final String getTitle() {
        return title;
    }

    public final String getTradeId() {
        return tradeId;
    }

}
