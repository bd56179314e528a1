package com.quavetia.app.transfer.db.extra;

/**
 * Number of call logs of a session message, kept as its JSON summary.
 */
public class CallLogSummary {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
