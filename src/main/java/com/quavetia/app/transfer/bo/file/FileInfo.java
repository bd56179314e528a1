package com.quavetia.app.transfer.bo.file;

/**
 * One file of a session message, carried as JSON: the sender's path, name, size and modification
 * time, and the local path once it has been saved here.
 */
public class FileInfo {

    private String path;
    private String name;
    private long size;
    private long timestamp;
    private String storePath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }
}
