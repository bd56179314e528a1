package app.solvolix;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * appsByPackage is meaningful only once loaded is true; row binding checks both.
 */
public final class AppSelectViewModel extends y {
    public boolean loaded = false;
    public final HashMap<String, AppInfo> appsByPackage = new HashMap<>();
    /**
     * Starts with an empty list, so the status text can read a non-null value before any
     * selection.
     */
    public final q_2<List<AppInfo>> selectedApps = new q_2<>(new ArrayList<>());
}
