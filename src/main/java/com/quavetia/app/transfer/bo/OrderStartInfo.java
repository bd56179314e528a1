package com.quavetia.app.transfer.bo;

import com.quavetia.app.base.bo.product.AppProduct;
import com.quavetia.app.base.enums.CashPayType;
import com.quavetia.app.transfer.enums.AuthType;

/**
 * An order about to be created: the product, how it is paid and what it unlocks.
 */
public class OrderStartInfo {
    public final AppProduct product;
    public final CashPayType payType;
    public final AuthType authType;

    public OrderStartInfo(AppProduct product, CashPayType payType, AuthType authType) {
        this.product = product;
        this.payType = payType;
        this.authType = authType;
    }
}
