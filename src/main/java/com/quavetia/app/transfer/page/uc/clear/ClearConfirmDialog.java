/*
 * Shows a confirm dialog inflated from the layout id passed to the DialogFragment constructor.
 * newInstance stores the title in the arguments, and onViewCreated reads it back, hides the
 * content text and wires the two buttons. onStart shapes the window after the dialog exists.
 */
package com.quavetia.app.transfer.page.uc.clear;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.click.ClickDispatcher;
import app.ui.action.ActionClickListener;

import com.quavetia.app.transfer.R;

/**
 * Asks before a storage area is cleared; the title names the area. The listener gets -1 for the
 * confirm button and -2 for cancel.
 */
public class ClearConfirmDialog extends DialogFragment {

    public DialogInterface.OnClickListener clickListener;

    public ClearConfirmDialog() {
        super(R.layout.dialog_task_delete_confirm);
    }

    /**
     * The title goes into the arguments because the framework recreates fragments through the
     * no-argument constructor and restores only their arguments.
     */
    public static ClearConfirmDialog newInstance(String title) {
        ClearConfirmDialog dialog = new ClearConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // getDialog and getWindow are checked for null, so the window is styled only when both
        // exist.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Wrap-content size and a transparent window background let the layout's own shape
                // set the dialog's look, while the screen behind is dimmed to 0.2.
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.2F);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.dialog_title);
        TextView content = view.findViewById(R.id.dialog_content);
        // requireArguments throws IllegalStateException when there are no arguments, so the dialog
        // must be created through newInstance.
        title.setText(requireArguments().getString("title"));
        // Only the title is used, so the content line is hidden.
        content.setVisibility(View.GONE);
        view.findViewById(R.id.dialog_btn_sure).setOnClickListener(new ActionClickListener(this, 20));
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new ClickDispatcher(this, 18));
    }
}
