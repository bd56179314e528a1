/*
 * Debug logger for one tag that stays silent until open() sets opened. get builds a fresh instance
 * on each call, so opening one instance opens no other with the same tag.
 */
package com.quavetia.app.base.log;

import android.util.Log;

/**
 * Logger of one tag; it writes only once opened.
 */
public class Logger {

    public final String tag;
    public boolean opened;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger get(String tag) {
        return new Logger(tag);
    }

    public Logger open() {
        opened = true;
        return this;
    }

    public void d(String msg) {
        if (opened) Log.d(tag, msg);
    }

    /**
     * String.format runs only when opened, so a closed logger skips the formatting work.
     */
    public void dFmt(String fmt, Object... args) {
        if (opened) Log.d(tag, String.format(fmt, args));
    }

    public void e(Throwable e, String msg) {
        if (opened) Log.e(tag, msg, e);
    }
}
