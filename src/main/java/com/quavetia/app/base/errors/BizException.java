/*
 * Checked exception that carries only a message, with no cause.
 */
package com.quavetia.app.base.errors;

public class BizException extends Exception {
    public BizException(String message) {
        super(message);
    }
}
