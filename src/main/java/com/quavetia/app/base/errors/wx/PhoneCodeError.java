/*
 * Checked exception that carries only a message, with no cause.
 */
package com.quavetia.app.base.errors.wx;

public class PhoneCodeError extends Exception {
    public PhoneCodeError(String message) {
        super(message);
    }
}
