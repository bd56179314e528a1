/*
 * Startup payload of configuration entries plus a long config time, both exposed only through
 * getters.
 */
package com.quavetia.lib.app.bo.app;

import java.util.List;

public class AppStartData {

    private long configTime;
    private List<AppConfig> configs;

    public final long getConfigTime() {
        return configTime;
    }

    public final List<AppConfig> getConfigs() {
        return configs;
    }

}
