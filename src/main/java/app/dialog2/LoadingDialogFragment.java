/*
 * Shows a transparent, undimmed dialog from dialog_simple_loading whose icon spins without end and
 * which the user cannot cancel. The constructor supplies the layout, onViewCreated finds the icon
 * and starts a 1.2-second linear rotation that repeats forever, and onStart, which runs each time
 * the dialog becomes visible, sizes the window to its content and blocks cancelling.
 */
package app.dialog2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.R;

/**
 * Simple loading spinner dialog with rotating icon animation.
 */
public class LoadingDialogFragment extends DialogFragment {

    public ImageView iconView;

    public LoadingDialogFragment() {
        super(R.layout.dialog_simple_loading);
    }

    public static LoadingDialogFragment newInstance() {
        Bundle args = new Bundle();
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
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
                // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing
                // shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setDimAmount(0.0f);
            }
        }
        // Both the fragment flag and the live dialog are set, so back press and outside touches do
        // not close it.
        setCancelable(false);
        Dialog d = getDialog();
        if (d != null) {
            d.setCancelable(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        iconView = view.findViewById(R.id.dialog_icon);

        // Pivot values of 0.5 relative to self rotate the icon about its own centre.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1200);
        anim.setRepeatMode(Animation.RESTART);
        // RESTART with INFINITE replays 0 to 360 degrees each cycle; with the linear interpolator
        // that is a constant 300 degrees per second.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());

        iconView.startAnimation(anim);
    }
}
