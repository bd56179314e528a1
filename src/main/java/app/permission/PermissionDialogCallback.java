package app.permission;

import app.dialog2.PermissionRequestDialogFragment;

/**
 * Callback of the permission dialog: its buttons start the system request through host or helper.
 */
public final class PermissionDialogCallback implements PermissionRequestDialogFragment.PermissionCallback {
    public final PermissionHost host;
    public final PermissionHelper helper;

    public PermissionDialogCallback(PermissionActivity activity) {
        this.host = activity.requestSource;
        this.helper = new PermissionHelper(activity.requestSource);
    }
}
