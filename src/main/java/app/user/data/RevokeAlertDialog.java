/*
 * Dialog with sure and cancel buttons, drawn as a card over a transparent, lightly dimmed window
 * sized to its content. onStart reapplies these window settings each time the dialog starts.
 * onViewCreated requires five child views to be present before it wires the two buttons.
 */
package app.user.data;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import app.click.ClickDispatcher;
import app.click.ClickHandler;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;

import androidx.viewbinding.ViewBindings;

/**
 * 确认注销警告
 */
public class RevokeAlertDialog extends DialogFragment {
    public static final int INITIAL_STATE = 0;

    /**
     * The layout id makes DialogFragment inflate it as the dialog content, which is the view
     * onViewCreated receives.
     */
    public RevokeAlertDialog() {
        super(R.layout.dialog_user_revoke_alert);
    }

    public DialogInterface.OnClickListener clickListener;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Null until onCreate, so postDelayed or removeCallbacks before then throws
     * NullPointerException.
     */
    public Handler handler;

    /**
     * While isStateSaved() is true this reposts itself every 1000 ms. The first check where isStateSaved() is false
     * dismisses the dialog and ends the polling.
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Calling dismiss() after state is saved throws IllegalStateException from the
            // fragment transaction commit, so dismissing waits for a check where state is not
            // saved.
            if (!isStateSaved()) {
                dismiss();
                return;
            }
            // Reposting this same instance lets onDestroy cancel it with a single removeCallbacks
            // call.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The handler is created here, and onDestroy() and pollRunnable need it, so this must run before
     * either of them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes any pending poll so that it cannot call dismiss after the fragment is destroyed.
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        // getDialog can return null, so the window lookup is guarded.
        Window window = dialog != null ? dialog.getWindow() : null;

        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // A transparent window background leaves only the card visible, and the dim amount 0.2
            // darkens the content behind the dialog by 20 percent.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        int viewId = R.id.dialog_btn_cancel;
        View btnCancel = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_btn_cancel);
        if (btnCancel != null) {
            viewId = R.id.dialog_btn_sure;
            View btnSure = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_btn_sure);
            if (btnSure != null) {
                viewId = R.id.dialog_sub_title;
                // The title, subtitle and divider are only checked for presence; nothing here
                // keeps them.
                if ((AppCompatTextView) ViewBindings.findChildViewById(view, R.id.dialog_sub_title) != null) {
                    viewId = R.id.dialog_title;
                    if ((AppCompatTextView) ViewBindings.findChildViewById(view, R.id.dialog_title) != null) {
                        viewId = R.id.opt_line_divider;
                        if ((FrameLayout) ViewBindings.findChildViewById(view, R.id.opt_line_divider) != null) {
                            MaterialCardView root = (MaterialCardView) view;
                            btnSure.setOnClickListener(new ClickDispatcher(this, 21));
                            btnCancel.setOnClickListener(new ClickHandler(this, 22));
                            return;
                        }
                    }
                }
            }
        }
        // The resource name of the last recorded viewId identifies the first view that was
        // missing.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
