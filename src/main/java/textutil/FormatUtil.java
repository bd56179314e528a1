package textutil;

import format.Formatter;

public final class FormatUtil {

    private FormatUtil() {
    }

    public static String formatSize(long size) {
        return Formatter.formatSize(size);
    }
}
