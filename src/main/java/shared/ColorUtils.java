package shared;

import android.graphics.Color;

import java.util.Properties;

import util.pinyin.PinyinDictionary;

public final class ColorUtils {

    /**
     * Badge colours picked by the name's hash, so one name always gets the same colour.
     */
    public static final int[] NAME_COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFFF9800,
            0xFFFF5722, 0xFF795548, 0xFF607D8B
    };

    private ColorUtils() {
    }

    /**
     * A null or empty name gets grey.
     */
    public static int colorForName(String name) {
        if (name == null || name.isEmpty()) {
            return Color.GRAY;
        }
        int index = Math.abs(name.hashCode() % NAME_COLORS.length);
        return NAME_COLORS[index];
    }

    /**
     * Pinyin readings of a Han character with tone digits (e.g. "zhong1"), or null when the
     * dictionary has none.
     */
    public static String[] toPinyin(char c) {
        Properties table = PinyinDictionary.Holder.INSTANCE.table;
        String record = table.getProperty(Integer.toHexString(c).toUpperCase());
        if (record == null) {
            return null;
        }
        int start = record.indexOf('(');
        int end = record.lastIndexOf(')');
        if (start < 0 || end <= start) {
            return null;
        }
        return record.substring(start + 1, end).split(",");
    }
}
