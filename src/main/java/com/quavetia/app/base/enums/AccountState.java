/*
 * Account state of the older API; normal is its only value.
 */
package com.quavetia.app.base.enums;

public enum AccountState {
    normal
}
