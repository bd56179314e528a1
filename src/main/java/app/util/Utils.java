package app.util;

import format.Formatter;

public final class Utils {

    private Utils() {
    }

    public static String formatFileSize(long size) {
        return Formatter.formatSize(size);
    }
}
