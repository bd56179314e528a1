/*
 * Renders one call-log entry as a list row: the name or number, the number, a formatted date, an
 * avatar, and an icon and name colour chosen by call type. The nested factory inflates the row
 * layout and wraps it in a holder. CallLogViewHolderFactory is the concrete subclass that the
 * fragment passes to its adapter.
 */
package app.calllog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import android.view.LayoutInflater;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CallLogItemBinding;
import app.ui.share.ClickDispatcher;
import app.util.color.ColorUtils;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ui.decoration.BindableViewHolder;

public final class CallLogItemViewHolder extends BindableViewHolder {
    /**
     * Formats as a four-digit year, month and day, then the time on a 24-hour clock.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
    public CallLogInfo callLog;
    public final CallLogItemBinding binding;

    public CallLogItemViewHolder(View view) {
        super(view);
        binding = CallLogItemBinding.bind(view);
        view.setOnClickListener(new ClickDispatcher(1));
    }

    @Override
    public final void bind(Object o) {
        CallLogInfo info = (CallLogInfo) o;
        callLog = info;
        // A null item leaves the row's views as they were set by the previous binding.
        if (info != null) {
            String name = info.getName();
            CallLogItemBinding binding = this.binding;
            // When the name is null or empty, the number is shown in its place.
            binding.callLogName.setText(TextUtils.isEmpty(name) ? callLog.getNumber() : name);
            binding.callFrom.setText(callLog.getNumber());
            binding.selectFlag.setVisibility(View.GONE);
            // getDate is taken as milliseconds since the epoch by the Date constructor.
            binding.callTime.setText(DATE_FORMAT.format(new Date(callLog.getDate())));

            // without a name, show the default avatar instead of the first letter
            boolean empty = TextUtils.isEmpty(callLog.getName());
            TextView avatarText = binding.callLogIcon;
            View avatarIcon = binding.imageIcon;
            CardView avatarCard = binding.iconLayout;
            if (empty) {
                // The letter is cleared so a recycled row does not keep the previous entry's
                // initial.
                avatarText.setText("");
                avatarIcon.setVisibility(View.VISIBLE);
                avatarCard.setCardBackgroundColor(0xFFCACACA);
            } else {
                avatarCard.setCardBackgroundColor(ColorUtils.colorFor(callLog.getName()));
                avatarIcon.setVisibility(View.GONE);
                // The name is non-empty in this branch, so substring(0, 1) always has a character
                // to take.
                avatarText.setText(callLog.getName().substring(0, 1));
            }

            // 1 incoming, 2 outgoing, 3 missed, 5 rejected
            int type = callLog.getType();
            AppCompatImageView typeIcon = binding.callLogType;
            int textColor;
            // Missed (3) and rejected (5) calls get red name text, while every other type gets
            // dark text.
            if (type == 1) {
                typeIcon.setImageResource(R.drawable.ic_phone_in);
                textColor = 0xFF1B1B1B;
            } else if (type == 2) {
                typeIcon.setImageResource(R.drawable.ic_phone_out);
                textColor = 0xFF1B1B1B;
            } else if (type == 3) {
                typeIcon.setImageResource(R.drawable.ic_phone_miss);
                textColor = 0xFFDC5555;
            } else if (type == 5) {
                typeIcon.setImageResource(R.drawable.ic_phone_refused);
                textColor = 0xFFDC5555;
            } else {
                // Other types show no icon, so clear any icon left from a recycled row.
                typeIcon.setImageDrawable(null);
                textColor = 0xFF1B1B1B;
            }
            binding.callLogName.setTextColor(textColor);
        }
    }

    public abstract static class ViewHolderFactory implements BindableViewHolder.Factory<CallLogInfo> {
        @Override
        public final BindableViewHolder create(RecyclerView parent, int item) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calllog_list_select, parent, false);
            return new CallLogItemViewHolder(itemView);
        }
    }
}
