/*
 * Adds up a processed amount against a total and reports it as a whole percent that shows 100 only
 * at completion.
 */
package com.quavetia.app.transfer.bo;

public class PercentData {

    public long total = 0;

    private long value = 0;


    public void addValue(long value) {
        this.value = this.value + value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void reset() {
        this.value = 0;
    }

    public int getPercent() {
        if (total <= 0) {
            return 0;
        }
        float percent = value * 100.0f / total;
        // Stops values from 99 to 100 rounding up. For example, 999 of 1000 gives 99.9, which is
        // shown as 99.
        if (percent > 99 && percent < 100) {
            percent = 99;
        }
        return Math.min(100, Math.round(percent));
    }

}
