/*
 * Shows a message in a content-sized, lightly dimmed dialog that can close itself after a delay.
 * newInstance stores the text under "msg" and the delay under "autoDismiss"; onCreate makes the
 * Handler, onViewCreated sets the text and schedules autoDismissTask, and onDestroy cancels it.
 * The task dismisses only while the fragment state is not saved and otherwise retries each second.
 * onDismiss forwards to dismissListener when one has been assigned.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.R;

/**
 * Simple message dialog for general use.
 * Supports auto-dismiss and a custom dismiss listener.
 */
public class MessageDialogFragment extends DialogFragment {

    public Handler handler;
    /**
     * Set directly on the instance rather than through the arguments, so it is null again if the
     * system recreates the fragment.
     */
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * If isStateSaved() is false it calls dismiss(); otherwise it re-posts itself every 1000 ms until
     * isStateSaved() turns false.
     */
    public final Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            // Calling dismiss() after the state is saved throws IllegalStateException, which is
            // why the task waits instead.
            if (!MessageDialogFragment.this.isStateSaved()) {
                MessageDialogFragment.this.dismiss();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated and onDestroy both use handler, so they fail with a null pointer if this has not run first.
        handler = new Handler();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setDimAmount(0.1f);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the task stops a pending or re-posted run from dismissing a fragment that is
        // already destroyed.
        handler.removeCallbacks(autoDismissTask);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_simple_message, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        String msg = null;
        // Zero, the default when arguments or the key are missing, means no auto-dismiss; negative
        // values also skip it because of the check below.
        long autoDismissMs = 0;

        if (args != null) {
            msg = args.getString("msg");
            autoDismissMs = args.getLong("autoDismiss", 0L);
        }

        // A null or empty message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = v.findViewById(R.id.dialog_tip);
            textView.setText(msg);
        }

        if (autoDismissMs > 0) {
            // For newInstance(2000, "Saved"), the dialog closes about 2000 ms after its view is
            // created, later if the state is saved then.
            handler.postDelayed(autoDismissTask, autoDismissMs);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, and the listener is then called with the same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Create a MessageDialogFragment with a message and optional auto-dismiss duration.
     */
    public static MessageDialogFragment newInstance(long autoDismissMs, String message) {
        Bundle args = new Bundle();
        args.putString("msg", message);
        args.putLong("autoDismiss", autoDismissMs);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
