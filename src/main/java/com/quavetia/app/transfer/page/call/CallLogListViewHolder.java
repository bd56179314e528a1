/*
 * Shows one CallLogInfo as a list row: title, number, date, an avatar coloured from the name, a
 * selection flag and a call-type icon with matching title colour. Taps and selection checks go
 * through Callback. Factory inflates item_call_log and passes itself in as that callback, so a
 * single Factory subclass both builds the rows and decides their selection.
 */
package com.quavetia.app.transfer.page.call;

import android.annotation.SuppressLint;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;
import com.quavetia.app.transfer.utils.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CallLogListViewHolder extends SimpleViewHolder<CallLogInfo> {

    /**
     * Entry from the latest bindData; it stays null until the first bind, so a tap before then is
     * ignored.
     */
    public CallLogInfo data;
    public final CardView vIconLayout;
    public final TextView vTitle;
    public final TextView  vCallIcon;
    public final TextView  vCallFrom;
    public final AppCompatImageView vIconImage;
    public final AppCompatImageView vSelectFlag;
    public final AppCompatImageView vCallType;
    public final TextView vDateView;
    public final Callback callback;

    public CallLogListViewHolder(@NonNull View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
        this.vTitle = itemView.findViewById(R.id.vTitle);
        this.vCallFrom = itemView.findViewById(R.id.vCallFrom);
        this.vCallIcon = itemView.findViewById(R.id.vCallIcon);
        this.vIconImage = itemView.findViewById(R.id.vIconImage);
        this.vSelectFlag = itemView.findViewById(R.id.vSelectedFlag);
        this.vCallType = itemView.findViewById(R.id.vCallType);
        this.vDateView = itemView.findViewById(R.id.vDateView);
        this.vIconLayout = itemView.findViewById(R.id.vIconLayout);

        itemView.setOnClickListener(v -> {
            if (null != this.data) {
                callback.onClick(getAdapterPosition(), this.data);
            }
        });

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData(CallLogInfo data) {

        this.data = data;

        final boolean isSelected = this.callback.isSelected(data);
        final String name = data.getName();
        // The number stands in for the title whenever the name is null or empty.
        this.vTitle.setText(TextUtils.isEmpty(name) ? data.getNumber() : name);
        this.vCallFrom.setText(data.getNumber());
        this.vSelectFlag.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        this.vDateView.setText(smf.format(new Date(data.getDate())));
        // Unnamed entries get a grey card with the placeholder image; named ones get a colour
        // derived from the name and its first character, such as "A" for "Alice", and the
        // emptiness check guarantees substring(0, 1) has a character to take.
        if (TextUtils.isEmpty(data.getName())) {
            this.vCallIcon.setText("");
            this.vIconImage.setVisibility(View.VISIBLE);
            this.vIconLayout.setCardBackgroundColor(0xffcacaca);
        }
        else {
            this.vIconLayout.setCardBackgroundColor(ColorUtils.stringColor(data.getName()));
            this.vIconImage.setVisibility(View.GONE);
            this.vCallIcon.setText(data.getName().substring(0, 1));
        }

        getTypeIconRes(data.getType());
    }

    // 按通话类型设置图标和标题颜色；其他类型清除图标
    public final void getTypeIconRes(int type) {

        // Missed and rejected calls keep this red; outgoing, incoming and any other type switch
        // the title to dark grey.
        int color = 0xffdc5555;
        switch (type) {
            case CallLog.Calls.OUTGOING_TYPE:
                this.vCallType.setImageResource(R.drawable.ic_call_log_out);
                color = 0xff1b1b1b;
                break;
            case CallLog.Calls.INCOMING_TYPE:
                this.vCallType.setImageResource(R.drawable.ic_call_log_in);
                color = 0xff1b1b1b;
                break;
            case CallLog.Calls.MISSED_TYPE:
                this.vCallType.setImageResource(R.drawable.ic_call_log_missed);
                break;
            case CallLog.Calls.REJECTED_TYPE:
                this.vCallType.setImageResource(R.drawable.ic_call_log_reject);
                break;
            default:
                this.vCallType.setImageDrawable(null);
                color = 0xff1b1b1b;
        }

        this.vTitle.setTextColor(color);
    }

    public static abstract class Factory implements SimpleViewHolder.HolderFactory<CallLogInfo>, Callback {

        @Override
        public CallLogListViewHolder createHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_log, parent, false);
            return new CallLogListViewHolder(itemView, this);
        }
    }

    /**
     * Shared by every row and formats the call time in the device's default time zone.
     */
    public final static SimpleDateFormat smf =new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);


    /**
     * isSelected is asked on every bind, so after notifyItemChanged or notifyDataSetChanged the
     * flag follows the current selection.
     */
    public interface Callback {
        void onClick(int pos, CallLogInfo data);
        boolean isSelected(CallLogInfo data);
    }
}
