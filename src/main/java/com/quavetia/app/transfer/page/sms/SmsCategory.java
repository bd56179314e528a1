/*
 * Lists the SMS categories with their display labels; each constant maps to the InboxFilter
 * constant of the same name.
 */
package com.quavetia.app.transfer.page.sms;

import app.transfer.types.InboxFilter;

public enum SmsCategory {
    all("全部"),
    outbox("发送箱"),
    inboxValidate("接收箱（可用）"),
    inboxRubbish("接收箱（垃圾箱）"),
    inboxOther("接收箱（其他）");

    public final String desc;

    SmsCategory(String desc) {
        this.desc = desc;
    }

    /**
     * InboxFilter.valueOf throws IllegalArgumentException if InboxFilter has no constant spelled
     * exactly like this one.
     */
    public final InboxFilter filter() {
        return InboxFilter.valueOf(name());
    }
}
