/*
 * Payment progress of an OrderPayInfo, which starts each order at paying.
 */
package com.quavetia.app.transfer.enums;

public enum ClientPayState {
    paying,
    payed
}
