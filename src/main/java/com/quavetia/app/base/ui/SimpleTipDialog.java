/*
 * Tip dialog built the same way as ErrorMessageDialog, with the tip and the delay stored in its
 * arguments.
 */
package com.quavetia.app.base.ui;

import android.os.Bundle;

import app.dialog2.MessageDialogFragment;

/**
 * Tip dialog; closes itself after the given milliseconds when positive.
 */
public class SimpleTipDialog extends MessageDialogFragment {

    public static SimpleTipDialog create(String tip, int autoDismissMs) {
        Bundle args = new Bundle();
        args.putString("msg", tip);
        // The int delay is widened and stored as a long, the same key type ErrorMessageDialog
        // uses.
        args.putLong("autoDismiss", autoDismissMs);
        SimpleTipDialog dialog = new SimpleTipDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
