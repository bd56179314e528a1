package com.quavetia.app.transfer.enums;

/**
 * Kind of an old-generation session message.
 */
public enum MessageType {
    image,
    file,
    apks,
    contact,
    callLog
}
