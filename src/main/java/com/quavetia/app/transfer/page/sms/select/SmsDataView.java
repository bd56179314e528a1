/*
 * Row holder for one SmsData in the message lists, showing the address, body and date plus a check
 * mark whose state comes from a Callback. Clicking the row asks the callback to flip the selection
 * of the bound message at the row's adapter position. The check mark itself changes only on the
 * next bindData. Factory inflates item_sms_list and passes itself as the Callback, so a subclass
 * supplies both isSelected and selectReverse.
 */
package com.quavetia.app.transfer.page.sms.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;

/**
 * sms data view
 */
public class SmsDataView extends SimpleViewHolder<SmsData> {
    /**
     * 短信列
     */
    public final TextView vAddress;
    public final TextView vTime;
    public final TextView vBody;
    public final RadioButton vCheckView;

    public final Callback callback;

    /**
     * Last item passed to bindData; until the first bind it is null and clicks are ignored.
     */
    public SmsData current;

    public SmsDataView(View itemView, Callback callback) {
        super(itemView);

        this.callback = callback;

        vAddress = itemView.findViewById(R.id.vAddress);
        vBody = itemView.findViewById(R.id.vBody);
        vTime = itemView.findViewById(R.id.vTime);
        vCheckView = itemView.findViewById(R.id.vCheckView);

        itemView.setOnClickListener(v -> {
            if (null != current) {
                callback.selectReverse(current, getAdapterPosition());
            }
        });
    }

    @Override
    public void bindData(SmsData item) {
        current = item;

        // value
        vAddress.setText(item.getAddress());
        vBody.setText(item.getBody());
        // A null date clears vTime.
        if (item.getDate() != null) {
            vTime.setText(item.getDate());
        } else {
            vTime.setText(null);
        }

        // Selection is asked of the callback on every bind rather than kept in the holder, since a
        // holder is reused for other items.
        boolean selected = callback.isSelected(item);
        vCheckView.setChecked(selected);
    }

    /**
     * Abstract because isSelected and selectReverse are left to subclasses.
     */
    public abstract static class Factory implements SimpleViewHolder.HolderFactory<SmsData>, Callback {
        @Override
        public SimpleViewHolder<SmsData> createHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_sms_list, parent, false);

            return new SmsDataView(itemView, this);
        }
    }

    public interface Callback {
        /**
         * 是否选中
         * @param smsData 短信
         * @return true 选中
         */
        boolean isSelected(SmsData smsData);

        /**
         * 反转选中
         * @param smsData 短信
         * @param position 坐标
         */
        void selectReverse(SmsData smsData, int position);
    }
}
