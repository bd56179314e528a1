/*
 * Shows a small, lightly dimmed dialog with import progress as count/total, using the shared
 * ImportViewModel. The dialog closes itself when finished becomes true. It is cancelable only if
 * the run was already finished when it started. On dismissal it calls an optional listener and
 * then resets all import state, so the next run starts from zero.
 */
package app.contactimport;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.R;

import java.util.Objects;

public class ImportingDialogFragment extends DialogFragment {
    public static final int DEFAULT_FLAG = 0;

    public ImportViewModel viewModel;
    public TextView tipView;


    /**
     * Set by whoever shows the dialog; when null, dismissal only resets the view model.
     */
    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ImportViewModel.class);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_importing_message, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window;
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = null;
        }
        // Either a missing dialog or a missing window skips the sizing and background steps.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.1f);
        }

        // 导入结束后才能取消
        Boolean finished = viewModel.finished.getValue();
        // finished starts as false, so this throws only if null was stored in it.
        Objects.requireNonNull(finished);
        // Checked only in onStart, so this usually keeps the dialog open until the finished
        // observer dismisses it.
        setCancelable(finished);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        tipView = view.findViewById(R.id.dialog_tip);

        viewModel.progress.observe(getViewLifecycleOwner(), integer -> {
            int timStrId = R.string.importing;
            // Formats R.string.importing with "count/total"; progress 3 with a total of 10 gives
            // "3/10".
            tipView.setText(tipView.getContext().getString(timStrId, integer + "/" + viewModel.total));
        });

        viewModel.finished.observe(getViewLifecycleOwner(), finished -> {
            // This dismissal triggers onDismiss, which resets the view model.
            if (finished) dismiss();
        });
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        // The reset runs after the listener, so the listener can still read errorMessage, total
        // and failedCount from the run that just ended.
        ImportViewModel vm = viewModel;
        vm.importing.setValue(false);
        vm.finished.setValue(false);
        vm.errorMessage.setValue(null);
        vm.progress.setValue(0);
        vm.message.setValue(null);
        vm.total = 0;
        vm.failedCount = 0;
    }
}
