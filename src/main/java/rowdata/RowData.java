package rowdata;

/**
 * One row of a PDF417 barcode matrix (project copy of ZXing's package-private BarcodeRow): one
 * byte per module, 1 for a dark module.
 */
public final class RowData {
    public final byte[] values;
    public int currentLocation;

    public RowData(int width, int start) {
        this.values = new byte[width];
        this.currentLocation = start - 1;
    }

    public void set(int x, boolean black) {
        values[x] = (byte) (black ? 1 : 0);
    }

    public void addBar(boolean black, int width) {
        for (int i = 0; i < width; i++) {
            set(currentLocation++, black);
        }
    }
}
