/*
 * Rx consumer whose effect is chosen by kind: 0 shows the loading dialog, and any other value
 * shows a save-failed message dialog. The emitted value itself is ignored.
 */
package app.sms.save;

import app.dialog2.MessageDialogFragment;

import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import io.reactivex.functions.Consumer;

public final class SmsSaveEventHandler implements Consumer {

    public final int kind;
    public final TransSmsDisplayActivity activity;

    public SmsSaveEventHandler(TransSmsDisplayActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                // The tags "saving" and "savingFail" identify the two dialogs in the fragment
                // manager.
                activity.loadingDialog.show(activity.getSupportFragmentManager(), "saving");
                break;
            default:
                MessageDialogFragment.newInstance(-1L, "保存到文件失败").show(activity.getSupportFragmentManager(), "savingFail");
                break;
        }
    }

}
