/*
 * Turns an error into a toast of its message for PayingFragment; mode 0 also closes the fragment.
 */
package app.vip;

import android.content.Context;
import android.widget.Toast;

import com.quavetia.app.transfer.page.uc.vip.PayingFragment;

public final class PayErrorConsumer implements io.reactivex.functions.Consumer {
    public final PayingFragment fragment;
    public final int mode;

    public PayErrorConsumer(PayingFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        switch (this.mode) {
            case 0: {
                PayingFragment fragment = this.fragment;
                String msg = error.getMessage();
                try {
                    // requireContext throws once the fragment is detached; the catch skips only
                    // the toast, so close() below still runs.
                    Context context = fragment.requireContext();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
                fragment.close();
                break;
            }
            // Any mode other than 0 leaves the fragment open.
            default: {
                PayingFragment fragment = this.fragment;
                String msg = error.getMessage();
                try {
                    Context context = fragment.requireContext();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
