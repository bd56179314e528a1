/*
 * A two-button dialog whose buttons get click handlers and whose window is sized to its content
 * over a transparent background with light dimming. onCreate creates the Handler on which
 * dismissTask reposts itself, and onDestroy removes that task so it does not run after the
 * fragment is gone. onViewCreated checks that five child views exist before wiring the two action
 * views.
 */
package app.vip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.click.ClickDispatcher;
import app.click.ClickHandler;

import com.quavetia.app.transfer.R;

import androidx.viewbinding.ViewBindings;

public class PayAgreeDialog extends DialogFragment {
    public DialogInterface.OnClickListener clickListener;
    public Handler handler;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Re-posts itself every second while isStateSaved() returns true, and calls dismiss() the
     * first time it returns false.
     */
    public final Runnable dismissTask = new Runnable() {
        @Override
        public final void run() {
            PayAgreeDialog parent = PayAgreeDialog.this;
            if (!parent.isStateSaved()) {
                parent.dismiss();
            } else {
                // Calling dismiss() while state is saved would commit a fragment transaction after
                // onSaveInstanceState, which FragmentManager rejects with IllegalStateException;
                // retrying every 1000 ms waits until a commit is allowed.
                parent.handler.postDelayed(this, 1000);
            }
        }
    };

    public PayAgreeDialog() {
        super(R.layout.frag_pay_agree);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate() so it exists before dismissTask or onDestroy() use it; a no-argument Handler
        // binds to the calling thread's looper.
        this.handler = new Handler();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Same missingId naming pattern; tip_body, tip_more and tip_title are only checked for
        // presence, while the two action views receive listeners.
        int missingId = R.id.tip_action_negative;
        TextView actionCancel = (TextView) ViewBindings.findChildViewById(view, R.id.tip_action_negative);
        if (actionCancel != null) {
            missingId = R.id.tip_action_positive;
            TextView actionOK = (TextView) ViewBindings.findChildViewById(view, R.id.tip_action_positive);
            if (actionOK != null) {
                missingId = R.id.tip_body;
                if ((TextView) ViewBindings.findChildViewById(view, R.id.tip_body) != null) {
                    missingId = R.id.tip_more;
                    if ((TextView) ViewBindings.findChildViewById(view, R.id.tip_more) != null) {
                        missingId = R.id.tip_title;
                        if ((TextView) ViewBindings.findChildViewById(view, R.id.tip_title) != null) {
                            FrameLayout rootView = (FrameLayout) view;

                            // The positive and negative actions get different dispatcher types,
                            // each with its own int code.
                            actionOK.setOnClickListener(new ClickDispatcher(this, 23));
                            actionCancel.setOnClickListener(new ClickHandler(this, 24));
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public final void onStart() {
        // Runs after super.onStart, which shows the dialog, so its window exists when attributes
        // change.
        super.onStart();
        Dialog dialog = this.getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // WRAP_CONTENT on both axes sizes the window to the inflated layout instead of the
            // theme's default width.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // 设置背景全透明
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // 0.2 dims the content behind lightly; 0 would leave it undimmed and 1 fully dark.
            window.setDimAmount(0.2f);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing a pending dismissTask stops it from reposting or touching a destroyed fragment.
        this.handler.removeCallbacks(this.dismissTask);
    }

}
