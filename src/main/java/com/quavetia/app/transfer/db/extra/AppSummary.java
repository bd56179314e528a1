package com.quavetia.app.transfer.db.extra;

/**
 * Count and byte total of the apps of a session message, kept as its JSON summary.
 */
public class AppSummary {

    private int count;
    private long sizeInByte;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSizeInByte() {
        return sizeInByte;
    }

    public void setSizeInByte(long sizeInByte) {
        this.sizeInByte = sizeInByte;
    }
}
