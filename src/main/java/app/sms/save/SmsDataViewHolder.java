/*
 * RecyclerView row that shows one SMS: its address, body and time, plus a prefix marking the
 * address as sender or recipient. The nested factory inflates the row layout and builds the
 * holder. bind then fills the row from an SmsData each time the holder is reused.
 */
package app.sms.save;

import app.binding.SmsItemBinding;
import ui.decoration.BindableViewHolder;

import android.view.View;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;

public final class SmsDataViewHolder extends BindableViewHolder {

    public final SmsItemBinding binding;
    public SmsData smsData;

    public SmsDataViewHolder(@NonNull View itemView, SmsItemCallback callback) {
        super(itemView);
        this.binding = SmsItemBinding.bind(itemView);
        // INVISIBLE rather than GONE hides the check button but keeps its space in the layout.
        binding.checkButton.setVisibility(View.INVISIBLE);
        itemView.setOnClickListener(v -> {
        });
    }

    @Override
    public final void bind(Object o) {
        // The adapter must pass an SmsData here; any other type fails the cast.
        SmsData smsData = (SmsData) o;
        this.smsData = smsData;
        SmsItemBinding binding = this.binding;
        binding.smsAddress.setText(smsData.getAddress());
        binding.smsBody.setText(smsData.getBody());
        // A null date clears smsTime.
        if (smsData.getDate() != null) {
            binding.smsTime.setText(smsData.getDate());
        } else {
            binding.smsTime.setText("");
        }
        // type 1 is a received message, so the address is the sender
        boolean isInbox = smsData.getType() == 1;
        // Any type other than 1 is shown with the recipient label.
        String prefixTxt = (isInbox) ? "发件人:" : "收件人:";
        binding.addressPrefix.setText(prefixTxt);
    }

    public interface SmsItemCallback {

    }

    public abstract static class SmsViewHolderFactory implements Factory<SmsData>, SmsItemCallback {
        @NonNull
        @Override
        public final BindableViewHolder create(RecyclerView recyclerView, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is still passed so the row's layout params are resolved against it.
            View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_sms_data_list, recyclerView, false);
            return new SmsDataViewHolder(view, this);
        }
    }
}
