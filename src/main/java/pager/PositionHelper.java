package pager;

import java.util.List;

import model.ItemPosition;

/**
 * Title positions for the indicator; an index past either end is extrapolated from the nearest
 * title, so the indicator can slide off the strip.
 */
public final class PositionHelper {

    public static ItemPosition positionAt(int index, List<ItemPosition> positions) {
        if (index >= 0 && index <= positions.size() - 1) {
            return positions.get(index);
        }
        ItemPosition result = new ItemPosition();
        ItemPosition reference;
        int offset;
        if (index < 0) {
            offset = index;
            reference = positions.get(0);
        } else {
            offset = (index - positions.size()) + 1;
            reference = positions.get(positions.size() - 1);
        }
        int width = reference.right - reference.left;
        result.left = reference.left + offset * width;
        result.top = reference.top;
        result.right = reference.right + offset * width;
        result.bottom = reference.bottom;
        result.contentLeft = reference.contentLeft + offset * width;
        result.contentRight = reference.contentRight + offset * width;
        return result;
    }
}
