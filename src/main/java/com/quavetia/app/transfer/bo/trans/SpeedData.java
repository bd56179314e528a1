/*
 * Estimates transfer speed from one start time and a running byte total. The constructor stamps
 * the start and seeds the count. addBytes accumulates more bytes and reports whether over a second
 * has passed. getSpeedText divides total bytes by elapsed seconds and formats the rate as a value
 * and unit pair.
 */
package com.quavetia.app.transfer.bo.trans;

import java.util.Locale;

public class SpeedData {
    private final long startTimestamps;
    private long byteCount;
    public SpeedData(long byteCount) {
        this.startTimestamps = System.currentTimeMillis();
        this.byteCount = byteCount;
    }
    public final boolean addBytes(long byteCount) {
        this.byteCount += byteCount;
        // True at 1000 ms or later since construction.
        return System.currentTimeMillis() - startTimestamps > 999;
    }
    public final String[] getSpeedText() {
        float timeSecond = (System.currentTimeMillis() - startTimestamps) / 1000f;
        // Once more than ten seconds have passed since construction, null is returned instead of a
        // rate.
        if (timeSecond > 10)
            return null;
        float bytesPerSecond = byteCount / timeSecond;
        if (bytesPerSecond > 1048576) {
            return new String[] {
                    bytesPerSecond > 1048576 * 10
                            ? String.format(Locale.US, "%.1f", bytesPerSecond / 1048576)
                            : String.format(Locale.US, "%.2f", bytesPerSecond / 1048576),
                    "MB/s"
            };
        } else if (bytesPerSecond > 1024) {
            return new String[] {
                    bytesPerSecond > 1024 * 10
                            ? String.format(Locale.US, "%.1f", bytesPerSecond / 1024)
                            : String.format(Locale.US, "%.2f", bytesPerSecond / 1024),
                    "KB/s"
            };
        }
        return new String[] { String.valueOf(Math.round(bytesPerSecond)), "B/s" };
    }
}
