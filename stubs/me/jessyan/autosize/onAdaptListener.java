/*
 * Stand-in for AndroidAutoSize's listener type (library not served by any registry): called around the
 * density adaptation that AutoSizeConfig applies to each activity.
 */
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
