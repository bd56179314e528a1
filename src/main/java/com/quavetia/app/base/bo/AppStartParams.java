package com.quavetia.app.base.bo;

/**
 * Start parameters of the older API; updateTime is sent back as the version of the stored ones.
 */
public class AppStartParams {
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }
}
