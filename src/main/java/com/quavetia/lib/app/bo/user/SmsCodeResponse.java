/*
 * Reply to an SMS code request: an image token and code, whether the SMS was sent, and an int
 * expireIn, all read through getters.
 */
package com.quavetia.lib.app.bo.user;

public class SmsCodeResponse {

    private String imgToken;
    private String imgCode;
    private boolean hasSend;
    private int expireIn;

    public final int getExpireIn() {
        return expireIn;
    }

    public final String getImgCode() {
        return imgCode;
    }

    public final String getImgToken() {
        return imgToken;
    }

    public final boolean isHasSend() {
        return hasSend;
    }
}
