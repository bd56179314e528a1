package com.quavetia.app.base.ui;

/**
 * A fragment that handles Back itself; returns true when it has consumed the press.
 */
public interface BackPressable {
    boolean onBackPress();
}
