/*
 * Pass-throughs to Formatter's size and duration formatting; no colour logic is here.
 */
package format;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static String formatDuration(long seconds) {
        return Formatter.formatDuration(seconds);
    }

    public static String formatSize(long size) {
        return Formatter.formatSize(size);
    }
}
