package utils;

import format.Formatter;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static String formatSize(long size) {
        return Formatter.formatSize(size);
    }
}
