/*
 * Tracks one download batch. The caller adds received bytes with addDownByte and marks each item
 * with onSuccess or onFail. hasComplete compares the number of marks with the item count, and
 * getSpeed divides the bytes by the time since construction. The items are copied into a new list,
 * so later changes to the caller's list do not change countTotal.
 */
package com.quavetia.app.transfer.page.media.save;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Progress of downloading a batch of items: bytes received against the batch total, the average
 * speed since the start, and which items succeeded or failed.
 */
public class DownState<T> {

    public final List<T> items;
    public final long totalByteSize;
    /**
     * elapsedRealtime is monotonic, so changes to the wall clock do not skew getSpeed. The clock
     * starts at construction, so time before the first byte lowers the average.
     */
    public final long startTime = SystemClock.elapsedRealtime();
    /**
     * A set counts an item marked twice only once; LinkedHashSet keeps the marks in order.
     */
    public final Set<T> succeeded = new LinkedHashSet<>();
    public final Set<T> failed = new LinkedHashSet<>();
    public long downByte;

    public DownState(List<T> items, long totalByteSize) {
        this.items = new ArrayList<>(items);
        this.totalByteSize = totalByteSize;
    }

    public void addDownByte(long bytes) {
        downByte += bytes;
    }

    public void onSuccess(T item) {
        succeeded.add(item);
    }

    public void onFail(T item) {
        failed.add(item);
    }

    public boolean hasComplete() {
        // An empty batch is complete at once, since 0 >= 0.
        return succeeded.size() + failed.size() >= items.size();
    }

    public long getDownByte() {
        return downByte;
    }

    /**
     * Average speed since the start, for example "1.5 MB/s".
     */
    public String getSpeed() {
        // The elapsed time is clamped to at least 1 ms, which avoids dividing by zero when this is
        // called in the same millisecond as construction.
        long elapsed = Math.max(1L, SystemClock.elapsedRealtime() - startTime);
        // For example, 3,145,728 bytes in 2,000 ms gives 1,572,864 B/s. That is at least 1024 *
        // 1024, so the result is "1.5 MB/s".
        double perSecond = downByte * 1000.0 / elapsed;
        if (perSecond < 1024) {
            // A fixed locale keeps the dot as the decimal separator whatever the device language
            // is.
            return String.format(Locale.CHINA, "%.0f B/s", perSecond);
        } else if (perSecond < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1f KB/s", perSecond / 1024);
        }
        return String.format(Locale.CHINA, "%.1f MB/s", perSecond / (1024 * 1024));
    }

    public int countSuccess() {
        return succeeded.size();
    }

    public int countFail() {
        return failed.size();
    }

    public int countTotal() {
        return items.size();
    }
}
