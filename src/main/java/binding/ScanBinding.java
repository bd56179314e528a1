/*
 * Binds a small status screen with a loading image above a status text. bind finds both children
 * of the inflated LinearLayout and returns them in a holder, or throws naming the first missing
 * id.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

/**
 * Holds the views of frag_trans_end_extract2: a loading image over a status text.
 */
public final class ScanBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatImageView loadingImage;

    @NonNull
    public final AppCompatTextView statusText;

    public ScanBinding(@NonNull LinearLayout root, @NonNull AppCompatImageView loadingImage,
                       @NonNull AppCompatTextView statusText) {
        this.root = root;
        this.loadingImage = loadingImage;
        this.statusText = statusText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Looks up loading_image, then status_text. The id is set before each lookup, so the
     * NullPointerException after the labeled block names whichever view was not found. The root
     * must be a LinearLayout, or the cast fails.
     */
    @NonNull
    public static ScanBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.loading_image;
            AppCompatImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
            if (loadingImage == null) {
                break missingId;
            }
            id = R.id.status_text;
            AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            return new ScanBinding((LinearLayout) rootView, loadingImage, statusText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
