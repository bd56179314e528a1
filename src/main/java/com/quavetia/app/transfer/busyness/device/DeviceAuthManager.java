/*
 * A lazily created singleton over a private preferences file holding one boolean, the authorized
 * flag, which reads as false until it has been set.
 */
package com.quavetia.app.transfer.busyness.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether this device is unlocked (older unlock screens), kept in the app's preferences.
 */
public class DeviceAuthManager {

    private static DeviceAuthManager instance;

    public final SharedPreferences prefs;

    private DeviceAuthManager(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("device-auth", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build one instance; only the first caller's
     * context is used, and its application context is what gets kept.
     */
    public static synchronized DeviceAuthManager get(Context context) {
        if (instance == null) {
            instance = new DeviceAuthManager(context);
        }
        return instance;
    }

    public boolean isDeviceAuthorized() {
        return prefs.getBoolean("authorized", false);
    }

    public void setDeviceAuthorized(boolean authorized) {
        prefs.edit().putBoolean("authorized", authorized).apply();
    }
}
