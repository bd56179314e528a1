/*
 * Builds a MessageDialogFragment that keeps its message and auto-dismiss delay in the arguments
 * Bundle under msg and autoDismiss, so both survive fragment recreation.
 */
package com.quavetia.app.base.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog2.MessageDialogFragment;

/**
 * Error message dialog; closes itself after the given milliseconds when positive.
 */
public class ErrorMessageDialog extends MessageDialogFragment {

    public static ErrorMessageDialog create(String msg, long autoDismissMs) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putLong("autoDismiss", autoDismissMs);
        ErrorMessageDialog dialog = new ErrorMessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Stores the listener in the inherited dismissListener and returns this, so the call can chain
     * after create.
     */
    public ErrorMessageDialog setOnDismiss(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }
}
