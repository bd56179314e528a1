/*
 * Serves as both a LiveData observer and an Rx consumer for path-stack size events. As an
 * observer, it refreshes the breadcrumb bar and scrolls to its end. As a consumer, it logs load
 * result counts, with mode choosing the message.
 */
package app.lan.browse;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

public final class CountObserver implements io.reactivex.functions.Consumer, Observer<Integer> {
    public final int mode;
    public final PcBrowserFragment fragment;


    @Override
    public void onChanged(Integer count) {
        // The deque is copied into an ArrayList, so the adapter gets a snapshot and later pushes
        // or pops cannot change its items.
        fragment.pathAdapter.setItems(new ArrayList<>(fragment.viewModel.pathStack));
        // The count is the path-stack size, so the last crumb sits at count - 1. With 3 crumbs the
        // bar scrolls to position 2. A count of 0 gives position -1.
        fragment.layoutManager.scrollToPosition(count - 1);
    }

    @Override
    public void accept(Object o) {
        Integer item = (Integer) o;
        if (0 == mode) {
            fragment.logger.debug("open device success, show count: " + item);
        } else {
            fragment.logger.debug("open dir result count: " + item);
        }
    }

    public CountObserver(PcBrowserFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
