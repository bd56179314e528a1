package format;

import java.util.Locale;

public final class Formatter {

    private Formatter() {
    }

    /**
     * Byte count with a binary unit, e.g. 1536 gives "1.50KB" and 512 gives "512B".
     */
    public static String formatSize(long size) {
        if (size < 1024L) {
            return size + "B";
        }
        if (size < 1024L * 1024L) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024.0 * 1024.0));
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; 125 gives "02:05".
     */
    public static String formatDuration(long seconds) {
        long s = Math.max(0L, seconds);
        long hours = s / 3600;
        long minutes = (s % 3600) / 60;
        long secs = s % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
