/*
 * Small string parsing helpers and a shared UTC TimeZone.
 */
package app.util.parse;

import java.util.TimeZone;

public final class ParseUtils {
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Returns false instead of throwing when pos is at or past the end of s.
     */
    public static boolean isCharAt(String s, int pos, char c) {
        return pos < s.length() && s.charAt(pos) == c;
    }

    /**
     * Reads the digits from start up to end as a decimal number and returns it as a non-negative
     * value, so "123" goes -1, -12, -123 and returns 123. An empty range returns 0, and any
     * non-digit, sign included, throws NumberFormatException with the range's text.
     */
    public static int parseNegativeInt(int start, int end, String s) {
        if (start < 0 || end > s.length() || start > end) {
            throw new NumberFormatException(s);
        }

        int i = start;

        // Digits are accumulated as a negative value and negated at the end
        int result = 0;
        if (i < end) {
            int digit = Character.digit(s.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + s.substring(start, end));
            }

            result = -digit;
        }

        while (i < end) {
            int digit = Character.digit(s.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + s.substring(start, end));
            }

            result *= 10;

            result -= digit;
        }

        return -result;
    }
}
