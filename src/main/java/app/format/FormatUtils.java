package app.format;

import format.Formatter;

public final class FormatUtils {

    private FormatUtils() {
    }

    public static String formatSize(long size) {
        return Formatter.formatSize(size);
    }
}
