/*
 * Confirmation dialog for deleting one transfer task. onCreate decodes the task from the "task"
 * JSON string in the fragment arguments with Gson. onViewCreated, which the fragment lifecycle
 * runs after onCreate, checks the layout's views, fills the message and wires the two buttons.
 * onStart then shrinks the window to its content over a transparent, lightly dimmed background.
 */
package app.click;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.db.entity.TransTask;

import java.util.Locale;
import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * 确认删除的确认框
 */

public class DeleteTaskConfirmDialog extends DialogFragment {
    public static final int DEFAULT_MODE = 0;

    public TransTask task;

    public DialogInterface.OnClickListener clickListener;
    public DeleteTaskConfirmDialog() {
        // Passing the layout to the Fragment constructor lets the default onCreateView inflate it,
        // so no onCreateView override is needed here.
        super(R.layout.dialog_task_delete_confirm);
    }

    /**
     * Sizing the window to WRAP_CONTENT (-2) makes the dialog as large as its card, not full
     * width. Nothing happens while getDialog() or its window is null.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = -2;
                layoutParams.height = -2;
                window.setAttributes(layoutParams);
                // 背景透明
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dim amount runs from 0 (no dimming) to 1 (fully dark), so 0.2 darkens what
                // lies behind the dialog only slightly.
                window.setDimAmount(0.2F);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId is moved forward before each lookup, so when one comes back null the exception
        // at the end names the first view absent from the layout.
        int missingId = R.id.dialog_btn_cancel;
        TextView btnCancel = ViewBindings.findChildViewById(view, R.id.dialog_btn_cancel);
        if (btnCancel != null) {
            missingId = R.id.dialog_btn_sure;
            TextView btnSure = ViewBindings.findChildViewById(view, R.id.dialog_btn_sure);
            if (btnSure != null) {
                missingId = R.id.dialog_content;
                AppCompatTextView vContent = ViewBindings.findChildViewById(view, R.id.dialog_content);
                if (vContent != null) {
                    missingId = R.id.dialog_title;
                    TextView vTitle = ViewBindings.findChildViewById(view, R.id.dialog_title);
                    if (vTitle != null) {
                        missingId = R.id.opt_line_divider;
                        FrameLayout vDivider = ViewBindings.findChildViewById(view, R.id.opt_line_divider);
                        if (vDivider != null) {
                            CardView root = (CardView) view;

                            // Without a task the message stays unfilled and neither button gets a
                            // listener.
                            if (task == null) {
                                return;
                            }

                            // A task this device sent takes the text_send_to string and any other
                            // takes text_receive_from; in both cases the device shown is the
                            // destination.
                            String traffic = task.getSrc() ? getString(R.string.text_send_to) : getString(R.string.text_receive_from);

                            // With label L and device D the pair becomes "L【D】", which fills
                            // tip_delete_trans_record_alert; Locale.US keeps the formatting
                            // independent of the device locale.
                            vContent.setText(getResources().getString(R.string.tip_delete_trans_record_alert, String.format(Locale.US, "%s【%s】", traffic, task.getDstDevice())));

                            btnSure.setOnClickListener(new ClickDispatcher(this, 0));
                            btnCancel.setOnClickListener(new ClickHandler(this, 0));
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
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseBundle bundle = getArguments();
        // A dialog created without arguments fails here with a NullPointerException, before any
        // view exists.
        Objects.requireNonNull(bundle);
        String jText = bundle.getString("task");

       // If the "task" entry is absent the string is null, Gson returns null, and onViewCreated
       // leaves the dialog unwired.
       task = new Gson().fromJson(jText, TransTask.class);
    }
}
