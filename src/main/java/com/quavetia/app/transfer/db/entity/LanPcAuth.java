/*
 * Plain entity with an empty constructor and a full one; the id is a boxed Long so it can be null,
 * and the login name and password are held exactly as set.
 */
package com.quavetia.app.transfer.db.entity;

/**
 * A saved SMB login for one PC, stored in LAN_PC_AUTH. A null id means not yet inserted.
 */
public class LanPcAuth {

    private Long id;
    private String pcName;
    private String name;
    private String pwd;

    public LanPcAuth() {
    }

    /**
     * Copies the four values as given, without checks; any of them may be null.
     */
    public LanPcAuth(Long id, String pcName, String name, String pwd) {
        this.id = id;
        this.pcName = pcName;
        this.name = name;
        this.pwd = pwd;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPcName() {
        return this.pcName;
    }

    public void setPcName(String pcName) {
        this.pcName = pcName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
