/*
 * Gives Gson the full generic type List<PermissionItem> for deserializing.
 */
package app.dialog2;

import com.quavetia.lib.app.bo.PermissionItem;

import java.util.List;
import com.google.gson.reflect.TypeToken;

class PermissionListType extends TypeToken<List<PermissionItem>> {
    public PermissionListType() {
    }
}
