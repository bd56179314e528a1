/*
 * Shows a small confirm dialog whose texts come from MessageDialogArgs: newInstance stores them as
 * JSON in the arguments, onCreate reads them back and applies cancelable, onViewCreated fills the
 * layout and onStart sizes the window. The arguments are restored with the fragment; clickListener
 * is a plain field and is not.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;

import java.util.Objects;

import app.click.ClickHandler;
import app.ui.action.ActionClickListener;

/**
 * Title, message and two buttons. The chosen button closes the dialog first, then reaches
 * clickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class MessageDialog extends DialogFragment {

    /**
     * Null until onCreate runs; onViewCreated relies on it being set.
     */
    public MessageDialogArgs args;

    public DialogInterface.OnClickListener clickListener;

    public MessageDialog() {
        // Passing the layout id lets DialogFragment's default onCreateView inflate it and hand the
        // view to onViewCreated.
        super(R.layout.dialog_task_delete_confirm);
    }

    /**
     * The arguments travel as JSON under "args".
     */
    public static MessageDialog newInstance(MessageDialogArgs args) {
        Bundle bundle = new Bundle();
        // The JSON is taken now, so changes to args after newInstance are not seen.
        bundle.putString("args", new Gson().toJson(args));
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog created without newInstance has no arguments and throws here.
        String json = Objects.requireNonNull(getArguments()).getString("args");
        args = new Gson().fromJson(json, MessageDialogArgs.class);
        // false stops back presses and outside taps from closing the dialog.
        setCancelable(args.cancelable);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Wrap-content lets the layout's own size decide the dialog size, and the
                // transparent background lets the layout's shape show.
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.2f);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.dialog_title);
        TextView content = view.findViewById(R.id.dialog_content);
        TextView btnSure = view.findViewById(R.id.dialog_btn_sure);
        TextView btnCancel = view.findViewById(R.id.dialog_btn_cancel);
        title.setText(args.title);
        // Without a message the content line is hidden.
        if (TextUtils.isEmpty(args.message)) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(args.message);
        }
        // Empty or null texts keep the layout's default button labels.
        if (!TextUtils.isEmpty(args.okText)) {
            btnSure.setText(args.okText);
        }
        if (!TextUtils.isEmpty(args.cancelText)) {
            btnCancel.setText(args.cancelText);
        }
        btnSure.setOnClickListener(new ClickHandler(this, 28));
        btnCancel.setOnClickListener(new ActionClickListener(this, 27));
    }

    public static final class MessageDialogArgs {
        public final String title;
        public final String message;
        public String okText;
        public String cancelText;
        /**
         * Fields besides title and message are set after construction and before newInstance.
         */
        public boolean cancelable = true;

        public MessageDialogArgs(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }
}
