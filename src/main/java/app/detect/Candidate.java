/*
 * Holds a detected pair of points on one row, tagged with an integer key and a levels array stored
 * as passed in. Equality and the hash use only the key, so candidates with equal keys count as the
 * same entry in hash sets and maps.
 */
package app.detect;

import com.google.zxing.ResultPoint;

public final class Candidate {

    public final int key;

    public final ResultPoint[] pairs;

    public final int[] levels;

    public Candidate(int key, int col1, int col2, int row, int[] levels) {
        this.key = key;
        this.levels = levels;
        float r = row;
        this.pairs = new ResultPoint[]{
                new ResultPoint(col1, r), new ResultPoint(col2, r)
        };
    }

    @Override
    public final boolean equals(Object o) {
        if(!(o instanceof Candidate)){
            return false;
        }
        return key == ((Candidate)o).key;
    }

    @Override
    public final int hashCode() {
        return key;
    }

}
