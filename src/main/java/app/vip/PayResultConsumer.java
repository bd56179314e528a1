/*
 * Handles a Boolean payment outcome for PayingFragment: mode 0 forwards it to onPayResult, while
 * other modes log success or toast a reminder that payment is still pending.
 */
package app.vip;

import android.content.Context;
import android.widget.Toast;

import com.quavetia.app.transfer.page.uc.vip.PayingFragment;

public final class PayResultConsumer implements io.reactivex.functions.Consumer {
    public final PayingFragment fragment;
    public final int mode;

    public PayResultConsumer(PayingFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        // The value is unboxed, so a null emission throws NullPointerException in either mode.
        Boolean result = (Boolean) o;
        switch (this.mode) {
            case 0: {
                boolean success = result;
                this.fragment.onPayResult(success);
                break;
            }
            default: {
                if (result) {
                    this.fragment.logger.debug("trade ready, check state will change to complete");
                } else {
                    PayingFragment fragment = this.fragment;
                    try {
                        Context context = fragment.requireContext();
                        Toast.makeText(context, "订单仍在支付中\n请确定是否已完成支付", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
        }
    }
}
