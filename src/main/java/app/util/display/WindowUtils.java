/*
 * Adds the light-status-bar flag to the activity's decor view and returns true when a decor view
 * exists, false otherwise.
 */
package app.util.display;

import android.app.Activity;
import android.view.View;

/**
 * Light status bar
 */
public final class WindowUtils {

    public static boolean setLightStatusBar(Activity activity) {
        boolean result = false;
        View decor = activity.getWindow().getDecorView();
        if (decor != null) {
            int target = 0x00002000 | decor.getSystemUiVisibility();
            // The visibility is written only when the flag is not already set.
            if (decor.getSystemUiVisibility() != target) {
                decor.setSystemUiVisibility(target);
            }
            result = true;
        }
        return result;
    }
}
