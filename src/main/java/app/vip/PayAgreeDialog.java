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

import androidx.fragment.app.n;

import app.click.ClickDispatcher;
import app.click.ClickHandler;

import com.quavetia.app.transfer.R;

import n1.c_2;

/**
 * Only the two action views get click listeners; body, more and title are only checked for
 * presence.
 */
public class PayAgreeDialog extends n {
    public DialogInterface.OnClickListener clickListener;
    public Handler handler;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Re-posts itself every second while u() returns true, and calls e0(false, false) the first
     * time it returns false.
     */
    public final Runnable dismissTask = new Runnable() {
        @Override
        public final void run() {
            PayAgreeDialog parent = PayAgreeDialog.this;
            if (!parent.u()) {
                parent.e0(false, false);
            } else {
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
    public final void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);
        // Created in z() so it exists before dismissTask or C() use it; a no-argument Handler
        // binds to the calling thread's looper.
        this.handler = new Handler();
    }

    @Override
    public final void M(View view) {
        int missingId = R.id.tip_action_negative;
        TextView actionCancel = (TextView) c_2.H(view, R.id.tip_action_negative);
        if (actionCancel != null) {
            missingId = R.id.tip_action_positive;
            TextView actionOK = (TextView) c_2.H(view, R.id.tip_action_positive);
            if (actionOK != null) {
                missingId = R.id.tip_body;
                // These three views are checked for presence and then not kept.
                if ((TextView) c_2.H(view, R.id.tip_body) != null) {
                    missingId = R.id.tip_more;
                    if ((TextView) c_2.H(view, R.id.tip_more) != null) {
                        missingId = R.id.tip_title;
                        if ((TextView) c_2.H(view, R.id.tip_title) != null) {
                            FrameLayout rootView = (FrameLayout) view;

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
    public final void I() {
        super.I();
        Dialog dialog = this.p5;
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // WRAP_CONTENT in both directions sizes the window to the layout instead of the
            // default dialog width.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // 设置背景全透明
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // A light dim of 0.2 keeps the screen behind the transparent window mostly visible.
            window.setDimAmount(0.2f);
        }
    }

    @Override
    public final void C() {
        super.C();
        // Removing pending runs here ends the one-second re-post loop.
        this.handler.removeCallbacks(this.dismissTask);
    }

}
