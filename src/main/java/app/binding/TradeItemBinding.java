/*
 * Holds seven views of an order row in final fields set by the constructor: status, cover image,
 * id, price, subtitle, time and title. It keeps no root view, so the caller must hold on to the
 * row's root itself.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Holds the views of one order row (item_trade_common) that the adapter fills.
 */
public final class TradeItemBinding {
    @NonNull
    public final TextView commonOrderStatus;

    @NonNull
    public final AppCompatImageView orderCoverImg;

    @NonNull
    public final TextView orderIdValue;

    @NonNull
    public final TextView orderPrice;

    @NonNull
    public final TextView orderSubTitle;

    @NonNull
    public final TextView orderTimeValue;

    @NonNull
    public final TextView orderTitle;

    /**
     * Six of the seven arguments are TextViews, so swapped arguments still compile. The order must
     * follow the parameter names, or the price could land in the title view.
     */
    public TradeItemBinding(@NonNull TextView commonOrderStatus, @NonNull AppCompatImageView orderCoverImg,
                            @NonNull TextView orderIdValue, @NonNull TextView orderPrice,
                            @NonNull TextView orderSubTitle, @NonNull TextView orderTimeValue,
                            @NonNull TextView orderTitle) {
        this.commonOrderStatus = commonOrderStatus;
        this.orderCoverImg = orderCoverImg;
        this.orderIdValue = orderIdValue;
        this.orderPrice = orderPrice;
        this.orderSubTitle = orderSubTitle;
        this.orderTimeValue = orderTimeValue;
        this.orderTitle = orderTitle;
    }
}
