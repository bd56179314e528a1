/*
 * Handles one loaded page of trades: appends its items to the model's list, records the page
 * number, sets loadComplete once the page reaches the total page count, republishes the list, and
 * clears pendingRequest.
 */
package app.order;

import androidx.lifecycle.MutableLiveData;

import app.transfer.types.LoadState;

import com.quavetia.lib.app.bo.net.PageData;
import com.quavetia.lib.app.bo.payment.Trade;

import java.util.List;
import java.util.Objects;
import io.reactivex.functions.Consumer;

/**
 * 分页加载 Consumer
 */
public final class PageLoadConsumer implements Consumer {

    public final OrderListViewModel model;
    public final int page;

    public PageLoadConsumer(OrderListViewModel model, int page) {
        this.model = model;
        this.page = page;
    }

    @Override
    public final void accept(Object o) {
        PageData data = (PageData) o;

        List newData = data.getData();
        int totalPages = data.getTotalPages();
        MutableLiveData<List<Trade>> listLiveData = model.trades;
        List<Trade> currentList = listLiveData.getValue();
        // trades starts as an empty list, so this fails only if null was set on it.
        Objects.requireNonNull(currentList);

        // The list is changed in place, so earlier pages stay and new items follow them in arrival
        // order.
        currentList.addAll(newData);
        model.pageIndex = this.page;
        // With totalPages 3, page 2 gives loadSuccess and page 3 gives loadComplete.
        LoadState state = this.page < totalPages ? LoadState.loadSuccess : LoadState.loadComplete;
        model.loadState.setValue(state);

        // setValue with the same list instance still notifies observers, and it must be called on
        // the main thread.
        listLiveData.setValue(currentList);
        model.pendingRequest = null;
    }
}
