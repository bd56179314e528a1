/*
 * Lists the user's orders page by page. The activity builds TradeListBinding, takes an
 * OrderListViewModel scoped to itself and binds a TradeListAdapter whose callbacks go to a
 * TradeListListener. The view model's trades and loadState LiveData drive the adapter, and
 * loadState is also copied into the adapter's field before the footer redraws. loadTrades asks
 * PayService for page pageIndex + 1 of PAGE_SIZE orders off the main thread. It hands the result
 * and any error to consumers built with the model and that page number.
 */
package com.quavetia.app.transfer.page.uc.trade;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.preview.TaskCallback;
import app.order.OrderListViewModel;
import app.order.PageLoadConsumer;
import app.rx.consumers.CallbackDispatcher;
import app.service.PayService;
import app.trade.list.TradeCallback;
import app.trade.list.TradeListAdapter;
import app.trade.list.TradeListener;
import app.transfer.scan.DeviceConnector;
import app.transfer.types.LoadState;
import app.util.logging.TaggedLogger;
import app.viewmodel.ActionDispatcher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import user.session.ResultMapper;

/**
 * The user's orders from the backend, a page at a time; the footer loads the next page or retries
 * a failed one, and a tap on an order copies its number.
 */
public class TradeListActivity extends AppCompatActivity {

    /**
     * This is the number of orders requested with each page.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * This class holds the activity so the adapter's listener and callback interfaces can reach
     * it.
     */
    public static final class TradeListListener implements TradeListener, TradeCallback {
        public final TradeListActivity activity;

        public TradeListListener(TradeListActivity activity) {
            this.activity = activity;
        }
    }

    public final TaggedLogger logger = new TaggedLogger("TradeList");
    public TradeListBinding binding;
    public OrderListViewModel viewModel;
    public TradeListAdapter adapter;
    public RecyclerView recyclerView;
    public ClipboardManager clipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = TradeListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        this.viewModel = new ViewModelProvider(this).get(OrderListViewModel.class);
        this.adapter = new TradeListAdapter(new TradeListListener(this));
        this.recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        viewModel.trades.observe(this, new TaskCallback(this, 6));
        viewModel.loadState.observe(this, state -> {
            adapter.loadState = state;
            // The footer is the adapter's last row, so only that row is redrawn when the state
            // changes.
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        });
        // With pageIndex 0, page 1 is requested automatically; when the kept view model has any
        // other pageIndex, this start-up load is skipped.
        if (viewModel.pageIndex == 0) {
            loadTrades(this);
        }
    }

    /**
     * Loads the page after the last one loaded; the view model holds the state and the trades.
     */
    public static void loadTrades(TradeListActivity activity) {
        OrderListViewModel model = activity.viewModel;
        // For example, pageIndex 2 makes this call request page 3.
        int page = model.pageIndex + 1;
        // setValue must run on the main thread, so loadTrades has to be called from it.
        model.loadState.setValue(LoadState.loading);
        activity.adapter.loadState = LoadState.loading;
        activity.adapter.notifyItemChanged(activity.adapter.getItemCount() - 1);
        // The request runs on the io scheduler and the consumers run on the main thread. doOnError
        // runs before the error consumer passed to subscribe.
        PayService.Holder.INSTANCE.api.loadTrades(page, PAGE_SIZE)
                .map(new ResultMapper(13))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new CallbackDispatcher(model, 3))
                .doOnError(new ActionDispatcher(activity, 4))
                .subscribe(new PageLoadConsumer(model, page), new DeviceConnector(model, page));
    }
}
