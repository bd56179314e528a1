package com.quavetia.app.base.bo;

import com.quavetia.lib.app.bo.app.UpdateData;

/**
 * The older name of the publish (update) info; publishFlag is UpdateData's flag, 0 meaning no
 * update.
 */
public class AppPublishInfo extends UpdateData {

    public static AppPublishInfo noUpdate() {
        return new AppPublishInfo();
    }

    public int getPublishFlag() {
        return getFlag();
    }
}
