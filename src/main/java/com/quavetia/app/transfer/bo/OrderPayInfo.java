/*
 * Records an order created from an OrderStartInfo, together with the order id and pay token that
 * came back, and copies its pay type, unlock type and product. The pay state starts as paying. It
 * can change afterwards through its setter, as can the authorized flag and the start time, while
 * the other fields are fixed after construction.
 */
package com.quavetia.app.transfer.bo;

import com.quavetia.app.base.bo.product.AppProduct;
import com.quavetia.app.base.enums.CashPayType;
import com.quavetia.app.transfer.enums.AuthType;
import com.quavetia.app.transfer.enums.ClientPayState;

/**
 * A created order of the older unlock screens, kept in the order history.
 */
public class OrderPayInfo {
    private long orderId;
    private String payToken;
    private CashPayType payType;
    private AuthType authType;
    private AppProduct product;
    private ClientPayState payState;
    private boolean authorized;
    private long startTime;

    /**
     * Reads info's fields directly, so a null info throws NullPointerException; authorized stays
     * false and startTime 0 until their setters are called.
     */
    public OrderPayInfo(long orderId, String payToken, OrderStartInfo info) {
        this.orderId = orderId;
        this.payToken = payToken;
        this.payType = info.payType;
        this.authType = info.authType;
        this.product = info.product;
        this.payState = ClientPayState.paying;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getPayToken() {
        return payToken;
    }

    public CashPayType getPayType() {
        return payType;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public AppProduct getProduct() {
        return product;
    }

    public ClientPayState getPayState() {
        return payState;
    }

    public void setPayState(ClientPayState payState) {
        this.payState = payState;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
