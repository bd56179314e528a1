/*
 * Holds one TRANS_TASK row as a mutable object, which TransTaskDao fills either through the full
 * constructor or through the setters, and reads back through the getters when it binds statements.
 */
package com.quavetia.app.transfer.db.entity;

public class TransTask {

    /**
     * Boxed so it can be null before insert; TransTaskDao then leaves _id unbound so SQLite
     * assigns it, and writes the new value back through setId.
     */
    private Long id;

    private boolean src;
    private long srcId;
    private String srcName;
    private String srcAvatar;
    private String srcDevice;
    private String dstDevice;

    /**
     * These initial values hold only for the no-argument constructor; the full constructor
     * overwrites both.
     */
    private boolean lan = false;
    private String lanPath = null;

    /**
     * complete is persisted as INTEGER 0 or 1, and the sizes, the fail count and the three times
     * as INTEGER NOT NULL columns, so none of them has a null state.
     */
    private boolean complete;
    private long sizeTotal;
    private long sizeProcessed;
    private int countFail;

    private long taskTime;
    private long pathTime;
    private long updateTime;

    public TransTask() {
    }

    /**
     * Parameter order matches the TRANS_TASK column order that TransTaskDao.readEntity passes in;
     * because neighbouring parameters often share a type, e.g. taskTime, pathTime and updateTime
     * are all long, swapping two of them compiles but stores values in the wrong fields.
     */
    public TransTask(Long id, boolean src, long srcId, String srcName,
                     String srcAvatar, String srcDevice, String dstDevice, boolean lan,
                     String lanPath, boolean complete, long sizeTotal, long sizeProcessed, int countFail,
                     long taskTime, long pathTime, long updateTime) {
        this.id = id;
        this.src = src;
        this.srcId = srcId;
        this.srcName = srcName;
        this.srcAvatar = srcAvatar;
        this.srcDevice = srcDevice;
        this.dstDevice = dstDevice;
        this.lan = lan;
        this.lanPath = lanPath;
        this.complete = complete;
        this.sizeTotal = sizeTotal;
        this.sizeProcessed = sizeProcessed;
        this.countFail = countFail;
        this.taskTime = taskTime;
        this.pathTime = pathTime;
        this.updateTime = updateTime;
    }

    /**
     * Boolean getters use the get prefix rather than is, and TransTaskDao calls them by these
     * names.
     */
    public boolean getComplete() {
        return this.complete;
    }

    public int getCountFail() {
        return this.countFail;
    }

    public String getDstDevice() {
        return this.dstDevice;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getLan() {
        return this.lan;
    }

    public String getLanPath() {
        return this.lanPath;
    }

    public long getPathTime() {
        return this.pathTime;
    }

    public long getSizeProcessed() {
        return this.sizeProcessed;
    }

    public long getSizeTotal() {
        return this.sizeTotal;
    }

    public boolean getSrc() {
        return this.src;
    }

    public String getSrcAvatar() {
        return this.srcAvatar;
    }

    public String getSrcDevice() {
        return this.srcDevice;
    }

    public long getSrcId() {
        return this.srcId;
    }

    public String getSrcName() {
        return this.srcName;
    }

    public long getTaskTime() {
        return this.taskTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCountFail(int countFail) {
        this.countFail = countFail;
    }

    public void setDstDevice(String dstDevice) {
        this.dstDevice = dstDevice;
    }

    /**
     * Also called by TransTaskDao.updateKeyAfterInsert with the row id that SQLite assigned.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setLan(boolean lan) {
        this.lan = lan;
    }

    public void setLanPath(String lanPath) {
        this.lanPath = lanPath;
    }

    public void setPathTime(long pathTime) {
        this.pathTime = pathTime;
    }

    public void setSizeProcessed(long sizeProcessed) {
        this.sizeProcessed = sizeProcessed;
    }

    public void setSizeTotal(long sizeTotal) {
        this.sizeTotal = sizeTotal;
    }

    public void setSrc(boolean src) {
        this.src = src;
    }

    public void setSrcAvatar(String srcAvatar) {
        this.srcAvatar = srcAvatar;
    }

    public void setSrcDevice(String srcDevice) {
        this.srcDevice = srcDevice;
    }

    public void setSrcId(long srcId) {
        this.srcId = srcId;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setTaskTime(long taskTime) {
        this.taskTime = taskTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
