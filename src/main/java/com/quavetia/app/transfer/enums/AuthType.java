package com.quavetia.app.transfer.enums;

/**
 * What an order unlocks: the user's VIP, or this device.
 */
public enum AuthType {
    user,
    device
}
