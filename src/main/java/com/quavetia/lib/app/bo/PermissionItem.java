/*
 * Pairs a permission name with a reason string and turns a list of them into a plain list of
 * names.
 */
package com.quavetia.lib.app.bo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionItem {
    public final String name;
    public final String reason;

    public PermissionItem(String n, String r) {
        name = n;
        reason = r;
    }

    /**
     * Returns a new list, empty for null input; null items and null or empty names are dropped, so
     * [("a","x"), null, ("","y")] gives ["a"].
     */
    public static ArrayList<String> extractNames(List<PermissionItem> list) {
        ArrayList<String> res = new ArrayList<>();
        if (null == list) return res;
        for (int i = 0; i < list.size(); i++) {
            PermissionItem item = list.get(i);
            if (item != null && !TextUtils.isEmpty(item.name)) {
                res.add(item.name);
            }
        }
        return res;
    }
}
