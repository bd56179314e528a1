package com.quavetia.app.base.bo;

/**
 * What the older paying screen pays: the order and the pay token the backend issued for it.
 */
public class BuyResponse {
    public final long orderId;
    public final String payToken;

    public BuyResponse(long orderId, String payToken) {
        this.orderId = orderId;
        this.payToken = payToken;
    }
}
