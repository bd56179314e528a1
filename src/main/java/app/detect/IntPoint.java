/*
 * Holds an immutable column/row pair that compares by both coordinates. The hash XORs them, so
 * (2,5) and (5,2) share a hash yet stay unequal, and toString prints "col(row)".
 */
package app.detect;

public class IntPoint {

    public final int col, row;

    public IntPoint(int col, int row) {
        this.col = col;
        this.row = row;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof IntPoint)) {
            return false;
        }
        IntPoint target = (IntPoint) o;
        return this.col == target.col && this.row == target.row;
    }

    @Override
    public final int hashCode() {
        return col ^ row;
    }

    @Override
    public final String toString() {
        return col + "(" + row + ')';
    }
}
