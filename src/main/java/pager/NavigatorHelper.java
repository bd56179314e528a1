/*
 * Keeps the selection and scroll progress of each tab in a strip and forwards every change to a
 * ScrollListener. select and deselect report a tab and record it in deselectedItems; enter and
 * leave report partial progress and store the matching leave fraction in leavePercents. count,
 * currentIndex, lastIndex, scrollState and skimOver are only read here, so they must be set from
 * outside before enter and leave filter correctly.
 */
package pager;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * Tracks which tab is selected and how far each tab has entered or left, and reports the changes
 * to its listener once per state.
 */
public final class NavigatorHelper {

    /**
     * Maps a tab index to true once it is deselected and to false once it is selected.
     */
    public final SparseBooleanArray deselectedItems = new SparseBooleanArray();
    /**
     * How far each tab has left; enter stores 1 minus its fraction, so entering 0.25 records 0.75.
     */
    public final SparseArray<Float> leavePercents = new SparseArray<>();
    public int count;
    public int currentIndex;
    public int lastIndex;
    public float lastOffsetSum;
    public int scrollState;
    public boolean skimOver;
    public ScrollListener listener;

    public final void select(int index) {
        if (listener != null) {
            listener.onSelected(index, count);
        }
        deselectedItems.put(index, false);
    }

    public final void deselect(int index) {
        if (listener != null) {
            listener.onDeselected(index, count);
        }
        deselectedItems.put(index, true);
    }

    /**
     * Without skimOver only the tabs next to the one selected animate; others jump.
     */
    public final void enter(int index, float enterPercent, boolean leftToRight, boolean force) {
        // Besides skimming and the current or last tab, a tab also passes while the pager is at
        // rest (scrollState 0) or when force is set.
        if (skimOver || index == lastIndex || index == currentIndex || scrollState == 0 || force) {
            // A missing listener skips only the callback; the leave fraction is still recorded.
            if (listener != null) {
                listener.onEnter(index, count, enterPercent, leftToRight);
            }
            leavePercents.put(index, 1.0f - enterPercent);
        }
    }

    public final void leave(int index, float leavePercent, boolean leftToRight, boolean force) {
        // Same filter as enter; here the stored fraction is the leave percentage itself.
        if (skimOver || index == lastIndex || index == currentIndex || scrollState == 0 || force) {
            if (listener != null) {
                listener.onLeave(index, count, leavePercent, leftToRight);
            }
            leavePercents.put(index, leavePercent);
        }
    }

    public interface ScrollListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
    }
}
