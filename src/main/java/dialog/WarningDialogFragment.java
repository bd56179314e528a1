/*
 * Builds a one-button alert dialog from a title and a message passed as fragment arguments.
 * newInstance stores them, and onCreateDialog reads them back each time the dialog is created.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A warning with a title, a message and one button that closes it.
 */
public final class WarningDialogFragment extends DialogFragment {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_MESSAGE = "extra_message";

    /**
     * The values go into the argument Bundle so they survive the fragment being recreated. Either
     * value may be null.
     */
    public static WarningDialogFragment newInstance(String title, String message) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = requireArguments().getString(EXTRA_TITLE);
        String message = requireArguments().getString(EXTRA_MESSAGE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // A null or empty title or message is skipped, so the dialog shows only the parts that
        // were given.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // The OK button only dismisses the dialog and sends no result back.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss());
        return builder.create();
    }
}
