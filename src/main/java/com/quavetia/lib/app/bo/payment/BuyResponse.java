/*
 * Result of a purchase request: trade id, pay token, two extra parameters, an expiry time and a
 * completion flag; only token, id and completion are readable.
 */
package com.quavetia.lib.app.bo.payment;

public class BuyResponse {

    private String tradeId;
    private String payToken;
    private String param1;
    private String param2;
    private long expireAt;
    private boolean complete;

    public final String getPayToken() {
        return payToken;
    }

    public final String getTradeId() {
        return tradeId;
    }

    public final boolean isComplete() {
        return complete;
    }

}
