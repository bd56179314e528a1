/*
 * Holds a grid of RowData rows for a barcode and turns it into a scaled byte bitmap. currentCell
 * reads the row at currentIndex, which starts at -1, so it throws ArrayIndexOutOfBoundsException
 * until that index is set to 0 or more.
 */
package app.barcode.encoder;

import rowdata.RowData;

public final class BarcodeMatrix {

    public final RowData[] cells;
    public final int width;
    public final int height;
    public int currentIndex;

    /**
     * Each output row y copies cell row y / yScale, flipped vertically, with every byte repeated
     * xScale times; with height 2 and yScale 3, output rows 5, 4 and 3 all come from cell row 0.
     */
    public final byte[][] scaleBytes(int xScale, int yScale) {
        byte[][] result = new byte[this.height * yScale][this.width * xScale];
        final int height = this.height * yScale;
        for (int y = 0; y < height; y++) {
            // Output rows are filled from the bottom up
            final int outputRow = height - y - 1;
            final byte[] row = (byte[]) cells[y / yScale].values;
            final int rowSize = row.length * xScale;
            final byte[] output = new byte[rowSize];
            for (int x = 0; x < rowSize; x++) {
                output[x] = row[x / xScale];
            }
            result[outputRow] = output;
        }
        return result;
    }

    public BarcodeMatrix(int height, int width) {
        this.cells = new RowData[height];
        for (int i = 0, length = this.cells.length; i < length; i++) {
            this.cells[i] = new RowData((width + 4) * 17 + 1, 1);
        }
        // Width counts 17 units per column, so a width of 2 is stored as 34.
        this.width = width * 17;
        this.height = height;
        this.currentIndex = -1;
    }

    public final RowData currentCell() {
        return this.cells[this.currentIndex];
    }
}
