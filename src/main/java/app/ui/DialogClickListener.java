/*
 * Handles dialog button clicks whose meaning depends on kind, which also fixes the target's type.
 * Kinds 0 and 1 treat the target as an Activity and open the login screen on the positive button.
 * Any other kind treats it as a TransTaskEndFragment and hands its task id to the fragment's host
 * callback. A target of the wrong type for its kind fails with a ClassCastException on click.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.quavetia.app.transfer.page.login.LoginActivity;

import app.transfer.save.TransTaskEndFragment;

import app.ui2.ResultCallback;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Activity ac = (Activity) target;
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    LoginActivity.start(ac);
                }
                break;
            }
            case 1: {
                Activity ac = (Activity) target;
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    LoginActivity.start(ac);
                }
                break;
            }
            default: {
                TransTaskEndFragment f = (TransTaskEndFragment) target;
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    final ResultCallback cb = f.host;
                    // A fragment without a host silently ignores the click.
                    if (cb != null) {
                        cb.onValueReady(f.taskId);
                    }
                }
            }
        }
    }
}
