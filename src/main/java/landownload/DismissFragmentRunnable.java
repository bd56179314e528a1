/*
 * Wraps a loading dialog fragment as an RxJava Action that dismisses the fragment when run,
 * whatever index it was built with.
 */
package landownload;

import app.dialog2.LoadingDialogFragment;

public final class DismissFragmentRunnable implements io.reactivex.functions.Action {
    public final int caseIndex;
    /**
     * Not null-checked here; run calls dismiss on it directly.
     */
    public final LoadingDialogFragment fragment;

    @Override
    public void run() {
        // Every caseIndex, including ones not listed, takes the same call.
        switch (this.caseIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                this.fragment.dismiss();
        }
    }

    /**
     * The fragment comes first here, though the fields list the index first.
     */
    public DismissFragmentRunnable(LoadingDialogFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
}
