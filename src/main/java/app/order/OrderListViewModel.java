/*
 * Holds the order list screen's state across configuration changes: the loaded trades, the last
 * loaded page number, the load state and any in-flight request, which onCleared disposes.
 * PageLoadConsumer appends each page into trades and updates pageIndex and loadState.
 */
package app.order;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.logging.TaggedLogger;
import app.transfer.types.LoadState;

import com.quavetia.lib.app.bo.payment.Trade;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

/**
 * 订单列表 Activity ViewModel
 * 持有分页/状态/订单列表数据
 */
public final class OrderListViewModel extends ViewModel {

    public final TaggedLogger logger = new TaggedLogger("OrderListActivityModel");

    public Disposable pendingRequest;
    /**
     * Zero before any page has loaded; PageLoadConsumer sets it to the page it just appended.
     */
    public int pageIndex = 0;

    /** 当前加载状态，供 UI 观察 */
    public final MutableLiveData<LoadState> loadState = new MutableLiveData<>(LoadState.loadSuccess);

    /** 订单列表，供 UI 观察 */
    public final MutableLiveData<List<Trade>> trades = new MutableLiveData<>(new ArrayList<Trade>());

    @Override
    public final void onCleared() {
        // 取消尚未完成的请求
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
    }
}
