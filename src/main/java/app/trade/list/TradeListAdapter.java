/*
 * Adapts a list of trades into RecyclerView rows, followed by one footer row. Item count and view
 * type place the footer after the last trade. onCreateViewHolder inflates a TradeViewHolder or a
 * LoadStateViewHolder for that type. onBindViewHolder fills trade rows from their Trade and fills
 * the footer from loadState. Whenever the footer is bound while the host TradeListActivity is
 * alive and its view model reports loadSuccess, a TradeListRunnable is posted to the activity's
 * list.
 */
package app.trade.list;

import app.binding.TradeItemBinding;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderStatus;
import app.transfer.types.LoadState;
import app.ui.action.ActionClickListener;
import app.util.logging.TaggedLogger;
import com.bumptech.glide.Glide;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.lib.app.bo.payment.Trade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import android.view.ViewGroup;

public final class TradeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor only accepts a TradeListActivity.TradeListListener, and onBindViewHolder
     * casts the field back to that type.
     */
    public final TradeListener listener;
    public final TaggedLogger logger = new TaggedLogger("OrderListAdapter");
    // 数据列表
    public List<Trade> trades = new ArrayList<>();

    /**
     * Picks the footer text in onBindViewHolder; it starts as loadSuccess.
     */
    public LoadState loadState = LoadState.loadSuccess;

    public TradeListAdapter(TradeListActivity.TradeListListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // One extra position for the footer, so an empty trade list still has 1 row.
        return trades.size() + 1;
    }

    /**
     * The ordinals serve as view type ids: listFoot is 0 and common is 1.
     */
    public enum ViewType {
        listFoot,
        common
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: with 3 trades, positions 0 to 2 are trade rows and position 3 is the footer.
        if (position >= trades.size()) {
            return ViewType.listFoot.ordinal();
        } else {
            return ViewType.common.ordinal();
        }
    }

    /**
     * 初始化view容器
     *
     * @param parent   容器recyclerview
     * @param viewType 根据数据类型确认加载的视图
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (ViewType.listFoot.ordinal() == viewType) {
            int index = LoadStateViewHolder.TYPE_LOAD_STATE;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_state,
                    parent, false);
            LoadStateViewHolder holder = new LoadStateViewHolder(itemView);
            itemView.setOnClickListener(new ActionClickListener(this, 22));
            return holder;
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_common,
                    parent, false);
            return new TradeViewHolder(itemView, listener);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadStateViewHolder) {
            LoadStateViewHolder loadHolder = (LoadStateViewHolder) holder;
            LoadState loadState = this.loadState;
            // loadComplete, and any state not matched below, leave the footer text empty.
            String text = "";
            if (LoadState.loading.equals(loadState)) {
                text = "加载中";
            } else if (LoadState.loadFail.equals(loadState)) {
                text = "加载失败，点击重试";
            } else if (LoadState.loadSuccess.equals(loadState)) {
                text = "加载成功";
            } else if (LoadState.loadComplete.equals(loadState)) {
                text = "";
            }
            loadHolder.statusText.setText(text);
            if (null != listener) {
                TradeListActivity.TradeListListener handler =
                        (TradeListActivity.TradeListListener) listener;
                TradeListActivity activity = handler.activity;
                // 页面有效且列表加载成功时，交由页面处理
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    LoadState pageState = activity.viewModel
                            .loadState.getValue();
                    if (LoadState.loadSuccess.equals(pageState)) {
                        // post runs the runnable later on the UI thread, after this bind call has
                        // returned.
                        activity.recyclerView.post(
                                new TradeListRunnable(handler, 8));
                    }
                }
            }
        } else if (holder instanceof TradeViewHolder) {
            Trade category = trades.get(position);
            logger.debugFormat("data category : %s at pos %d", category.getSpuCode(), position);
            TradeViewHolder tradeHolder = (TradeViewHolder) holder;
            tradeHolder.trade = category;
            TradeItemBinding binding = tradeHolder.binding;

            // createTime is multiplied by 1000 as a long, turning seconds into the milliseconds
            // the formatter takes and avoiding int overflow.
            binding.orderTimeValue.setText(TradeViewHolder.DATE_FORMAT.format(category.getCreateTime() * 1000L));

            OrderStatus state = category.getState();
            int color = tradeHolder.highlightColor;
            // Only complete and refunded trades keep the highlight colour; every other state uses
            // opaque grey.
            if (!(OrderStatus.complete.equals(state) || OrderStatus.refund.equals(state))) {
                color = 0xFF666666;
            }
            binding.commonOrderStatus.setTextColor(color);
            // Default text for any state not matched below.
            String stateText = "处理中";
            if (OrderStatus.complete.equals(state)) {
                stateText = "已完成";
            } else if (OrderStatus.payed.equals(state)) {
                stateText = "正在处理";
            } else if (OrderStatus.delivering.equals(state)) {
                stateText = "寄件中";
            } else if (OrderStatus.refund.equals(state)) {
                stateText = "已退款";
            }
            binding.commonOrderStatus.setText(stateText);
            binding.orderTitle.setText(category.getName());
            // Subtitle and cover are set to VISIBLE again when present, because a reused holder
            // may have hidden them for an earlier trade.
            if (TextUtils.isEmpty(category.getTitle())) {
                binding.orderSubTitle.setVisibility(View.GONE);
            } else {
                binding.orderSubTitle.setVisibility(View.VISIBLE);
                binding.orderSubTitle.setText(category.getTitle());
            }

            if (TextUtils.isEmpty(category.getCover())) {
                binding.orderCoverImg.setVisibility(View.GONE);
            } else {
                binding.orderCoverImg.setVisibility(View.VISIBLE);
                Context context = tradeHolder.itemView.getContext();
                Glide.with(context).load(category.getCover())
                        .into(binding.orderCoverImg);
            }

            // Divided by 100 for display; for example, 1999 shows as "￥19.99".
            int price = category.getCashPay();

            binding.orderPrice.setText(String.format(Locale.CHINA, "￥%.2f", price / 100f));

            binding.orderIdValue.setText(category.getTradeId());
        }
    }
}
