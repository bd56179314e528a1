/*
 * Holds a BitMatrix and counts how often pixel color changes along a straight line between two
 * points, using Bresenham-style stepping. countTransitions returns the endpoints and the count as
 * a Candidate. ScoreComparator sorts candidates with the fewest transitions first, and increment
 * tallies hits per point in a map.
 */
package app.grid;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

public final class LineScanner {
    public final BitMatrix matrix;
    public final WhiteRectangleDetector sampler;

    /**
     * countTransitions reads the matrix without bounds checks, so this method is the test for
     * endpoints before sampling.
     */
    public final boolean isInside(ResultPoint p){
        return p.getX() >= 0 && p.getX() < matrix.getWidth() && p.getY() >= 0 && p.getY() < matrix.getHeight();
    }

    public final Candidate countTransitions(ResultPoint from, ResultPoint to){
        int x0;
        int y0;
        int x1;
        int y1;
        x0 = (int)from.getX();
        y0 = (int)from.getY();
        x1 = (int)to.getX();
        y1 = (int)to.getY();

        // For steep lines, x and y are swapped so the loop steps along the longer axis with one
        // sample per step; matrix reads swap them back.
        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);

        if (steep) {
            int temp = x0;
            x0 = y0;
            y0 = temp;
            temp = x1;
            x1 = y1;
            y1 = temp;
        }

        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int error = -dx/2;
        int ystep = y0 < y1 ? 1: -1;
        int xstep = x0 < x1 ? 1: -1;

        boolean lastPixel = matrix.get(steep ? y0 : x0, steep ? x0 : y0);
        int transitions = 0;

        // Samples from `from` up to but not including column x1. For example, (0,0) to (3,1) gives
        // dx 3, dy 1 and error -1, and reads (0,0), (1,0) and (2,1), moving y when error turns
        // positive at x 1.
        for (int x = x0, y = y0; x != x1; x += xstep) {
            boolean newPixel = matrix.get(steep ? y : x, steep ? x : y);

            if (newPixel != lastPixel) {
                transitions ++;
                lastPixel = newPixel;
            }

            error += dy;

            if (error > 0) {
                // Stops rather than stepping y past the target row.
                if (y == y1) {
                    break;
                }

                y += ystep;
                error -= dx;
            }
        }

        return new Candidate(from, to, transitions);
    }

    /**
     * Adds one to the count kept for the given point.
     * */
    public static void increment(HashMap<ResultPoint, Integer> table, ResultPoint key) {
        Integer value = table.get(key);
        int newValue = value == null ? 1: 1+value;
        table.put(key, newValue);
    }

    public static final class ScoreComparator implements Serializable, Comparator<Candidate> {
        @Override
        public int compare(Candidate a, Candidate b) {
            // Counts are nonnegative, so the subtraction cannot overflow, and a lower count sorts
            // first.
            return a.transitions - b.transitions;
        }
    }

    public static final class Candidate {
        public final ResultPoint from;
        public final ResultPoint to;
        public final int transitions;

        public Candidate(ResultPoint from, ResultPoint to, int transitions){
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        @Override
        public String toString() {
            return from + "/"+to+"/"+ transitions;
        }
    }

    public LineScanner(BitMatrix matrix) throws NotFoundException {
        this.matrix = matrix;
        // WhiteRectangleDetector's constructor throws NotFoundException for a matrix it cannot
        // work with, and this constructor passes it on.
        this.sampler = new WhiteRectangleDetector(matrix);
    }
}
