package base;

import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionActivity;

/**
 * Base of the transfer screens. requestPermissions ends in onPermissionGranted or
 * onPermissionsResult with the denied items; checkPermissions ends in onPermissionsGranted with
 * the checked items once all of them are granted.
 */
public class BaseActivity extends PermissionActivity {

    public List<PermissionItem> checkedPermissions;

    public final void checkPermissions(ArrayList<PermissionItem> permissions) {
        checkedPermissions = permissions;
        requestPermissions(permissions);
    }

    @Override
    public void onPermissionsGranted() {
        onPermissionGranted();
        List<PermissionItem> checked = checkedPermissions;
        checkedPermissions = null;
        if (checked != null) {
            onPermissionsGranted(checked);
        }
    }

    @Override
    public void onPermissionsDenied(List<PermissionItem> denies) {
        checkedPermissions = null;
        onPermissionsResult(denies);
    }

    public void onPermissionGranted() {
    }

    public void onPermissionsGranted(List<PermissionItem> permissions) {
    }

    public void onPermissionsResult(List<PermissionItem> denies) {
    }

    public void showTransFragment() {
    }
}
