/*
 * Name and value of one configuration entry, exposed through read-only getters.
 */
package com.quavetia.lib.app.bo.app;

public class AppConfig {

    private String cfgName;
    private String cfgValue;

    public final String getCfgName() {
        return cfgName;
    }

    public final String getCfgValue() {
        return cfgValue;
    }

}
