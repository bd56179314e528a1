package com.quavetia.app.base.bo.user;

import android.text.TextUtils;

import com.quavetia.app.base.enums.AccountState;

/**
 * The account of the older API: the user, the VIP period in epoch seconds (-1 as end for no end)
 * and the account state.
 */
public class UserAccount {
    private User user;
    private long vipTimeStart;
    private long vipTimeEnd;
    private AccountState stateFlag;

    public User getUser() {
        return user;
    }

    public long getVipTimeStart() {
        return vipTimeStart;
    }

    public long getVipTimeEnd() {
        return vipTimeEnd;
    }

    public AccountState getStateFlag() {
        return stateFlag;
    }

    /**
     * The nick, else the name, else the phone.
     */
    public String showTitle() {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.getNick())) {
            return user.getNick();
        }
        if (!TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return user.getPhone() != null ? user.getPhone() : "";
    }
}
