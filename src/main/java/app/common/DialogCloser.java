package app.common;

import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog2.LoadingDialogFragment;

/**
 * Closes a loading dialog that may not have been shown: shown tells whether it was.
 */
public final class DialogCloser {
    public final int kind;
    public final AtomicBoolean shown;
    public final LoadingDialogFragment dialog;

    public DialogCloser(int kind, AtomicBoolean shown, LoadingDialogFragment dialog) {
        this.kind = kind;
        this.shown = shown;
        this.dialog = dialog;
    }

    public final void close() {
        if (shown.getAndSet(false)) {
            dialog.dismiss();
        }
    }
}
