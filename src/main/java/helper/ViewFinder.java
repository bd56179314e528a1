package helper;

/**
 * Colour blending for the tab indicator and titles.
 */
public final class ViewFinder {

    /**
     * Blends two ARGB colours channel by channel; a fraction of 0 gives start, 1 gives end.
     */
    public static int evaluate(int start, float fraction, int end) {
        int a = (start >> 24) & 0xff;
        int r = (start >> 16) & 0xff;
        int g = (start >> 8) & 0xff;
        int b = start & 0xff;
        int a2 = (end >> 24) & 0xff;
        int r2 = (end >> 16) & 0xff;
        int g2 = (end >> 8) & 0xff;
        int b2 = end & 0xff;
        return ((a + (int) ((a2 - a) * fraction)) << 24)
                | ((r + (int) ((r2 - r) * fraction)) << 16)
                | ((g + (int) ((g2 - g) * fraction)) << 8)
                | (b + (int) ((b2 - b) * fraction));
    }
}
