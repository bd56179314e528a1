package com.quavetia.app.transfer.utils;

import format.Formatter;

/**
 * Texts of sizes, durations and phone numbers shown by the old screens.
 */
public class TextFormat {

    public static String formatByteSize(long size) {
        return Formatter.formatSize(size);
    }

    public static String formatTime(long seconds) {
        return Formatter.formatDuration(seconds);
    }

    /**
     * The phone number with its middle digits hidden, e.g. 138****5678.
     */
    public static String invisibleForPhone(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
