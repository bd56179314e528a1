/*
 * Click listener that performs no action. Its mode only decides which static field a click reads.
 */
package app.lan.browse;

import android.view.View;

import calllog.CallLogViewHolder;

import java.text.SimpleDateFormat;

public final class PlaceholderClickListener implements View.OnClickListener {
    /**
     * 0 reads the fragment's initial mode, 1 reads the call-log date format, and any other value
     * reads the purchase activity's initial mode.
     */
    public final int mode;

    // No action; the click is consumed and only static fields are read.
    @Override
    public void onClick(View v) {
        if (0 == mode) {
            int orienInit = PcBrowserFragment.INITIAL_MODE;
        } else if (1 == mode) {
            SimpleDateFormat unsafe = CallLogViewHolder.DATE_FORMAT;
        } else {
            int placeholder = com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity.INITIAL_MODE;
        }
    }

    public PlaceholderClickListener(int mode) {
        this.mode = mode;
    }
}
