/*
 * Turns text, raw bytes and digit strings into codeword characters appended to a caller's
 * StringBuilder. encodeText moves each character through table 0 (upper), table 1 (lower), table 2
 * and a default branch, collecting values that it finally packs in pairs in base 30. It returns
 * the table in force at the end so the next call can continue from it. encodeBytes packs six-byte
 * groups into five base-900 codewords, and encodeNumeric packs up to 44 digits at a time in base
 * 900. The static block fills TEXT_LOOKUP and BYTE_LOOKUP from EMPTY_TEXT and EMPTY_BYTES, mapping
 * each positive byte to its index and every other slot to -1.
 */
package app.barcode.encoder;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Encoder {
    public static final byte[] EMPTY_TEXT = new byte[]{};
    public static final byte[] EMPTY_BYTES = new byte[]{};
    public static final byte[] TEXT_LOOKUP = new byte[128];
    public static final byte[] BYTE_LOOKUP = new byte[128];
    public static final Charset ISO_CHARSET = StandardCharsets.ISO_8859_1;

    static {
        Arrays.fill(TEXT_LOOKUP, (byte) -1);

        for (int i = 0, length = EMPTY_TEXT.length; i < length; i++) {
            byte b = EMPTY_TEXT[i];
            if (b > 0) {
                TEXT_LOOKUP[b] = (byte) i;
            }
        }

        Arrays.fill(BYTE_LOOKUP, (byte) -1);

        for (int i = 0, length = EMPTY_BYTES.length; i < length; i++) {
            byte b = EMPTY_BYTES[i];
            if (b > 0) {
                BYTE_LOOKUP[b] = (byte) i;
            }
        }
    }

    /**
     * Encodes stringCount characters from start. Each pass either emits values for one character
     * and advances index, or appends a switch value, changes currentTable and uses continue to
     * retry the same character without advancing.
     */
    public static int encodeText(CharSequence data, int start, int stringCount, StringBuilder buffer, int currentTable) {
        StringBuilder tmpText = new StringBuilder(stringCount);

        int index = 0;

        do {
            int c = data.charAt(start + index);

            char[] values = null;
            int maxValue = 0;

            switch (currentTable) {
                case 0: // Upper
                    if (isUpperOrSpace((char) c)) {
                        // In tables 0 and 1 a space is value 26, while letters map to 0..25 by
                        // subtracting 'A' or 'a'; for example 'C' becomes 2.
                        if (c == ' ') {
                            values = new char[]{26};
                            maxValue = 1;
                            break;
                        }

                        values = new char[]{(char) (c - 65)};
                        maxValue = 1;
                        break;
                    }

                    if (isLowerOrSpace((char) c)) {
                        tmpText.append((char) 27);
                        currentTable = 1; // Lower
                        continue;
                    }

                    if (isCharIn(c, TEXT_LOOKUP)) {
                        tmpText.append((char) 28);
                        currentTable = 2;
                        continue;
                    }

                    values = new char[]{29, (char) (BYTE_LOOKUP[c])};
                    maxValue = 2;
                    break;

                case 1: // Lower
                    if (isLowerOrSpace((char) c)) {
                        if (c == ' ') {
                            values = new char[]{26};
                            maxValue = 1;
                            break;
                        }

                        values = new char[]{(char) (c - 97)};
                        maxValue = 1;
                        break;
                    }

                    // An uppercase letter in table 1 is emitted as a 27 prefix plus its value
                    // without leaving table 1, so in "aBc" the c is still read in table 1.
                    if (isUpperOrSpace((char) c)) {
                        values = new char[]{27, (char) (c - 65)};
                        maxValue = 2;
                        break;
                    }

                    if (isCharIn(c, TEXT_LOOKUP)) {
                        tmpText.append((char) 28);
                        currentTable = 2;
                        continue;
                    }

                    values = new char[]{29, (char) (BYTE_LOOKUP[c])};
                    maxValue = 2;
                    break;

                case 2:
                    if (isCharIn(c, TEXT_LOOKUP)) {
                        values = new char[]{(char) (TEXT_LOOKUP[c])};
                        maxValue = 1;
                        break;
                    }

                    if (isUpperOrSpace((char) c)) {
                        tmpText.append((char) 28);
                        currentTable = 0; // Upper
                        continue;
                    }

                    if (isLowerOrSpace((char) c)) {
                        tmpText.append((char) 27);
                        currentTable = 1; // Lower
                        continue;
                    }

                    // The switch to table 3 happens only when the following character is also in
                    // BYTE_LOOKUP; otherwise the character is emitted as a 29-prefixed pair.
                    if (start + index + 1 < stringCount && isCharIn(data.charAt(start + index + 1), BYTE_LOOKUP)) {
                        tmpText.append((char) 25);
                        currentTable = 3;
                        continue;
                    }

                    values = new char[]{29, (char) (BYTE_LOOKUP[c])};
                    maxValue = 2;
                    break;

                default:
                    if (isCharIn(c, BYTE_LOOKUP)) {
                        values = new char[]{(char) (BYTE_LOOKUP[c])};
                        maxValue = 1;
                        break;
                    }

                    // The default table emits characters found in BYTE_LOOKUP directly; any other
                    // character appends 29 and is retried in table 0.
                    tmpText.append((char) 29);
                    currentTable = 0; // Upper
                    continue;
            }

            for (int j = 0; j < maxValue; j++) {
                tmpText.append(values[j]);
            }

            if (++index >= stringCount) {
                // Pack pairs of values into base-30 codewords
                int top = 0;
                int codeIndex;
                int dataLength = tmpText.length();
                for (int i = 0; i < dataLength; i++) {
                    codeIndex = tmpText.charAt(i);

                    // Even positions hold the high value and odd positions complete the pair as
                    // high * 30 + low, so values 7 and 4 give 214.
                    if (i % 2 != 0) {
                        top = top * 30 + codeIndex;
                        codeIndex = top;
                        buffer.append((char) codeIndex);
                    } else {
                        top = codeIndex;
                    }
                }

                // An odd count pads the last value with 29, so a lone 3 becomes 3 * 30 + 29 = 119.
                if (dataLength % 2 != 0) {
                    // Left over
                    codeIndex = top * 30 + 29;
                    buffer.append((char) codeIndex);
                }

                return currentTable;
            }
        } while (true);
    }

    /**
     * Codes of 128 or more fall outside the 128-entry tables and throw
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean isCharIn(int codePoint, byte[] table) {
        return table[codePoint] != -1;
    }

    public static boolean isUpperOrSpace(char c) {
        return c == ' ' || (c >= 'A' && c <= 'Z');
    }

    public static boolean isLowerOrSpace(char c) {
        return c == ' ' || (c >= 'a' && c <= 'z');
    }

    /**
     * The first codeword depends on the count: 913 for a single byte at start 0, 924 when the
     * count is a multiple of six, otherwise 901. So 12 bytes give 924 and 7 bytes give 901.
     */
    public static void encodeBytes(byte[] data, int stringCount, int start, StringBuilder buffer) {
        int first = stringCount == 1 && start == 0 ? 913 : stringCount % 6 == 0 ? 924 : 901;
        buffer.append((char) first);

        int stringCursor;
        if (stringCount >= 6) {
            int offset = 0;

            // Every six bytes become five base-900 codewords
            long r;
            char[] chars = new char[5];
            // Six bytes form a 48-bit value, which always stays below 900^5, so five base-900
            // digits suffice. They are computed least significant first and appended in reverse,
            // so bytes 0,0,0,0,0,1 give 0,0,0,0,1.
            while (stringCount - offset >= 6) {
                r = 0;
                for (int i = 0; i < 6; i++) {
                    r = (r << 8) + (data[offset + i] & 255);
                }

                for (int i = 0; i < 5; i++) {
                    chars[i] = (char) (r % 900);
                    r /= 900;
                }

                for (int i = chars.length - 1; i >= 0; i--) {
                    buffer.append(chars[i]);
                }

                offset += 6;
            }

            stringCursor = offset;
        } else {
            stringCursor = 0;
        }

        // The bytes after the last full group, or all bytes when there are fewer than six, are
        // appended one codeword each as their unsigned value 0..255.
        for (int i = stringCursor; i < (0 + stringCount); i++) {
            int c = data[i] & 0xff;
            buffer.append((char) c);
        }
    }

    /**
     * Converts stringCount digits of data starting at offset into base-900 codewords, in chunks of
     * at most 44 digits, so 100 digits are handled as 44, 44 and 12.
     */
    public static void encodeNumeric(int offset, int stringCount, String data, StringBuilder buffer) {

        StringBuilder tmp = new StringBuilder(stringCount / 3 + 1);
        int count;
        int values = 0;
        BigInteger bigWidth = BigInteger.valueOf(900);
        BigInteger zero = BigInteger.valueOf(0);

        while (values < stringCount) {
            tmp.setLength(0);
            count = Math.min(44, stringCount - values);

            // The leading 1 keeps leading zeros significant, so "05" becomes 105 rather than 5. A
            // non-digit makes the BigInteger constructor throw NumberFormatException.
            String part = "1" + data.substring(offset + values, offset + values + count);
            BigInteger value = new BigInteger(part);
            // The do-while emits at least one codeword even for values below 900. Digits come out
            // least significant first and are reversed into buffer below.
            do {
                tmp.append((char) value.mod(bigWidth).intValue());
                value = value.divide(bigWidth);
            } while (!value.equals(zero));

            int i = tmp.length() - 1;
            while (i >= 0) {
                buffer.append(tmp.charAt(i));
                i--;
            }

            values += count;
        }
    }
}
