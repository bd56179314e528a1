package com.quavetia.app.base.utils;

import android.util.Log;

/**
 * Debug log lines under a tag (the app's tag when none is given).
 */
public class Logger {

    public static final String TAG = "MzApp";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
