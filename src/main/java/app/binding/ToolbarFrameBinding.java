/*
 * Binds a LinearLayout root that holds a CommonToolbar. inflate builds the option_bar layout and
 * hands it to bind, which finds the toolbar by id and either returns the binding or throws, naming
 * the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.CommonToolbar;

/**
 * Holds the views of option_bar: a toolbar over the frame the activity's fragments go into.
 */
public final class ToolbarFrameBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final CommonToolbar toolbar;

    public ToolbarFrameBinding(@NonNull LinearLayout root, @NonNull CommonToolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and attach set to false, so the caller must attach the
        // returned root itself, for example through setContentView.
        return bind(inflater.inflate(R.layout.option_bar, null, false));
    }

    @NonNull
    public static ToolbarFrameBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.toolbar;
            CommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The cast requires the top element of option_bar to be a LinearLayout.
            return new ToolbarFrameBinding((LinearLayout) rootView, toolbar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
