/*
 * Wraps a loading dialog fragment and a numeric code as an RxJava Action, so the dialog can be
 * closed from an Rx callback; run() uses the code only to choose a switch branch before calling
 * dismiss() on the stored fragment.
 */
package app.transfer.fileselect;

import app.dialog2.LoadingDialogFragment;

import io.reactivex.functions.Action;

/**
 * Action run when a loading step ends. Every code, including unknown ones, makes the same
 * dismiss() call on the target.
 */
public final class DismissRunnable implements Action
{
    public final int code;
    public final LoadingDialogFragment target;

    public DismissRunnable(LoadingDialogFragment fragment, int code)
    {
        this.code = code;
        this.target = fragment;
    }

    @Override
    public final void run()
    {
        // No branch falls through, and each one returns right after its call, so one run() makes
        // exactly one dismiss() call.
        switch (code)
        {
            case 0:
                target.dismiss();
                return;
            case 1:
                target.dismiss();
                return;
            case 2:
                target.dismiss();
                return;
            case 3:
                target.dismiss();
                return;
            case 4:
                target.dismiss();
                return;
            case 5:
                target.dismiss();
                return;
            default:
                target.dismiss();
                return;
        }
    }
}
