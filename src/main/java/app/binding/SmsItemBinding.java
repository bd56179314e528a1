/*
 * Binds an SMS item view. bind looks up five required children: address prefix, radio button,
 * address, body and time. It throws a NullPointerException naming the first one missing. Once all
 * are found, it casts the root to FrameLayout and stores the five views in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavetia.app.transfer.R;

import androidx.viewbinding.ViewBindings;

public final class SmsItemBinding {
    @NonNull
    public final TextView addressPrefix;

    /**
     * Declared as View, though the constructor requires a RadioButton; cast it back to RadioButton
     * to use its checked state.
     */
    @NonNull
    public final View checkButton;

    @NonNull
    public final TextView smsAddress;

    @NonNull
    public final TextView smsBody;

    @NonNull
    public final TextView smsTime;

    public SmsItemBinding(@NonNull TextView addressPrefix,
                          RadioButton checkButton,
                          TextView smsAddress,
                          TextView smsBody,
                          TextView smsTime) {
        this.addressPrefix = addressPrefix;
        this.checkButton = checkButton;
        this.smsAddress = smsAddress;
        this.smsBody = smsBody;
        this.smsTime = smsTime;
    }

    @NonNull
    public static SmsItemBinding bind(@NonNull View view) {
        // id holds the lookup about to run. For example, if address_prefix and check_button are
        // found but sms_address is not, the exception names sms_address.
        int id = R.id.address_prefix;
        TextView addressPrefix = ViewBindings.findChildViewById(view, R.id.address_prefix);
        if (addressPrefix != null) {
            id = R.id.check_button;
            RadioButton checkButton = ViewBindings.findChildViewById(view, R.id.check_button);
            if (checkButton != null) {
                id = R.id.sms_address;
                TextView smsAddress = ViewBindings.findChildViewById(view, R.id.sms_address);
                if (smsAddress != null) {
                    id = R.id.sms_body;
                    TextView smsBody = ViewBindings.findChildViewById(view, R.id.sms_body);
                    if (smsBody != null) {
                        id = R.id.sms_time;
                        TextView smsTime = ViewBindings.findChildViewById(view, R.id.sms_time);
                        // Only after all five lookups succeed does the FrameLayout cast run, so a
                        // missing child is reported before a wrong root type.
                        if (smsTime != null) {
                            // 根视图须为 FrameLayout
                            FrameLayout root = (FrameLayout) view;
                            return new SmsItemBinding(addressPrefix, checkButton, smsAddress, smsBody, smsTime);
                        }
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if id has no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
