/*
 * Copies a VipSku into the flat shape the older unlock screens read, through the static from
 * factory. Once built, the fields are only exposed through getters.
 */
package com.quavetia.app.base.bo.product;

import com.quavetia.app.transfer.bo.vip.VipSku;

/**
 * A product of the older unlock screens; prices in hundredths.
 */
public class AppProduct {
    private long id;
    private String name;
    private String description;
    private int price;
    private int priceForVip;

    public static AppProduct from(VipSku sku) {
        AppProduct product = new AppProduct();
        product.id = sku.getSkuId();
        product.name = sku.getTitle();
        product.description = sku.getSaleTag();
        product.price = sku.getPrice();
        // The VIP price comes from the same SKU price, so both prices are always equal for a
        // product built by from.
        product.priceForVip = sku.getPrice();
        return product;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceForVip() {
        return priceForVip;
    }
}
