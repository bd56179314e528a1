/*
 * Shows a dialog with a title, a divider, and sure and cancel buttons, in a wrap-content window
 * with a transparent background and a light dim. onViewCreated checks that each required child
 * exists before wiring the buttons to ClickDispatcher and ClickHandler. Once posted to the Handler
 * made in onCreate, refreshRunnable keeps polling until it can dismiss, and onDestroy removes it
 * from that Handler.
 */
package app.dialog3;

import android.content.DialogInterface;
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

public class UserLanLimitDialog extends DialogFragment {
    /**
     * Set in a static block, so it is not a compile-time constant; reading it elsewhere triggers
     * this class's initialization.
     */
    public static final int INIT_MARKER;
    public DialogInterface.OnClickListener buttonListener;
    public Handler handler;

    // Checks once a second; dismisses the dialog as soon as isStateSaved() is false.
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStateSaved()){
                dismiss();
            } else {
                // Reposts itself, so the check repeats until isStateSaved() is false or the callbacks are
                // removed; handler must be assigned before the first run.
                handler.postDelayed(this, 1000);
            }
        }
    };

    static {
        INIT_MARKER = 0;
    }

    public UserLanLimitDialog() {
        super(R.layout.dialog_user_lan_limit);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created on the thread running onCreate and tied to its Looper, so
        // refreshRunnable runs there; onDestroy relies on this field being set.
        this.handler = new Handler();

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public final void onDestroy() {
        // Flags the lifecycle call as handled, as the base implementation does.
        super.onDestroy();
        // Removing pending posts stops the self-reposting refreshRunnable from touching the dialog
        // after it is destroyed.
        handler.removeCallbacks(refreshRunnable);
	}

    @Override
    public final void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and the window changes
        // are skipped in that case.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // A color of 0 is fully transparent, so the MaterialCardView root supplies the visible
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.2f);

        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId is advanced before each lookup, so a failed lookup leaves it naming the absent
        // view; for example, a missing title leaves it at R.id.dialog_title.
        int missingId = R.id.dialog_btn_cancel;
        TextView cancelButton = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_btn_cancel);
        if (cancelButton != null) {
            missingId = R.id.dialog_btn_sure;
            TextView sureButton = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_btn_sure);
            if (sureButton != null) {
                missingId = R.id.dialog_title;
                if ((AppCompatTextView) ViewBindings.findChildViewById(view, R.id.dialog_title) != null) {
                    missingId = R.id.opt_line_divider;
                    if ((FrameLayout) ViewBindings.findChildViewById(view, R.id.opt_line_divider) != null) {
                        MaterialCardView root = (MaterialCardView) view;
                        sureButton.setOnClickListener(new ClickDispatcher(this, 3));
                        cancelButton.setOnClickListener(new ClickHandler(this, 3));
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // getResourceName gives the full package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
