/*
 * Result of a finished transfer: the size processed and the number of items that failed.
 */
package com.quavetia.app.transfer.bo;

public class TransEndSummary {

    private long sizeProcessed;

    private int failCount;

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setSizeProcessed(long sizeProcessed) {
        this.sizeProcessed = sizeProcessed;
    }

    public long getSizeProcessed() {
        return sizeProcessed;
    }
}
