/*
 * Row holder factory that keeps the selecting activity; SmsViewHolder.bind casts its callback to
 * this class to reach that activity's view model.
 */
package app.sms.select;

import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;

public final class SmsItemCallback extends SmsViewHolder.Factory {

    public final SmsSelectActivity activity;

    public SmsItemCallback(SmsSelectActivity activity) {
        this.activity = activity;
    }
}
