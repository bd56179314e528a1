/*
 * Shows one SMS row. bind fills the address, body, time and a prefix chosen by message type, then
 * sets the radio button from the view model's selectedMap. Clicks go through ClickDispatcher kind
 * 17. Factory inflates the row layout and passes itself as the Callback, and that Callback must be
 * an SmsItemCallback.
 */
package app.sms.select;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SmsItemBinding;
import app.click.ClickDispatcher;
import ui.decoration.BindableViewHolder;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;

public final class SmsViewHolder extends BindableViewHolder {

    public final SmsItemBinding binding;
    public final Callback callback;
    public SmsData data;

    public SmsViewHolder(@NonNull View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
        this.binding = SmsItemBinding.bind(itemView);
        // The listener is set once per holder; because data is replaced on each bind, it can find
        // the current message.
        itemView.setOnClickListener(new ClickDispatcher(this, 17));
    }

    @Override
    public final void bind(Object o) {
        SmsData smsData = (SmsData) o;
        this.data = smsData;
        binding.smsAddress.setText(smsData.getAddress());
        binding.smsBody.setText(smsData.getBody());
        // A null date clears the text, so a recycled row does not keep the previous message's
        // time.
        if (smsData.getDate() != null) {
            binding.smsTime.setText(smsData.getDate());
        } else {
            binding.smsTime.setText("");
        }
        // Type 1 takes the first prefix label; every other type takes the second.
        binding.addressPrefix.setText(smsData.getType() == 1 ? "发件人:" : "收件人:");
        // A Callback that is not an SmsItemCallback throws ClassCastException here.
        SmsSelectActivity activity = ((SmsItemCallback) callback).activity;
        // The check shows the selection at bind time, so a row must be bound again after
        // selectedMap changes.
        boolean selected = activity.viewModel.selectedMap.containsKey(SmsSelectViewModel.keyOf(smsData));
        ((RadioButton) binding.checkButton).setChecked(selected);
    }

    public interface Callback {
    }

    /**
     * create inflates without attaching to the parent, as RecyclerView requires, and passes the
     * concrete factory in as the row's Callback.
     */
    public abstract static class Factory implements BindableViewHolder.Factory<SmsData>, Callback {
        @NonNull
        @Override
        public final BindableViewHolder create(RecyclerView recyclerView, int viewType) {
            View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_sms_data_list, recyclerView, false);
            return new SmsViewHolder(view, this);
        }
    }
}
