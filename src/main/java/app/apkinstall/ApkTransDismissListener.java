/*
 * Calls finish() on the given ApkTransActivity once the dialog this listener is attached to is
 * dismissed.
 */
package app.apkinstall;

import android.content.DialogInterface;

import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

public final class ApkTransDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Only read by the switch in onDismiss, and every branch there (0, 1 and any other value)
     * makes the same finish() call.
     */
    public final int action;
    public final ApkTransActivity activity;

    public ApkTransDismissListener(ApkTransActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    // 对话框关闭后结束页面
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
