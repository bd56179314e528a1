/*
 * Entity for one device found on the local network: a key, a display name, a host address with an
 * IPv4 flag, and the last update time. LanDeviceItemDao maps it to the LAN_DEVICE_ITEM table.
 */
package com.quavetia.app.transfer.db.entity;

public class LanDeviceItem {

    /**
     * Null until the row is inserted; LanDeviceItemDao.hasKey tests for null, and
     * updateKeyAfterInsert fills in the row id.
     */
    private Long id;
    private String lanKey;
    // 名称
    private String name;
    // ip地址
    private String hostAddress;
    // ip地址是否为Ipv4
    private boolean ipv4;
    // 上次更新的时间戳
    private long updateTime;

    /**
     * Leaves every field at its default: null references, false and 0.
     */
    public LanDeviceItem() {
    }

    /**
     * Arguments follow the table's column order, which LanDeviceItemDao.readEntity relies on when
     * it builds an entity from a row.
     */
    public LanDeviceItem(Long id, String lanKey, String name, String hostAddress,
                         boolean ipv4, long updateTime) {
        this.id = id;
        this.lanKey = lanKey;
        this.name = name;
        this.hostAddress = hostAddress;
        this.ipv4 = ipv4;
        this.updateTime = updateTime;
    }

    public String getHostAddress() {
        return this.hostAddress;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIpv4() {
        return this.ipv4;
    }

    public String getLanKey() {
        return this.lanKey;
    }

    public String getName() {
        return this.name;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIpv4(boolean ipv4) {
        this.ipv4 = ipv4;
    }

    public void setLanKey(String lanKey) {
        this.lanKey = lanKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
