package com.quavetia.app.transfer.enums;

/**
 * Delivery state of an old-generation session message.
 */
public enum MessageState {
    sending,
    sendSuccess,
    sendFail
}
