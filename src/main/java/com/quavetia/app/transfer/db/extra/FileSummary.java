package com.quavetia.app.transfer.db.extra;

/**
 * Count and byte total of the files of a session message, kept as its JSON summary.
 */
public class FileSummary {

    private int count;
    private long totalSize;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
