/*
 * Holds the single label of a path segment row and builds it from an inflated root with bind(),
 * which looks up the label ID and throws if it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

/**
 * Holds the label of one path segment (item_file_selector_nav_path).
 */
public final class ItemFileSelectorNavPathBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView label;

    public ItemFileSelectorNavPathBinding(@NonNull LinearLayout root, @NonNull TextView label) {
        this.root = root;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemFileSelectorNavPathBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The only lookup: if label is missing, the message names label's resource and the
            // constructor is never called.
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            // rootView must be a LinearLayout for this cast to succeed.
            return new ItemFileSelectorNavPathBinding((LinearLayout) rootView, label);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
