package com.quavetia.app.base.ui.bars;

import android.app.Activity;
import android.view.View;

/**
 * Switches the status bar's icons between dark (on a light bar) and light.
 */
public class StatusBarUtil {

    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
