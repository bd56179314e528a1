/*
 * Point count and a long vipEnd that User.isVip compares with epoch seconds.
 */
package com.quavetia.lib.app.bo.user;

public class UserAccount {

    private int point;
    private long vipEnd;

    public final int getPoint() {
        return point;
    }

    public final long getVipEnd() {
        return vipEnd;
    }

}
