/*
 * Shows a dialog whose content layout is passed to the DialogFragment constructor. onStart sizes
 * the window to wrap its content, with a transparent background and a light 0.2 dim. onViewCreated
 * checks that the title, both buttons and the divider exist before it attaches click handlers to
 * the two buttons. cancelListener is a public field that callers such as TransResultListener set
 * before they show the dialog.
 */
package app.transfer.save;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.R;

import app.click.ClickHandler;
import app.ui.action.ActionClickListener;
import androidx.viewbinding.ViewBindings;

public class ReconnectTipDialogFragment extends DialogFragment {
    public static final int id;
    public DialogInterface.OnClickListener cancelListener;

    static {
        id = 0;
    }

    public ReconnectTipDialogFragment() {
        super(R.layout.dialog_trans_reconnect_tip);
    }

    /**
     * getDialog or its window can be null, and in that case the window settings are skipped.
     */
    @Override
    public final void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.2F);
        }
    }

    @Override
    public final void onViewCreated(View contentsView, Bundle savedInstanceState) {
        // viewId is updated before each lookup so that, when a lookup returns null, the exception
        // below names the view that was not found.
        int viewId;
        viewId = R.id.dialog_btn_cancel;
        TextView mBtnCancel = (TextView) ViewBindings.findChildViewById(contentsView, R.id.dialog_btn_cancel);
        if (mBtnCancel != null) {
            viewId = R.id.dialog_btn_sure;
            TextView mBtnSure = (TextView) ViewBindings.findChildViewById(contentsView, R.id.dialog_btn_sure);
            if (mBtnSure != null) {
                viewId = R.id.dialog_title;
                TextView mDialogTitle = (TextView) ViewBindings.findChildViewById(contentsView, R.id.dialog_title);
                if (mDialogTitle != null) {
                    viewId = R.id.opt_line_divider;
                    FrameLayout mOptLineDivider = (FrameLayout) ViewBindings.findChildViewById(contentsView, R.id.opt_line_divider);
                    if (mOptLineDivider != null) {
                        // The root view must be a CardView, or this cast throws
                        // ClassCastException.
                        CardView cardView = (CardView) contentsView;
                        {
                            // Both handlers receive this fragment and the code 7. The sure button
                            // uses ClickHandler and the cancel button uses ActionClickListener.
                            mBtnSure.setOnClickListener(new ClickHandler(this, 7));
                            mBtnCancel.setOnClickListener(new ActionClickListener(this, 7));
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = contentsView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
