/*
 * Footer row of the trade list, holding the text view that TradeListAdapter fills with the load
 * status.
 */
package app.trade.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;

public final class LoadStateViewHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_LOAD_STATE = 0;

    public final TextView statusText;

    public LoadStateViewHolder(View itemView) {
        super(itemView);
        statusText = itemView.findViewById(R.id.load_state);
    }
}
