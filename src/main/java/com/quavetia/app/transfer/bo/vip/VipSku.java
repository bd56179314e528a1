/*
 * Read-only view of one SKU's price, sale tag, id and title; the class has getters only.
 */
package com.quavetia.app.transfer.bo.vip;

public class VipSku {

    private int price;
    private String saleTag;
    private long skuId;
    // 标题
    private String title;

    public final int getPrice() {
        return price;
    }

    public final String getSaleTag() {
        return saleTag;
    }

    public final long getSkuId() {
        return skuId;
    }

    public final String getTitle() {
        return title;
    }
}
