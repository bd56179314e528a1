/*
 * Binds a LinearLayout root with an androidx Toolbar. inflate builds trans_start without a parent
 * and hands it to bind, which finds the toolbar by id and either returns the binding or throws,
 * naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

/**
 * Holds the views of trans_start: a toolbar over the frame the start screen's fragments go into.
 */
public final class TransStartBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Being androidx.appcompat.widget.Toolbar, this view can be passed to
     * AppCompatActivity.setSupportActionBar.
     */
    @NonNull
    public final Toolbar toolbar;

    public TransStartBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TransStartBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attach set to false, the caller must attach the returned root itself.
        return bind(inflater.inflate(R.layout.trans_start, null, false));
    }

    @NonNull
    public static TransStartBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.toolbar;
            // A view with the toolbar id but of another type would fail the implicit cast here
            // with ClassCastException.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            return new TransStartBinding((LinearLayout) rootView, toolbar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
