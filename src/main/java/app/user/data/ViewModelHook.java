/*
 * Consumer that, whatever it receives, marks the phone as bound and clears the bind code's request
 * time.
 */
package app.user.data;

import io.reactivex.functions.Consumer;

/**
 * Kind 1: a verified phone bind marks the user as bound.
 */
public final class ViewModelHook implements Consumer {

    public final UserDataViewModel viewModel;
    public final int kind;

    public ViewModelHook(UserDataViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            default: {
                // Setting the time to 0 makes updateTimeLeft return 60 minus the current epoch
                // seconds, a large negative value, so the countdown reads as expired.
                viewModel.lastActionTime = 0L;
                viewModel.bindState.setValue(BindState.bind);
                break;
            }
        }
    }
}
