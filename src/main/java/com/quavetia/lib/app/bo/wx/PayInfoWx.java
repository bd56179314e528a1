package com.quavetia.lib.app.bo.wx;

import y4.b_2;

/**
 * Fields carry lowercase keys in their annotations; sign has none. appId has no getter.
 */
public class PayInfoWx {

    @b_2("appid")
    private String appId;
    @b_2("noncestr")
    private String nonceStr;
    @b_2("package")
    private String packageValue;
    @b_2("partnerid")
    private String partnerId;
    @b_2("prepayid")
    private String prepayId;
    @b_2("timestamp")
    private String timeStamp;
    private String sign;

    public final String getNonceStr() {
        return nonceStr;
    }

    public final String getPackageValue() {
        return packageValue;
    }

    public final String getPartnerId() {
        return partnerId;
    }

    public final String getPrepayId() {
        return prepayId;
    }

    public final String getSign() {
        return sign;
    }

    public final String getTimeStamp() {
        return timeStamp;
    }

}
