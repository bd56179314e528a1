/*
 * Confirms finder pattern candidates in a ZXing BitMatrix: handlePossibleCenter takes five run
 * lengths from a row scan and rescans vertically, horizontally and along the down-right diagonal,
 * each rescan testing the 1:1:3:1:1 black-white proportion. Confirmed centres are merged into or
 * appended to possibleCenters, whose repeat counts hasMultiplyConfirmedCenters later inspects. All
 * three rescans clear and refill one shared stateCount array, so a rescan's counts hold only until
 * the next one starts. The two comparators rank candidates by count and by how far their module
 * size lies from an average.
 */
package scan.finder;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public final class FinderPatternFinder {
    public boolean skipped;
    public final BitMatrix image;
    /**
     * Raw list of FinderPattern candidates; a merge replaces an entry in place, and every reader
     * here casts elements back to FinderPattern.
     */
    public final ArrayList possibleCenters;

    /**
     * Scratch buffer of five runs (black, white, black centre, white, black) reused by every
     * rescan.
     */
    public final int[] stateCount;
    /**
     * May be null; it is told only about newly appended candidates, never about merges.
     */
    public final ResultPointCallback resultCallback;

    public FinderPatternFinder(BitMatrix image, ResultPointCallback resultPointCallback) {
        this.image = image;
        this.possibleCenters = new ArrayList();
        this.stateCount = new int[5];
        this.resultCallback = resultPointCallback;
    }

    /**
     * Clears and returns the shared buffer instead of allocating a new one.
     */
    private int[] getCrossCheckStateCount() {
        clearCounts(this.stateCount);
        return this.stateCount;
    }

    public static void clearCounts(int[] counts) {
        int i = 0;
        while (true) {
            int[] iArr = counts;
            if (i < iArr.length) {
                iArr[i] = 0;
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Passes when no run is zero, the total is at least 7, each outer run lies within half a
     * module of the module size (total / 7) and the centre lies within 1.5 modules of three module
     * sizes. Example: 2,2,6,2,2 gives module 2 and tolerance 1, and every run matches exactly;
     * 2,2,6,2,4 gives module about 2.29 and tolerance about 1.14, and the last run misses by about
     * 1.71.
     */
    public static boolean foundPatternCross(int[] stateCount) {
        int totalModuleSize = 0;
        for (int i = 0; i < 5; i++) {
            int count = stateCount[i];
            if (count == 0) {
                return false;
            }
            totalModuleSize += count;
        }
        if (totalModuleSize < 7) {
            return false;
        }
        float moduleSize = ((float) totalModuleSize) / 7.0f;
        float maxVariance = moduleSize / 2.0f;

        return Math.abs(moduleSize - ((float) stateCount[0])) < maxVariance
                && Math.abs(moduleSize - ((float) stateCount[1])) < maxVariance
                && Math.abs((moduleSize * 3.0f) - ((float) stateCount[2])) < (3.0f * maxVariance)
                && Math.abs(moduleSize - ((float) stateCount[3])) < maxVariance
                && Math.abs(moduleSize - ((float) stateCount[4])) < maxVariance;
    }

    //对角线比例校验，容差比横竖方向更严格
    private static boolean foundPatternDiagonal(int[] stateCount) {
        int totalModuleSize = 0;
        for (int i = 0; i < 5; i++) {
            int count = stateCount[i];
            if (count == 0) {
                return false;
            }
            totalModuleSize += count;
        }
        if (totalModuleSize < 7) {
            return false;
        }
        float moduleSize = ((float) totalModuleSize) / 7.0f;
        // Tolerance is module size / 1.333, about three quarters of a module: with 2,2,6,2,2 an
        // outer run may be off by up to about 1.5 pixels, against 1 in foundPatternCross.
        float maxVariance = moduleSize / 1.333f;

        return Math.abs(moduleSize - ((float) stateCount[0])) < maxVariance
                && Math.abs(moduleSize - ((float) stateCount[1])) < maxVariance
                && Math.abs((moduleSize * 3.0f) - ((float) stateCount[2])) < (3.0f * maxVariance)
                && Math.abs(moduleSize - ((float) stateCount[3])) < maxVariance
                && Math.abs(moduleSize - ((float) stateCount[4])) < maxVariance;
    }

    //精确校验，横边 - 左右
    private float crossCheckHorizontal(int startX, int row, int maxCount, int originalStateCountTotal) {
        BitMatrix image = this.image;
        int maxWidth = image.getWidth();

        // Runs are counted outward from startX: leftward into slots 2, 1, 0 and rightward into 2,
        // 3, 4, with maxCount capping every run except the centre.
        int[] stateCount2 = getCrossCheckStateCount();
        int x = startX;
        while (x >= 0 && image.get(x, row)) {
            stateCount2[2] = stateCount2[2] + 1;
            x--;
        }
        // Reaching the left edge inside the centre run leaves no room for the white and outer
        // black runs.
        if (x < 0) {
            return Float.NaN;
        }

        while (x >= 0 && !image.get(x, row) && stateCount2[1] <= maxCount) {
            stateCount2[1] = stateCount2[1] + 1;
            x--;
        }
        if (x < 0 || stateCount2[1] > maxCount) {
            return Float.NaN;
        }

        // The outer left black run may end at the image edge; only its length is capped.
        while (x >= 0 && image.get(x, row) && stateCount2[0] <= maxCount) {
            stateCount2[0] = stateCount2[0] + 1;
            x--;
        }
        if (stateCount2[0] > maxCount) {
            return Float.NaN;
        }

        // Restarts one pixel right of startX so that the start pixel is counted only once.
        x = startX + 1;
        while (x < maxWidth && image.get(x, row)) {
            stateCount2[2] = stateCount2[2] + 1;
            x++;
        }
        if (x == maxWidth) {
            return Float.NaN;
        }
        while (x < maxWidth && !image.get(x, row) && stateCount2[3] < maxCount) {
            stateCount2[3] = stateCount2[3] + 1;
            x++;
        }
        if (x == maxWidth || stateCount2[3] >= maxCount) {
            return Float.NaN;
        }

        while (x < maxWidth && image.get(x, row) && stateCount2[4] < maxCount) {
            stateCount2[4] = stateCount2[4] + 1;
            x++;
        }
        if (stateCount2[4] >= maxCount) {
            return Float.NaN;
        }
        int stateCountTotal = stateCount2[0] + stateCount2[1] + stateCount2[2] + stateCount2[3] + stateCount2[4];
        // Rejects when the new total is off from the row scan's total by a fifth or more: with 14,
        // a total of 16 gives 10 and passes, and 17 gives 15 and fails.
        if (Math.abs(stateCountTotal - originalStateCountTotal) * 5 >= originalStateCountTotal) {
            return Float.NaN;
        }
        if (foundPatternCross(stateCount2)) {
            // x is one past the right black run, which is the end that centerFromEnd expects.
            return centerFromEnd(x, stateCount2);
        } else {
            return Float.NaN;
        }
    }

    //精确校验，竖边 - 上下
    private float crossCheckVertical(int startY, int centerX, int maxCount, int originalStateCountTotal) {
        BitMatrix image = this.image;
        int maxY = this.image.getHeight();
        // Same scan as crossCheckHorizontal, but along column centerX, first upward from startY
        // and then downward.
        int[] stateCount2 = getCrossCheckStateCount();
        int y = startY;
        while (y >= 0 && image.get(centerX, y)) {
            stateCount2[2] = stateCount2[2] + 1;
            y--;
        }
        if (y < 0) {
            return Float.NaN;
        }

        float height = Float.NaN;
        while (y >= 0 && !image.get(centerX, y) && stateCount2[1] <= maxCount) {
            stateCount2[1] = stateCount2[1] + 1;
            y--;
        }

        if (y < 0 || stateCount2[1] > maxCount) {
            return Float.NaN;
        }

        while (y >= 0 && image.get(centerX, y) && stateCount2[0] <= maxCount) {
            stateCount2[0] = stateCount2[0] + 1;
            y--;
        }
        if (stateCount2[0] > maxCount) {
            return Float.NaN;
        }

        y = startY + 1;
        while (y < maxY && image.get(centerX, y)) {
            stateCount2[2] = stateCount2[2] + 1;
            y++;
        }
        if (y == maxY) {
            return Float.NaN;
        }
        while (y < maxY && !image.get(centerX, y) && stateCount2[3] < maxCount) {
            stateCount2[3] = stateCount2[3] + 1;
            y++;
        }
        if (y == maxY || stateCount2[3] >= maxCount) {
            return Float.NaN;
        }
        while (y < maxY && image.get(centerX, y) && stateCount2[4] < maxCount) {
            stateCount2[4] = stateCount2[4] + 1;
            y++;
        }
        if (stateCount2[4] >= maxCount) {
            return Float.NaN;
        }
        int foundPatternStateCountTotal = stateCount2[0] + stateCount2[1] + stateCount2[2] + stateCount2[3] + stateCount2[4];
        // The totals may differ by less than two fifths here: with 14, a total of 19 gives 25 < 28
        // and passes, and 20 gives 30 and fails.
        if (Math.abs(foundPatternStateCountTotal - originalStateCountTotal) * 5 < originalStateCountTotal * 2 && foundPatternCross(stateCount2)) {
            height = centerFromEnd(y, stateCount2);
        }
        return height;
    }

    //精确校验，对角线 - 左上到右下
    private boolean crossCheckDiagonal(int centerY, int centerX) {
        BitMatrix image = this.image;
        // Walks up-left from the centre pixel itself and then down-right from the next pixel;
        // there is no maxCount cap and no check on the total, only the diagonal ratio test.
        int[] stateCount2 = getCrossCheckStateCount();

        int i = 0;
        while (centerY >= i && centerX >= i && image.get(centerX - i, centerY - i)) {
            stateCount2[2] = stateCount2[2] + 1;
            i++;
        }
        if (stateCount2[2] == 0) {
            return false;
        }
        while (centerY >= i && centerX >= i && !image.get(centerX - i, centerY - i)) {
            stateCount2[1] = stateCount2[1] + 1;
            i++;
        }
        if (stateCount2[1] == 0) {
            return false;
        }
        while (centerY >= i && centerX >= i && image.get(centerX - i, centerY - i)) {
            stateCount2[0] = stateCount2[0] + 1;
            i++;
        }
        if (stateCount2[0] == 0) {
            return false;
        }

        int maxX = image.getWidth();
        int maxY = image.getHeight();
        i = 1;
        // The down-right part of the centre run may be empty, because the up-left walk has already
        // counted the start pixel.
        while (centerY + i < maxY && centerX + i < maxX && image.get(centerX + i, centerY + i)) {
            stateCount2[2] = stateCount2[2] + 1;
            i++;
        }
        while (centerY + i < maxY && centerX + i < maxX && !image.get(centerX + i, centerY + i)) {
            stateCount2[3] = stateCount2[3] + 1;
            i++;
        }
        if (stateCount2[3] == 0) {
            return false;
        }
        while (centerY + i < maxY && centerX + i < maxX && image.get(centerX + i, centerY + i)) {
            stateCount2[4] = stateCount2[4] + 1;
            i++;
        }
        if (stateCount2[4] == 0) {
            return false;
        }
        return foundPatternDiagonal(stateCount2);
    }

    /**
     * Returns false as soon as a rescan fails, and true once the point has been merged or added.
     * Every value from the stateCount argument is read before crossCheckVertical clears the shared
     * buffer.
     */
    public final boolean handlePossibleCenter(int startX, int centerY, int[] stateCount) {
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        //横向，中心
        int centerX3 = (int) centerFromEnd(centerY, stateCount);

        // The row's centre run length serves as maxCount for both the vertical and the horizontal
        // rescan.
        int originalCrossCheckStateCount = stateCount[2];
        float centerY2 = crossCheckVertical(startX, centerX3, originalCrossCheckStateCount, stateCountTotal);
        if (Float.isNaN(centerY2)) {
            return false;
        }

        //横向，中心
        float centerX2 = crossCheckHorizontal(centerX3, (int) centerY2, originalCrossCheckStateCount, stateCountTotal);

        if (Float.isNaN(centerX2)) {
            return false;
        }

        // The refined centre is truncated to whole pixels for the diagonal walk.
        if (!crossCheckDiagonal((int) centerY2, (int) centerX2)) {
            return false;
        }
        // For example, a row total of 14 gives a module size of 2.0.
        float estimatedModuleSize = stateCountTotal / 7.0f;
        boolean found = false;

        for (int index = 0; index < this.possibleCenters.size(); index++) {
            FinderPattern center = (FinderPattern) this.possibleCenters.get(index);

            //位置与模块大小都接近时，与已有中心合并
            if (Math.abs(centerY2 - center.getY()) <= estimatedModuleSize && Math.abs(centerX2 - center.getX()) <= estimatedModuleSize) {
                float moduleSizeDiff = Math.abs(estimatedModuleSize - center.estimatedModuleSize);
                // Sizes are compatible when they differ by at most one pixel or by no more than
                // the existing size; only the first match is merged.
                if (moduleSizeDiff <= 1.0f || moduleSizeDiff <= center.estimatedModuleSize) {
                    float oldCount = center.count;
                    float combinedCount = center.count + 1;
                    // Weighted average: (100, 50) seen once with size 2, plus a new (101, 51) with
                    // size 2.2, becomes (100.5, 50.5) with size 2.1 and count 2.
                    float combinedY = (center.getY() * oldCount + centerY2) / combinedCount;
                    float combinedX = (center.getX() * oldCount + centerX2) / combinedCount;
                    float combinedModuleSize = (oldCount * center.estimatedModuleSize + estimatedModuleSize) / combinedCount;
                    ArrayList arrayList = this.possibleCenters;
                    arrayList.set(index, new FinderPattern(combinedX, center.count + 1, combinedY, combinedModuleSize));
                    found = true;
                    break;
                }
            }
        }

        // A new candidate starts with count 1.
        if (!found) {
            FinderPattern point = new FinderPattern(centerX2, 1, centerY2, estimatedModuleSize);
            ArrayList arrayList2 = this.possibleCenters;
            arrayList2.add(point);
            ResultPointCallback resultPointCallback = this.resultCallback;
            if (resultPointCallback != null) {
                resultPointCallback.foundPossibleResultPoint(point);
            }
        }
        return true;
    }

    /**
     * Needs at least three candidates seen twice or more. Their summed size is divided by the
     * number of all candidates, and the deviations of all candidates must total at most 5% of that
     * sum. Three confirmed candidates of size 2 give average 2 and return true; an added
     * unconfirmed candidate of size 2 makes the average 1.5 and the deviation 2.0, above the limit
     * of 0.3.
     */
    public final boolean hasMultiplyConfirmedCenters() {
        int max = this.possibleCenters.size();
        float totalDeviation = 0.0f;
        int confirmedCount = 0;
        float totalModuleSize = 0.0f;
        for (Object o : this.possibleCenters) {
            FinderPattern pattern = (FinderPattern) o;
            if (pattern.count >= 2) {
                confirmedCount++;
                totalModuleSize += pattern.estimatedModuleSize;
            }
        }
        if (confirmedCount < 3) {
            return false;
        }
        //平均值按全部候选点数量计算
        float average = totalModuleSize / max;
        for (Object o : this.possibleCenters) {
            FinderPattern pattern = (FinderPattern) o;
            totalDeviation += Math.abs(pattern.estimatedModuleSize - average);
        }
        return totalDeviation <= totalModuleSize * 0.05f;
    }


    /**
     * Steps back from the end over runs 4 and 3 and half of run 2: an end of 20 with runs
     * 2,2,6,2,2 gives 20 - 2 - 2 - 3 = 13.0.
     */
    public static float centerFromEnd(int end, int[] stateCount) {
        return ((end - stateCount[4]) - stateCount[3]) - (stateCount[2] / 2.0f);
    }

    /**
     * Puts higher counts first, and on equal counts puts the module size closer to average first.
     */
    public static final class CenterCountComparator implements Serializable, Comparator {
        public final float average;

        public CenterCountComparator(float averageModuleSize) {
            this.average = averageModuleSize;
        }

        @Override
        public final int compare(Object o1, Object o2) {
            FinderPattern center1 = (FinderPattern) o1;
            FinderPattern center2 = (FinderPattern) o2;
            if (center2.count != center1.count) {
                return Integer.compare(center2.count, center1.count);
            }
            return Float.compare(Math.abs(center1.estimatedModuleSize - this.average), Math.abs(center2.estimatedModuleSize - this.average));
        }
    }

    /**
     * Puts the module size farthest from average first, because the second argument's distance is
     * compared against the first's.
     */
    public static final class DistanceComparator implements Serializable, Comparator {
        public final float average;

        public DistanceComparator(float averageModuleSize) {
            this.average = averageModuleSize;
        }

        @Override
        public final int compare(Object o1, Object o2) {
            FinderPattern center1 = (FinderPattern) o1;
            FinderPattern center2 = (FinderPattern) o2;
            return Float.compare(Math.abs(center2.estimatedModuleSize - this.average), Math.abs(center1.estimatedModuleSize - this.average));
        }
    }
}
