package scan.finder;

import com.google.zxing.ResultPoint;

/**
 * A candidate finder pattern centre of a QR code (project copy of ZXing's FinderPattern, whose
 * constructor is package-private): the centre, how often it was confirmed and the module size.
 */
public final class FinderPattern extends ResultPoint {
    public final int count;
    public final float estimatedModuleSize;

    public FinderPattern(float x, int count, float y, float estimatedModuleSize) {
        super(x, y);
        this.count = count;
        this.estimatedModuleSize = estimatedModuleSize;
    }
}
