/*
 * Binds one OrderPayInfo into a list row, showing labels for auth type, pay channel, price, pay
 * state and start time, plus either an update button or a completion tip depending on whether the
 * order is authorized. Factory inflates the row layout and passes itself as the Callback, so a
 * concrete Factory subclass receives onUpdateOrderState when the update button is tapped. bindData
 * stores the bound item in cached, and the click listener reads that field, so the callback gets
 * the item most recently bound to this row.
 */
package com.quavetia.app.transfer.page.uc;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavetia.app.base.enums.CashPayType;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.OrderPayInfo;
import com.quavetia.app.transfer.enums.AuthType;
import com.quavetia.app.transfer.enums.ClientPayState;
import com.quavetia.app.transfer.page.auth.ActivityAuthorizeGuide;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderPayInfoHolder extends SimpleViewHolder<OrderPayInfo> {

    /**
     * Last non-null item passed to bindData; it stays null until the first bind, so a tap before
     * then is ignored.
     */
    @Nullable public OrderPayInfo cached;

    /**
     * One formatter shared by all holders; it turns the millisecond start time into year-month-day
     * hour:minute:second text.
     */
    public static final SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public final TextView vAuthType, vCashPayType, vPrice, vPayState, vCreateTime;
    public final TextView vBtnUpdate, vTipComplete;
    public OrderPayInfoHolder(View itemView, Callback callback) {
        super(itemView);
        this.vAuthType      = itemView.findViewById(R.id.auth_type_tip);
        this.vCashPayType   = itemView.findViewById(R.id.cash_pay_type_tip);
        this.vPrice         = itemView.findViewById(R.id.pay_price_tip);
        this.vCreateTime    = itemView.findViewById(R.id.pay_create_time_tip);
        this.vPayState      = itemView.findViewById(R.id.pay_state_tip);
        this.vBtnUpdate     = itemView.findViewById(R.id.update_btn);
        this.vTipComplete   = itemView.findViewById(R.id.complete_tip_btn);
        // Reads cached at click time instead of capturing an item, because the same holder is
        // rebound to other items as the list scrolls.
        vBtnUpdate.setOnClickListener(v -> {
            OrderPayInfo cached = this.cached;
            if (cached != null) {
                callback.onUpdateOrderState(cached);
            }
        });
    }
    @SuppressLint({"SetTextI18n"})
    @Override
    public void bindData(OrderPayInfo item) {
        // A null item leaves the previous labels and cached value in place.
        if (item == null) return;
        AuthType authType = item.getAuthType();
        vAuthType.setText(AuthType.user.equals(authType) ? "VIP解锁" : "本机解锁");
        CashPayType payType = item.getPayType();
        vCashPayType.setText(CashPayType.wx.equals(payType) ? "微信支付：" : "支付宝：");
        int price = item.getProduct().getPrice();
        vPrice.setText(ActivityAuthorizeGuide.formatPrice(price));
        ClientPayState payState = item.getPayState();
        // Any state other than paying or payed, including null, falls through to the cancelled
        // label.
        String payStateText = ClientPayState.paying.equals(payState) ? "支付中" :
                ClientPayState.payed.equals(payState) ? "已支付" : "取消支付";
        vPayState.setText(payStateText);

        // Both lines test isAuthorized, so exactly one of the update button and the completion tip
        // is visible.
        vBtnUpdate.setVisibility(item.isAuthorized() ? View.GONE : View.VISIBLE);
        vTipComplete.setVisibility(item.isAuthorized() ? View.VISIBLE : View.GONE);

        String createTimeText = smf.format(new Date(item.getStartTime()));
        vCreateTime.setText(createTimeText);
        // Replaces the item the update button will report.
        this.cached = item;
    }


    public interface Callback {
        void onUpdateOrderState(@NonNull OrderPayInfo pay);
    }

    /**
     * Stays abstract because onUpdateOrderState from Callback is left to subclasses; each holder
     * it creates routes its update click to that subclass.
     */
    public static abstract class Factory implements HolderFactory<OrderPayInfo>, Callback {
        @Override
        public OrderPayInfoHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the list adds the row to the parent itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_recycler_order_pay_item, parent, false);
            return new OrderPayInfoHolder(itemView, Factory.this);
        }
    }

}
