/*
 * Checked exception that carries only a message, with no cause.
 */
package com.quavetia.app.base.errors.wx;

public class SendPhoneCodeFail extends Exception {
    public SendPhoneCodeFail(String message) {
        super(message);
    }
}
