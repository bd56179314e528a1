/*
 * When the dialog is dismissed, finishes the fragment's hosting activity if finishOnDismiss was
 * true; otherwise dismissal does nothing.
 */
package app.transfer.filelist;

import android.content.DialogInterface;

/**
 * 消息对话框消失的时候关闭
 */
public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    public final boolean finishOnDismiss;
    public final FileListFragment owner;

    public FinishOnDismissListener(FileListFragment owner, boolean finishOnDismiss) {
        this.owner = owner;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.finishOnDismiss) {
            // requireActivity throws if the fragment is no longer attached.
            this.owner.requireActivity().finish();
        }
    }
}
