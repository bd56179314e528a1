/*
 * Holds the views of one trade row. The constructor looks up each required child by id and throws
 * an exception naming the first one missing. It keeps seven of those views in a TradeItemBinding
 * for TradeListAdapter to fill, resolves the highlight colour once and attaches the click handler.
 * TradeListAdapter.onBindViewHolder sets trade on every bind, so the holder always carries the
 * Trade it currently shows.
 */
package app.trade.list;

import app.binding.TradeItemBinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import l7.TaskClickListener;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.app.bo.payment.Trade;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TradeViewHolder extends RecyclerView.ViewHolder {

    /**
     * One formatter shared by every holder; it renders millisecond times as year-month-day
     * hour:minute.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * The text_stress colour, which TradeListAdapter applies to the status of complete and
     * refunded trades.
     */
    public final int highlightColor;
    public final TradeItemBinding binding;
    /**
     * Reassigned on every bind when the holder is reused for another position.
     */
    public Trade trade;

    public TradeViewHolder(View itemView, TradeListener listener) {
        super(itemView);
        // id is advanced before each lookup so the final exception reports the view that was
        // missing.
        int id = R.id.common_bottom_layout;
        // The bottom, head, order id tag and body layouts are only checked for presence and are
        // not kept in the binding.
        if ((RelativeLayout) ViewBindings.findChildViewById(itemView, R.id.common_bottom_layout) != null) {
            id = R.id.common_head_layout;
            if ((RelativeLayout) ViewBindings.findChildViewById(itemView, R.id.common_head_layout) != null) {
                id = R.id.common_order_state;
                TextView commonOrderState = (TextView) ViewBindings.findChildViewById(itemView, R.id.common_order_state);
                if (commonOrderState != null) {
                    id = R.id.order_cover_img;
                    AppCompatImageView orderCoverImg = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.order_cover_img);
                    if (orderCoverImg != null) {
                        id = R.id.order_id_tag;
                        if ((TextView) ViewBindings.findChildViewById(itemView, R.id.order_id_tag) != null) {
                            id = R.id.order_id_value;
                            TextView orderIdValue = (TextView) ViewBindings.findChildViewById(itemView, R.id.order_id_value);
                            if (orderIdValue != null) {
                                id = R.id.order_price;
                                TextView orderPrice = (TextView) ViewBindings.findChildViewById(itemView, R.id.order_price);
                                if (orderPrice != null) {
                                    id = R.id.order_sub_title;
                                    TextView orderSubTitle = (TextView) ViewBindings.findChildViewById(itemView, R.id.order_sub_title);
                                    if (orderSubTitle != null) {
                                        id = R.id.order_time_value;
                                        TextView orderTimeValue = (TextView) ViewBindings.findChildViewById(itemView, R.id.order_time_value);
                                        if (orderTimeValue != null) {
                                            id = R.id.order_title;
                                            TextView orderTitle = (TextView) ViewBindings.findChildViewById(itemView, R.id.order_title);
                                            if (orderTitle != null) {
                                                id = R.id.trade_body_layout;
                                                if ((RelativeLayout) ViewBindings.findChildViewById(itemView, R.id.trade_body_layout) != null) {
                                                    // The row root must be a MaterialCardView, otherwise
                                                    // this cast throws ClassCastException.
                                                    MaterialCardView root = (MaterialCardView) itemView;
                                                    binding = new TradeItemBinding(commonOrderState, orderCoverImg, orderIdValue,
                                                            orderPrice, orderSubTitle, orderTimeValue, orderTitle);
                                                    // Resolved once per holder instead of on every bind.
                                                    highlightColor = itemView.getResources().getColor(R.color.text_stress, null);
                                                    // 设置点击监听
                                                    itemView.setOnClickListener(new TaskClickListener(5, this, listener));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
    }
}
