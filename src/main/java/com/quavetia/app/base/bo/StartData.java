package com.quavetia.app.base.bo;

import com.quavetia.app.base.bo.net.SafeData;

/**
 * Answer of the older start check: new start parameters, if any, and the update, if any.
 */
public class StartData {
    private SafeData<AppStartParams> safeParams;
    private AppPublishInfo update;

    public SafeData<AppStartParams> getSafeParams() {
        return safeParams;
    }

    public AppPublishInfo getUpdate() {
        return update;
    }
}
