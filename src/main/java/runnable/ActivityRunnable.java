/*
 * Runs one action on a target chosen by kind: kind 5 and kind 6 show the transfer fragment of a
 * call-log or contact activity, and any other kind finishes an SMS selection activity.
 */
package runnable;

import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;

public final class ActivityRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public ActivityRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target is cast for its kind, so a mismatched pair throws ClassCastException when
        // run.
        switch (this.kind) {
            case 5:
                ((TransCallLogActivity) target).showTransFragment();
                return;
            case 6:
                ((ContactTransActivity) target).showTransFragment();
                return;
            default:
                ((SmsSelectActivity) target).finish();
        }
    }
}
