/*
 * Fixed once built: the full constructor sets every field and only getters follow, while the empty
 * constructor leaves the strings null and the time 0. BuildConnection.requestSession builds one
 * with a random UUID string as sessionId, the scanned device's brand, model and name, and the
 * current time in milliseconds.
 */
package com.quavetia.app.transfer.db.entity;

/**
 * One old-generation connection session with a remote device.
 */
public class Session {

    private String sessionId;
    private String remoteDeviceBrand;
    private String remoteDeviceModel;
    private String remoteDeviceName;
    private long createTime;

    public Session() {
    }

    public Session(String sessionId, String remoteDeviceBrand, String remoteDeviceModel,
                   String remoteDeviceName, long createTime) {
        this.sessionId = sessionId;
        this.remoteDeviceBrand = remoteDeviceBrand;
        this.remoteDeviceModel = remoteDeviceModel;
        this.remoteDeviceName = remoteDeviceName;
        this.createTime = createTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRemoteDeviceBrand() {
        return remoteDeviceBrand;
    }

    public String getRemoteDeviceModel() {
        return remoteDeviceModel;
    }

    public String getRemoteDeviceName() {
        return remoteDeviceName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
