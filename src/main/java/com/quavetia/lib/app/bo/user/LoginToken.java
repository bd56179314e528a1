/*
 * Login token string paired with a long expiry value, both read-only.
 */
package com.quavetia.lib.app.bo.user;

public class LoginToken {

    private String token;
    private long exp;

    public final long getExp() {
        return exp;
    }

    public final String getToken() {
        return token;
    }

}
