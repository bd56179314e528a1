/*
 * Used as an RxJava doOnSubscribe hook: when a chain is subscribed, it shows the given loading
 * dialog through the activity's support fragment manager, under a tag chosen by kind.
 */
package app.user.data;

import app.dialog2.LoadingDialogFragment;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public final class LoadingDialogCallback implements Consumer {
    public final int kind;
    public final UserDataActivity activity;
    public final LoadingDialogFragment loader;

    public LoadingDialogCallback(UserDataActivity activity, LoadingDialogFragment loader, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public final void accept(Object disposable) {
        UserDataActivity activity = this.activity;
        LoadingDialogFragment loader = this.loader;
        // kind 0 uses tag RevokeLoading, 1 uses ExitLoading, 2 uses PhoneVerifyLoading, and any
        // other value uses RefreshUser. The user refresh chain passes 3, which lands in the
        // default.
        switch (this.kind) {
            case 0: {
                // The argument is cast to Disposable, so a non-Disposable value throws
                // ClassCastException before the dialog shows.
                Disposable subscription = (Disposable) disposable;
                loader.show(activity.getSupportFragmentManager(), "RevokeLoading");
                break;
            }
            case 1: {
                Disposable subscription = (Disposable) disposable;
                loader.show(activity.getSupportFragmentManager(), "ExitLoading");
                break;
            }
            case 2: {
                Disposable subscription = (Disposable) disposable;
                loader.show(activity.getSupportFragmentManager(), "PhoneVerifyLoading");
                break;
            }
            default: {
                Disposable subscription = (Disposable) disposable;
                loader.show(activity.getSupportFragmentManager(), "RefreshUser");
                break;
            }
        }
    }
}
