/*
 * Binds one CallLogInfo to a list row. It fills in the name or number, the number, the formatted
 * time, a letter badge or placeholder image, and a type icon and name color chosen by call type.
 * The nested factory inflates the row layout and wraps it in this holder.
 */
package calllog;

import app.binding.CallLogItemBinding;
import app.lan.browse.PlaceholderClickListener;
import ui.decoration.BindableViewHolder;
import colors.ColorUtils;

import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CallLogViewHolder extends BindableViewHolder {
    /**
     * Shared by every holder; formats dates as year.month.day with 24-hour time in the default
     * time zone.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
    public final CallLogItemBinding binding;
    public CallLogInfo item;

    public CallLogViewHolder(View itemView) {
        super(itemView);
        this.binding = CallLogItemBinding.bind(itemView);
        itemView.setOnClickListener(new PlaceholderClickListener(1));
    }

    @Override
    public final void bind(Object item) {
        this.item = (CallLogInfo) item;
        // A null item returns before any view is touched, so the row keeps whatever it showed
        // last.
        if (this.item == null)
            return;
        final String name = this.item.getName();
        // An empty or null name shows the number in both the name and the number fields.
        this.binding.callLogName.setText(TextUtils.isEmpty(name) ? this.item.getNumber() : name);
        this.binding.callFrom.setText(this.item.getNumber());
        this.binding.selectFlag.setVisibility(View.GONE);
        final String time = DATE_FORMAT.format(new Date(this.item.getDate()));
        this.binding.callTime.setText(time);

        // Unnamed entries get a grey card with the placeholder image. Named entries get a color
        // derived from the name, with the name's first character as the badge.
        if (TextUtils.isEmpty(this.item.getName())) {
            this.binding.callLogIcon.setText("");
            this.binding.imageIcon.setVisibility(View.VISIBLE);
            this.binding.iconLayout.setCardBackgroundColor(0xffcacaca);
        } else {
            this.binding.iconLayout.setCardBackgroundColor(ColorUtils.colorFor(this.item.getName()));
            this.binding.imageIcon.setVisibility(View.GONE);
            this.binding.callLogIcon.setText(this.item.getName().substring(0, 1));
        }
        // Text color and type icon are set on every bind, so a reused row never keeps the red
        // color or icon of a missed or rejected call. Unknown types clear the icon.
        int textColor = 0xFF1B1B1B;
        switch (this.item.getType()) {
            case CallLog.Calls.INCOMING_TYPE:
                this.binding.callLogType.setImageResource(R.drawable.ic_phone_in);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                this.binding.callLogType.setImageResource(R.drawable.ic_phone_out);
                break;
            case CallLog.Calls.MISSED_TYPE:
                textColor = 0xFFDC5555;
                this.binding.callLogType.setImageResource(R.drawable.ic_phone_miss);
                break;
            case CallLog.Calls.REJECTED_TYPE:
                textColor = 0xFFDC5555;
                this.binding.callLogType.setImageResource(R.drawable.ic_phone_refused);
                break;
            default:
                this.binding.callLogType.setImageDrawable(null);
                break;
        }
        this.binding.callLogName.setTextColor(textColor);
    }

    /**
     * Being abstract, this factory is instantiated through a concrete subclass such as
     * CallLogFactory.
     */
    public static abstract class Factory implements BindableViewHolder.Factory<CallLogInfo> {

        /**
         * Create new view holder
         *
         * @param parent Parent of this holder
         * @param viewType View Type
         * @return new view holder
         */
        @Override
        public final BindableViewHolder create(final RecyclerView parent, int viewType) {
            // Inflating with the parent but not attaching gives the row the RecyclerView's layout
            // params, while the RecyclerView adds the view itself.
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calllog_list_select, parent, false);
            return new CallLogViewHolder(v);
        }
    }
}
