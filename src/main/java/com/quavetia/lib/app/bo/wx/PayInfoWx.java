/*
 * Payment parameters mapped by Gson, where SerializedName binds the lowercase JSON keys appid,
 * noncestr, package, partnerid, prepayid and timestamp to camel-case fields. Because package is a
 * Java keyword, that value lands in packageValue. sign has no annotation and keeps its own name,
 * and appId has no getter.
 */
package com.quavetia.lib.app.bo.wx;

import com.google.gson.annotations.SerializedName;

public class PayInfoWx {

    @SerializedName("appid")
    private String appId;
    @SerializedName("noncestr")
    private String nonceStr;
    @SerializedName("package")
    private String packageValue;
    @SerializedName("partnerid")
    private String partnerId;
    @SerializedName("prepayid")
    private String prepayId;
    @SerializedName("timestamp")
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
