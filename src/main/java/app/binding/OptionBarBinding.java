/*
 * Wraps an option row's LinearLayout root together with its icon and title. bind looks up both
 * children by id and returns either a complete binding or throws, so callers never get a binding
 * with a missing view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

/**
 * Holds the views of one option row (item_option_bar): an icon and a title.
 */
public final class OptionBarBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView title;

    public OptionBarBinding(@NonNull LinearLayout root, @NonNull AppCompatImageView icon,
                            @NonNull AppCompatTextView title) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static OptionBarBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup break out to one shared throw, while id still
        // holds the id that was not found.
        missingId:
        {
            id = R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The cast assumes the bound root is a LinearLayout; any other root type gives a
            // ClassCastException here.
            return new OptionBarBinding((LinearLayout) rootView, icon, title);
        }
        // Reports the missing child by its resource name. For example, when the icon is found but
        // the title is not, the message names the title id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
