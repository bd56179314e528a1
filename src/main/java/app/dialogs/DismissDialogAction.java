package app.dialogs;

import app.dialog2.LoadingDialogFragment;

import io.reactivex.functions.Action;

/**
 * Closes the loading dialog when a request ends, whatever its outcome.
 */
public final class DismissDialogAction implements Action {
    public final int kind;
    public final LoadingDialogFragment loading;

    public DismissDialogAction(LoadingDialogFragment loading, int kind) {
        this.kind = kind;
        this.loading = loading;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                loading.dismiss();
        }
    }
}
