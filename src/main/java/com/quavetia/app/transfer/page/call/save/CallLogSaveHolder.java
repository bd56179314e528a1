/*
 * Binds one call-log record into a row of the save list, showing name or number, number, formatted
 * date, a letter or placeholder avatar and a call-type icon. Whether the saved flag shows comes
 * from the Callback. A Factory subclass supplies that callback: the Factory inflates the row
 * layout and passes itself to each holder it creates. bindData sets every view on each call, so a
 * recycled row keeps nothing from an earlier record.
 */
package com.quavetia.app.transfer.page.call.save;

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

public class CallLogSaveHolder extends SimpleViewHolder<CallLogInfo> {
    /**
     * Shared by every holder of this class; dates render as year.month.day followed by 24-hour
     * time.
     */
    public static final SimpleDateFormat smf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
    public final Callback callback;
    public CallLogInfo data;

    public final AppCompatImageView vIconImage;
    public final CardView vIconLayout;
    public final TextView vSaveFlag;
    public final TextView vTitle, vDateView;
    public final AppCompatImageView vCallType;
    public final TextView vCallFrom;
    public final TextView vCallIcon;

    public CallLogSaveHolder(@NonNull View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
        vTitle = itemView.findViewById(R.id.title);
        vCallFrom = itemView.findViewById(R.id.call_from);
        vCallIcon = itemView.findViewById(R.id.icon_text);
        vIconLayout = itemView.findViewById(R.id.icon_layout);
        vIconImage = itemView.findViewById(R.id.icon_img);
        vSaveFlag = itemView.findViewById(R.id.v_saved_flag);
        vCallType = itemView.findViewById(R.id.call_type);
        vDateView = itemView.findViewById(R.id.date);
    }

    @Override
    public void bindData(CallLogInfo data) {
        this.data = data;
        final boolean hasSave = callback.hasImport(data);
        final String name = data.getName();
        // When the name is null or empty, the number is used as the title.
        vTitle.setText(TextUtils.isEmpty(name) ? data.getNumber() : name);
        vCallFrom.setText(data.getNumber());
        // INVISIBLE rather than GONE keeps the flag's space, so the row layout does not shift
        // between saved and unsaved records.
        vSaveFlag.setVisibility(hasSave ? View.VISIBLE : View.INVISIBLE);
        // getDate() is used as epoch milliseconds for java.util.Date.
        vDateView.setText(smf.format(new Date(data.getDate())));
        // Unnamed records get the placeholder image on a fixed background; named ones get a
        // background colour derived from the name and the name's first character.
        if (TextUtils.isEmpty(data.getName())) {
            vCallIcon.setText("");
            vIconImage.setVisibility(View.VISIBLE);
            vIconLayout.setCardBackgroundColor(0xFFCACACA);
        } else {
            vIconLayout.setCardBackgroundColor(ColorUtils.stringColor(data.getName()));
            vIconImage.setVisibility(View.GONE);
            // substring cannot fail here, because the else branch only runs for a non-empty name.
            vCallIcon.setText(data.getName().substring(0, 1));
        }

        getTypeIconRes(data.getType());
    }

    // type: 1 incoming, 2 outgoing, 3 missed, 5 rejected; missed and rejected calls get a red title
    public final void getTypeIconRes(int type) {
        // Starts as the red used for missed and rejected calls; types 1 and 2 and unknown types
        // overwrite it with the regular title colour.
        int color = 0xFFDC5555;
        if (type == 1) {
            color = 0xFF1B1B1B;
            vCallType.setImageResource(R.drawable.ico_call_in);
        } else if (type == 2) {
            color = 0xFF1B1B1B;
            vCallType.setImageResource(R.drawable.ico_call_out);
        } else if (type == 3) {
            vCallType.setImageResource(R.drawable.ico_call_miss);
        } else if (type == 5) {
            vCallType.setImageResource(R.drawable.ico_call_reject);
        } else {
            // For example, type 4 ends here: the regular title colour is used and the icon is
            // cleared, so a recycled row drops the previous record's icon.
            color = 0xFF1B1B1B;
            vCallType.setImageDrawable(null);
        }
        vTitle.setTextColor(color);
    }

    /**
     * Left abstract so the creator supplies hasImport; the factory itself becomes the callback
     * shared by all its holders.
     */
    public abstract static class Factory implements SimpleViewHolder.HolderFactory<CallLogInfo>, Callback {
        @NonNull
        @Override
        public CallLogSaveHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the layout params resolve against it.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_call_log_item_view, parent, false);
            return new CallLogSaveHolder(view, this);
        }
    }

    public interface Callback {
        boolean hasImport(CallLogInfo data);
    }
}
