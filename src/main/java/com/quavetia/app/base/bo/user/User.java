/*
 * Read-only holder of the older API's profile fields. UserAccount.showTitle picks the nick, then
 * the name, then the phone from it.
 */
package com.quavetia.app.base.bo.user;

/**
 * The user of the older API.
 */
public class User {
    private String avatar;
    private String nick;
    private String name;
    private String phone;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
