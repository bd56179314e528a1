/*
 * Checked exception carrying a message plus an int code in the public final field code.
 */
package com.quavetia.app.base.errors.wx;

public class WxLoginException extends Exception {
    public final int code;

    public WxLoginException(int code, String message) {
        super(message);
        this.code = code;
    }
}
