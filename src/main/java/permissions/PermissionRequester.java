package permissions;

import androidx.core.app.ActivityCompat;

import app.permission.PermissionHost;

public final class PermissionRequester {

    private PermissionRequester() {
    }

    /**
     * The result arrives in the host activity's onRequestPermissionsResult with requestCode.
     */
    public static void request(int requestCode, PermissionHost host, String[] permissions) {
        ActivityCompat.requestPermissions(host.activity, permissions, requestCode);
    }
}
