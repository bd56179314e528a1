/*
 * Serves VipPurchaseActivity in two roles. As an observer of the chosen pay channel, it keeps the
 * two channel checkboxes in step with that channel. As a consumer, it logs a loaded count in mode
 * 1 or toasts an error message in other modes.
 */
package app.vip;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.widget.MyCheckBox;

import app.model.PayChannel;

public final class PaymentMethodConsumer implements Observer<PayChannel>, io.reactivex.functions.Consumer {
    public final VipPurchaseActivity activity;
    public final int mode;

    public PaymentMethodConsumer(VipPurchaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(PayChannel payChannel) {
        VipPurchaseActivity activity = this.activity;
        // equals is called on the constants, so a null or unknown channel deselects both boxes,
        // and at most one box is ever selected.
        boolean isWechat = PayChannel.wechatApp.equals(payChannel);
        ((MyCheckBox) activity.binding.wechatPay.checkBox).setSelected(isWechat);

        boolean isAlipay = PayChannel.alipay.equals(payChannel);
        ((MyCheckBox) activity.binding.alipay.checkBox).setSelected(isAlipay);
    }

    @Override
    public final void accept(Object o) {
        VipPurchaseActivity activity = this.activity;
        switch (this.mode) {
            case 1: {
                // The emission type depends on mode: a non-Integer here, or a non-Throwable below,
                // raises ClassCastException.
                Integer count = (Integer) o;
                activity.logger.debug("load data count : " + count);
                break;
            }
            default: {
                Throwable error = (Throwable) o;
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
