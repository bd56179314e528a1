/*
 * Holds one transfer's name, size and derived timeout, plus public progress fields that callers
 * update; create computes the timeout from the size before building the task.
 */
package app.transfer;

public final class TransferTask {
    public long startTime;
    public long bytesDone;
    public long lastUpdateTime = 0L;
    public final long size;
    public final String name;
    public final long timeout;

    public TransferTask(String name, long size, long timeout) {
        this.size = size;
        this.name = name;
        this.timeout = timeout;
    }

    /**
     * The divisor is 10 × 1,048,576, so a size of 104,857,600 gives 10,000, and any size up to
     * 6,291,456 gets the floor of 600.
     */
    public static long estimateTimeout(long size) {
        // (L / 10M) * 1000，最少 600
        return size <= 0 ? 600 : Math.max(600, Math.round((size * 1.0f / 1.048576E7f * 1000.0f)));
    }

    public static TransferTask create(long size, String name) {
        final long timeout = estimateTimeout(size);
        return new TransferTask(name, size, timeout);
    }
}
