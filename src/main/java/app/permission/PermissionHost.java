package app.permission;

import android.app.Activity;

import androidx.activity.result.ActivityResultLauncher;

/**
 * The activity that asks for permissions, with its launcher for the system request.
 */
public final class PermissionHost {
    public final Activity activity;
    public final ActivityResultLauncher<String[]> launcher;

    public PermissionHost(Activity activity, ActivityResultLauncher<String[]> launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }
}
