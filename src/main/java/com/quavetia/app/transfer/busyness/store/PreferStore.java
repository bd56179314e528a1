/*
 * A lazily built shared instance over a private preferences file; setBoolean writes asynchronously
 * with apply, and reads go through the public prefs field.
 */
package com.quavetia.app.transfer.busyness.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.singleton.ServiceLocator;

/**
 * Key-value settings of the app, kept in shared preferences.
 */
public class PreferStore {

    public static PreferStore instance;

    public final SharedPreferences prefs;

    public PreferStore(Context context) {
        this.prefs = context.getSharedPreferences("prefer-store", Context.MODE_PRIVATE);
    }

    /**
     * Builds from ServiceLocator.application, so that must be set before the first call.
     */
    public static synchronized PreferStore get() {
        if (instance == null) {
            instance = new PreferStore(ServiceLocator.application);
        }
        return instance;
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
