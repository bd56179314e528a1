/*
 * User profile with identity, contact, gender, fetch time, sign, bound account and a UserAccount
 * holding points and VIP end. It adds a static VIP check and a comma-joined key built from uid,
 * state, fetch time, points and VIP end.
 */
package com.quavetia.lib.app.bo.user;

import android.text.TextUtils;

import java.util.ArrayList;

import app.model.Gender;

public class User {

    private long uid;
    private String state;
    private String name;
    private String phone;
    private String avatar;
    private Gender gender;
    private long fetchTime;
    private UserAccount account;
    private String sign;
    private String bindAccount;

    /**
     * True only when vipEnd is later than now; a null user or null account gives false. E.g.
     * vipEnd 1000 and now 999500ms (999s) gives true.
     */
    public static boolean isVip(User user) {
        if (null == user) return false;
        UserAccount account = user.account;
        if (null != account) {
            // Milliseconds divided by 1000 and truncated, so vipEnd is compared as epoch seconds.
            long now = System.currentTimeMillis() / 1000L;
            return account.getVipEnd() > now;
        }
        return false;
    }

    public final UserAccount getAccount() {
        return account;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final long getFetchTime() {
        return fetchTime;
    }

    public final String getName() {
        return name;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getBindAccount() {
        return bindAccount;
    }

    public final String getSign() {
        return sign;
    }

    public final long getUid() {
        return uid;
    }

    /**
     * Requires a non-null account, since point and vipEnd are read from it directly. E.g. uid 7,
     * state "s", fetchTime 100, point 5, vipEnd 200 gives "7,s,100,5,200".
     */
    public final String buildKey() {
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(uid));
        list.add(state);
        list.add(String.valueOf(fetchTime));
        list.add(String.valueOf(account.getPoint()));
        list.add(String.valueOf(account.getVipEnd()));
        return TextUtils.join(",", list);
    }

}
