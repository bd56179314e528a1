/*
 * Keeps direct references to five views of the send-edit layout, all set once in the constructor;
 * getRoot returns the root layout.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * Holds the views of frag_trans_start_edit: the bottom bar with its send button and the resource view.
 */
public final class FragmentBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final FrameLayout bottomOptBar;

    @NonNull
    public final AppCompatTextView btnConfirmSend;

    @NonNull
    public final FrameLayout optLayoutStart;

    /**
     * Typed as the app's own TransResourceView, so callers reach its methods without a cast.
     */
    @NonNull
    public final TransResourceView transView;

    /**
     * bottomOptBar and optLayoutStart are both FrameLayout; passing them in swapped order compiles
     * and exchanges the fields.
     */
    public FragmentBinding(@NonNull RelativeLayout root, @NonNull FrameLayout bottomOptBar,
                           @NonNull AppCompatTextView btnConfirmSend, @NonNull FrameLayout optLayoutStart,
                           @NonNull TransResourceView transView) {
        this.root = root;
        this.bottomOptBar = bottomOptBar;
        this.btnConfirmSend = btnConfirmSend;
        this.optLayoutStart = optLayoutStart;
        this.transView = transView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
