/*
 * Reads screen measures in pixels from the system Resources, so callers need no Context.
 */
package com.quavetia.app.base.ui;

import android.content.res.Resources;

/**
 * Screen measures read from the system resources.
 */
public class UiDesigner {

    public static int getSystemBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height and width come from the system display metrics.
     */
    public static int getSnHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getSnWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
