/*
 * Adds a mutable hits counter and its Candidate group to a point. Equality still uses only the
 * column and row.
 */
package app.detect;

public final class TrackedCandidate extends IntPoint {

    public int hits;
    public final Candidate group;

    public TrackedCandidate(int col, int row, Candidate group) {
        super(col, row);
        this.group = group;
    }
}
