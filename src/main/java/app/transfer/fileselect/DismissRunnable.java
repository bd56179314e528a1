package app.transfer.fileselect;

import app.dialog2.LoadingDialogFragment;

import kb.Action;

/**
 * Action run when a loading step ends. Every code, including unknown ones, makes the same
 * e0(false, false) call on the target.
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
        switch (code)
        {
            case 0:
                target.e0(false, false);
                return;
            case 1:
                target.e0(false, false);
                return;
            case 2:
                target.e0(false, false);
                return;
            case 3:
                target.e0(false, false);
                return;
            case 4:
                target.e0(false, false);
                return;
            case 5:
                target.e0(false, false);
                return;
            default:
                target.e0(false, false);
                return;
        }
    }
}
