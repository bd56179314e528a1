/*
 * Displays one selectable call-log row and receives clicks for it. bind fills in the name or
 * number, the formatted time, a letter avatar or default icon, a selection mark, and an icon and
 * text color based on the call type. CallLogItemFactory inflates rows and passes itself as the
 * listener given to each row's click handler.
 */
package calllog.select;

import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CallLogItemBinding;
import app.click.TaskClickListener;
import colors.ColorUtils;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;

import ui.decoration.BindableViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 该适配器需要支持全选，前200条选择，
 */
public final class CallLogViewHolder extends BindableViewHolder {
    /**
     * One SimpleDateFormat is shared by all rows; the class is not thread-safe, so sharing it
     * depends on rows being bound on a single thread.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
    public final CallLogItemBinding binding;
    /**
     * Replaced on every bind.
     */
    public SelectData<CallLogInfo> item;

    public CallLogViewHolder(View itemView, SelectListener listener) {
        super(itemView);
        this.binding = CallLogItemBinding.bind(itemView);
        // The click listener is set once per holder, not on each bind, so it must read the current
        // item rather than capture one.
        itemView.setOnClickListener(new TaskClickListener(1, this, listener));
    }

    @Override
    public final void bind(Object item) {
        // When item is null the views keep whatever the previous bind left.
        this.item = (SelectData<CallLogInfo>) item;
        if (item != null) {
            boolean checked = this.item.isSelected();
            CallLogInfo callLog = this.item.data;
            String name = callLog.getName();
            // An empty name falls back to the number, so such a row shows the number twice.
            name = TextUtils.isEmpty(name) ? callLog.getNumber() : name;
            this.binding.callLogName.setText(name);
            this.binding.callFrom.setText(callLog.getNumber());
            this.binding.selectFlag.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            // getDate is treated as milliseconds since the epoch.
            String text = DATE_FORMAT.format(new Date(callLog.getDate()));
            this.binding.callTime.setText(text);

            // 若名字是空，则要匹配上icon
            if (TextUtils.isEmpty(callLog.getName())) {
                this.binding.callLogIcon.setText("");
                this.binding.imageIcon.setVisibility(View.VISIBLE);
                this.binding.iconLayout.setCardBackgroundColor(0xFFCACACA);
            } else {
                this.binding.iconLayout.setCardBackgroundColor(ColorUtils.colorOf(callLog.getName()));
                this.binding.imageIcon.setVisibility(View.GONE);
                // Safe from an empty-string error because this branch runs only when the name is
                // non-empty; it takes one UTF-16 char.
                this.binding.callLogIcon.setText(callLog.getName().substring(0, 1));
            }
            // Default dark text; missed and rejected calls turn the name red. Types outside these
            // four clear the type icon.
            int color = 0xFF1B1B1B;
            // 初始化type
            switch (callLog.getType()) {
                case CallLog.Calls.INCOMING_TYPE:
                    this.binding.callLogType.setImageResource(R.drawable.ic_phone_in);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    this.binding.callLogType.setImageResource(R.drawable.ic_phone_out);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    color = 0xFFDC5555;
                    this.binding.callLogType.setImageResource(R.drawable.ic_phone_miss);
                    break;
                case CallLog.Calls.REJECTED_TYPE:
                    color = 0xFFDC5555;
                    this.binding.callLogType.setImageResource(R.drawable.ic_phone_refused);
                    break;
                default:
                    this.binding.callLogType.setImageDrawable(null);
                    break;
            }
            // The color is set on every bind so a reused row that was red goes back to dark text.
            this.binding.callLogName.setTextColor(color);
        }
    }

    /**
     * Inflates rows against the parent for layout parameters without attaching them, which
     * RecyclerView requires.
     */
    public abstract static class CallLogItemFactory implements BindableViewHolder.Factory<SelectData<CallLogInfo>>, SelectListener {
        @NonNull
        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            return new CallLogViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_calllog_list_select, parent, false), this);
        }
    }

    /**
     * Has no methods; it only types the listener handed to each row.
     */
    public interface SelectListener {
    }
}
