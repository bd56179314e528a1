/*
 * Dialog fragment built from dialog_user_limit. It sizes its window to wrap content with a
 * transparent background and light dim, checks that four required child views exist, and wires the
 * two buttons to click handlers. onCreate creates a Handler, which the self-rescheduling runnable
 * uses. Once posted, the runnable dismisses the dialog as soon as the fragment state is no longer
 * saved. onDestroy removes the runnable from the handler.
 */
package app.dialog;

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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;

import app.click.ClickHandler;
import app.ui.action.ActionClickListener;
import androidx.viewbinding.ViewBindings;

/**
 * 用户限制的原因
 */
public class UserLimitDialog extends DialogFragment {

    /**
     * Re-posts itself every 1000 ms for as long as isStateSaved() returns true. The first time it returns
     * false, it calls dismiss() and stops rescheduling.
     */
    public final Runnable autoDismissTask = new Runnable() {
        @Override
        public final void run() {
            // DialogFragment.dismiss commits a fragment transaction, which throws
            // IllegalStateException after the state is saved, so the task polls once a second
            // until dismissing is allowed.
            if (!isStateSaved()) {
                dismiss();
            } else {
                // It reposts the same instance, so removeCallbacks(autoDismissTask) in onDestroy
                // matches every pending tick.
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * This is assigned only in onCreate, and onDestroy dereferences it, so onDestroy must not run before onCreate.
     */
    public Handler handler;

    public DialogInterface.OnClickListener clickListener;

    public UserLimitDialog() {
        // DialogFragment inflates this layout itself, so the rootView passed to onViewCreated is
        // the root of that layout.
        super(R.layout.dialog_user_limit);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // getDialog can return null, and so can getWindow, so both are checked before any window
        // settings are applied.
        @Nullable Window window = null;
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        }

        if (window != null) {
            // Add dialog options at here.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // setAttributes is what applies the changed width and height to the window.
            window.setAttributes(lp);

            // A transparent window background leaves only the layout's own card visible, on top of
            // the 0.2 dim.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f); // 弹出时遮罩级别
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the pending task means no later tick can call dismiss once this point is reached.
        handler.removeCallbacks(autoDismissTask);
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        // id always holds the view currently being looked up, so the exception names the first
        // missing one. For example, if the sure button is absent, id is dialog_btn_sure when the
        // throw is reached.
        int id = R.id.dialog_btn_cancel;
        TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.dialog_btn_cancel);

        if (cancelButton != null) {
            id = R.id.dialog_btn_sure;
            TextView sureButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.dialog_btn_sure);

            if (sureButton != null) {
                id = R.id.dialog_title;
                AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.dialog_title);

                if (titleView != null) {
                    id = R.id.opt_line_divider;
                    FrameLayout dividerView = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.opt_line_divider);

                    if (dividerView != null) {
                        // 绑定按钮点击事件
                        final MaterialCardView rootViewObj = (MaterialCardView) rootView;
                        // Both handlers receive this fragment and code 8; their behavior is
                        // defined in those classes.
                        sureButton.setOnClickListener(new ClickHandler(this, 8));
                        cancelButton.setOnClickListener(new ActionClickListener(this, 8));
                        return;
                    }
                }
            }
        }

        // getResourceName returns the full package:type/name form, which makes the missing view
        // easy to find in the layout.
        throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    public static final int initialState = 0;
}
