/*
 * Orders TransTask objects by task time, largest first; any other object type makes the casts
 * throw.
 */
package history;

import com.quavetia.app.transfer.db.entity.TransTask;

import java.util.Comparator;

/**
 * Orders transfer tasks; kind 0 puts the newest task first.
 */
public final class TransTaskComparator implements Comparator<Object> {
    public final int kind;

    public TransTaskComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        TransTask a = (TransTask) first;
        TransTask b = (TransTask) second;
        // The arguments are swapped to reverse the order: times 5 and 9 give a positive result, so
        // 9 comes first.
        return Long.compare(b.getTaskTime(), a.getTaskTime());
    }
}
