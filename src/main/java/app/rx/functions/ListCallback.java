/*
 * Turns a position in a list into an ImportProgress for that item, pairing the index with the
 * list's size.
 */
package app.rx.functions;

import com.quavetia.app.transfer.bo.ImportProgress;

import java.util.List;

import io.reactivex.functions.Function;

public final class ListCallback implements Function<Integer, ImportProgress> {

    public final List list;
    public final int kind;

    public ListCallback(List list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public final ImportProgress apply(Integer index) {
        // An index outside 0 to size minus 1 makes list.get throw, so indexes must come from the
        // list's own range.
        return ImportProgress.create(index, list.size(), list.get(index));
    }
}
