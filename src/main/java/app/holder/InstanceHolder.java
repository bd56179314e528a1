/*
 * Creates one shared MediaPagerAdapter lazily with double-checked locking. The initialized flag
 * stops any further attempt, even if create returned null.
 */
package app.holder;

public final class InstanceHolder {
    public static volatile boolean initialized = false;

    public static volatile MediaPagerAdapter instance = null;

    public static void ensureInstance() {
        if (instance == null && !initialized) {
            synchronized (InstanceHolder.class) {
                if (instance == null && !initialized) {
                    instance = utils.ColorUtils.create();
                    initialized = true;
                }
            }
        }
    }
}
