/*
 * Describes one kind of personal data: name, purpose, the scene it is used in, its type, a code
 * and a use count.
 */
package com.quavetia.app.transfer.bo;

import app.transfer.types.SyncItemType;

public class PrivacyItem {

    private String name;

    private String purpose;

    private String scene;

    public SyncItemType type;

    private String code;

    private int times;

    public String getName() {
        return name;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getScene() {
        return scene;
    }

    /**
     * True once times is above zero.
     */
    public boolean hasUsage() {
        return times > 0;
    }


}
