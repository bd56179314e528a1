package app.dialog2;

import com.quavetia.lib.app.bo.PermissionItem;

import java.util.List;

/**
 * Its field b is passed to Gson as the target type for the permission list.
 */
class PermissionListType extends b5.a_2<List<PermissionItem>> {
    public PermissionListType() {
    }
}
