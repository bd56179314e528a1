/*
 * Tip dialog that cannot be cancelled and whose text setTip can replace while it is open.
 */
package com.quavetia.app.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog2.MessageDialogFragment;

import com.quavetia.app.transfer.R;

/**
 * Tip dialog the user cannot cancel; its owner changes the tip and dismisses it.
 */
public class SimpleTipUnCancelDialog extends MessageDialogFragment {

    public static SimpleTipUnCancelDialog create(String tip, int autoDismissMs) {
        Bundle args = new Bundle();
        args.putString("msg", tip);
        args.putLong("autoDismiss", autoDismissMs);
        SimpleTipUnCancelDialog dialog = new SimpleTipUnCancelDialog();
        dialog.setArguments(args);
        // With setCancelable(false), Back and taps outside do not close the dialog, so only its
        // owner can dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setTip(String tip) {
        Bundle args = getArguments();
        if (args != null) {
            // The new tip also goes into the arguments, so a recreated dialog shows the latest
            // text.
            args.putString("msg", tip);
        }
        View view = getView();
        // The on-screen text changes only once a view exists; until then the arguments alone carry
        // the tip.
        if (view != null) {
            ((TextView) view.findViewById(R.id.dialog_tip)).setText(tip);
        }
    }
}
