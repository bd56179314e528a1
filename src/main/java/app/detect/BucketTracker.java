/*
 * Provides a OneDReader subclass with shared scratch arrays and three static helpers for adjusting
 * and checking bin counts. decrementMinIndex lowers the count at the index holding the smallest
 * value. incrementMaxIndex raises the count at the largest. isRatioInRange checks whether the
 * first two of four bins make up between 95/120 and 25/28 of the total, and whether the bins are
 * balanced.
 */
package app.detect;

import com.google.zxing.oned.OneDReader;

public abstract class BucketTracker extends OneDReader {

    public final int[] cornerCounts = new int[4];

    public final int[] binCounts = new int[8];
    public final float[] cornerValues = new float[4];

    public final float[] cornerLimits = new float[4];

    /**
     * Each half of binCounts has 8 / 2 = 4 entries.
     */
    public final int[] leftCounts = new int[binCounts.length / 2];
    public final int[] rightCounts = new int[binCounts.length / 2];

    /**
     * The scan runs over currentCounts.length but reads values at the same indices, so values must
     * be at least as long as currentCounts. On a tie, the first index wins.
     */
    public static void decrementMinIndex(float[] values,int[] currentCounts) {
        int minIndex = 0;
        float min = values[minIndex];
        for (int i = 1; i < currentCounts.length; i++) {
            float value = values[i];
            if (value < min) {
                min = value;
                minIndex = i;
            }
        }
        currentCounts[minIndex]--;
    }

    public static void incrementMaxIndex(float[] values,int[] currentCounts) {
        int maxIndex = 0;
        float max = values[maxIndex];
        for (int i = 1; i < currentCounts.length; i++) {
            float value = values[i];
            if (value > max) {
                max = value;
                maxIndex = i;
            }
        }
        currentCounts[maxIndex]++;
    }

    public static boolean isRatioInRange(int[] bins) {
        int leftTotal = bins[0] + bins[1];
        int total = leftTotal + bins[2] + bins[3];
        // If all four bins are zero, this is 0f/0f, which gives NaN. Both comparisons are then
        // false, so the method returns false.
        float ratio = (float) leftTotal / total;
        if (ratio >= 95f / 120f && ratio <= 25f / 28f) {
            int min = Integer.MAX_VALUE,max = Integer.MIN_VALUE;
            for (int bin : bins) {
                if (bin > max) {
                    max = bin;
                }
                if (bin < min) {
                    min = bin;
                }
            }
            // Rejects any bin that is zero or at most a tenth of the largest. For example,
            // {4,4,1,1} gives ratio 8/10 = 0.8, which lies inside [0.7917, 0.8929], and 4 < 1*10,
            // so the result is true.
            return max < min * 10;
        }
        return false;
    }

}
