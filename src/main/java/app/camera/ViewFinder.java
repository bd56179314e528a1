package app.camera;

import java.text.DecimalFormat;

/**
 * Reads the data of a MaxiCode symbol: bit fields of the primary message and the text of the
 * character sets A to E (project copy of ZXing's package-private DecodedBitStreamParser).
 */
public final class ViewFinder {
    public static final char SHIFTA = '\ufff0';
    public static final char SHIFTB = '\ufff1';
    public static final char SHIFTC = '\ufff2';
    public static final char SHIFTD = '\ufff3';
    public static final char SHIFTE = '\ufff4';
    public static final char TWOSHIFTA = '\ufff5';
    public static final char THREESHIFTA = '\ufff6';
    public static final char LATCHA = '\ufff7';
    public static final char LATCHB = '\ufff8';
    public static final char LOCK = '\ufff9';
    public static final char NS = '\ufffb';
    public static final char PAD = '\ufffc';

    public static final String[] CHAR_SET = {
        "\nABCDEFGHIJKLMNOPQRSTUVWXYZ\ufffa\u001c\u001d\u001e\ufffb \ufffc\"#$%&'()*+,-./0123456789:\ufff1\ufff2\ufff3\ufff4\ufff8",
        "`abcdefghijklmnopqrstuvwxyz\ufffa\u001c\u001d\u001e\ufffb{\ufffc}~\u007f;<=>?[\\]^_ ,./:@!|\ufffc\ufff5\ufff6\ufffc\ufff0\ufff2\ufff3\ufff4\ufff7",
        "\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\ufffa\u001c\u001d\u001e\u00db\u00dc\u00dd\u00de\u00df\u00aa\u00ac\u00b1\u00b2\u00b3\u00b5\u00b9\u00ba\u00bc\u00bd\u00be\u0080\u0081\u0082\u0083\u0084\u0085\u0086\u0087\u0088\u0089\ufff7 \ufff9\ufff3\ufff4\ufff8",
        "\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\ufffa\u001c\u001d\u001e\ufffb\u00fb\u00fc\u00fd\u00fe\u00ff\u00a1\u00a8\u00ab\u00af\u00b0\u00b4\u00b7\u00b8\u00bb\u00bf\u008a\u008b\u008c\u008d\u008e\u008f\u0090\u0091\u0092\u0093\u0094\ufff7 \ufff2\ufff9\ufff4\ufff8",
        "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007\u0008\u0009\n\u000b\u000c\r\u000e\u000f\u0010\u0011\u0012\u0013\u0014\u0015\u0016\u0017\u0018\u0019\u001a\ufffa\ufffc\ufffc\u001b\ufffb\u001c\u001d\u001e\u001f\u009f\u00a0\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a9\u00ad\u00ae\u00b6\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\ufff7 \ufff2\ufff3\ufff9\ufff8",
        "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007\u0008\u0009\n\u000b\u000c\r\u000e\u000f\u0010\u0011\u0012\u0013\u0014\u0015\u0016\u0017\u0018\u0019\u001a\u001b\u001c\u001d\u001e\u001f !\"#$%&'()*+,-./0123456789:;<=>?"
    };

    /**
     * The bits at the given 1-based positions, most significant first.
     */
    public static int readBits(byte[] bytes, byte[] positions) {
        int value = 0;
        for (int i = 0; i < positions.length; i++) {
            int bit = positions[i] - 1;
            int set = (bytes[bit / 6] & (1 << (5 - (bit % 6)))) == 0 ? 0 : 1;
            value += set << (positions.length - i - 1);
        }
        return value;
    }

    /**
     * The text of count codewords from start, following shifts, latches and locks between the
     * character sets; trailing pad characters are dropped.
     */
    public static String decodeSegment(int start, int count, byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int shift = -1;
        int set = 0;
        int lastSet = 0;
        for (int i = start; i < start + count; i++) {
            char c = CHAR_SET[set].charAt(bytes[i]);
            switch (c) {
                case LATCHA:
                    set = 0;
                    shift = -1;
                    break;
                case LATCHB:
                    set = 1;
                    shift = -1;
                    break;
                case SHIFTA:
                case SHIFTB:
                case SHIFTC:
                case SHIFTD:
                case SHIFTE:
                    lastSet = set;
                    set = c - SHIFTA;
                    shift = 1;
                    break;
                case TWOSHIFTA:
                    lastSet = set;
                    set = 0;
                    shift = 2;
                    break;
                case THREESHIFTA:
                    lastSet = set;
                    set = 0;
                    shift = 3;
                    break;
                case NS:
                    int value = (bytes[++i] << 24) + (bytes[++i] << 18) + (bytes[++i] << 12) + (bytes[++i] << 6) + bytes[++i];
                    sb.append(new DecimalFormat("000000000").format(value));
                    break;
                case LOCK:
                    shift = -1;
                    break;
                default:
                    sb.append(c);
            }
            if (shift-- == 0) {
                set = lastSet;
            }
        }
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == PAD) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }
}
