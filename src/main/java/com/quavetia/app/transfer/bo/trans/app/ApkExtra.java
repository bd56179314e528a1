/*
 * Holds an extra APK path with its index and a success flag.
 */
package com.quavetia.app.transfer.bo.trans.app;

public class ApkExtra {

    private String extraPath;
    private int index;
    private boolean success;
}
