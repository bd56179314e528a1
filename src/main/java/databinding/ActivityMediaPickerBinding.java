/*
 * Keeps typed references to the media picker screen's views. inflate builds the layout without a
 * parent and passes it to bind; bind looks up each required child by id in a fixed order and
 * constructs the binding only when all eight are found, otherwise it throws naming the first
 * missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

/**
 * Holds the views of activity_media_picker: the toolbar with the album title, the preview bar and
 * the bottom bar with preview, original and apply.
 */
public final class ActivityMediaPickerBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView selectedAlbum;

    @NonNull
    public final LinearLayout previewLayout;

    @NonNull
    public final TextView btnExitPreview;

    @NonNull
    public final TextView buttonPreview;

    @NonNull
    public final LinearLayout originalLayout;

    @NonNull
    public final CheckBox original;

    @NonNull
    public final TextView buttonApply;

    /**
     * The constructor stores the views as given and checks nothing; bind is the path that
     * guarantees they exist.
     */
    public ActivityMediaPickerBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar,
                                      @NonNull TextView selectedAlbum, @NonNull LinearLayout previewLayout,
                                      @NonNull TextView btnExitPreview, @NonNull TextView buttonPreview,
                                      @NonNull LinearLayout originalLayout, @NonNull CheckBox original,
                                      @NonNull TextView buttonApply) {
        this.root = root;
        this.toolbar = toolbar;
        this.selectedAlbum = selectedAlbum;
        this.previewLayout = previewLayout;
        this.btnExitPreview = btnExitPreview;
        this.buttonPreview = buttonPreview;
        this.originalLayout = originalLayout;
        this.original = original;
        this.buttonApply = buttonApply;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root gets no layout params from a parent and
        // is attached nowhere; the caller must add getRoot() to its window or container.
        return bind(inflater.inflate(R.layout.activity_media_picker, null, false));
    }

    @NonNull
    public static ActivityMediaPickerBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so the throw after the block can name
        // the one that failed.
        int id;
        // Any break from this labeled block skips the return and lands on the throw below.
        missingId:
        {
            // The lookup order only decides which missing view is reported first.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.selected_album;
            TextView selectedAlbum = ViewBindings.findChildViewById(rootView, id);
            if (selectedAlbum == null) {
                break missingId;
            }
            id = R.id.preview_layout;
            LinearLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
            if (previewLayout == null) {
                break missingId;
            }
            id = R.id.btn_exit_preview;
            TextView btnExitPreview = ViewBindings.findChildViewById(rootView, id);
            if (btnExitPreview == null) {
                break missingId;
            }
            id = R.id.button_preview;
            TextView buttonPreview = ViewBindings.findChildViewById(rootView, id);
            if (buttonPreview == null) {
                break missingId;
            }
            id = R.id.originalLayout;
            LinearLayout originalLayout = ViewBindings.findChildViewById(rootView, id);
            if (originalLayout == null) {
                break missingId;
            }
            id = R.id.original;
            CheckBox original = ViewBindings.findChildViewById(rootView, id);
            if (original == null) {
                break missingId;
            }
            id = R.id.button_apply;
            TextView buttonApply = ViewBindings.findChildViewById(rootView, id);
            if (buttonApply == null) {
                break missingId;
            }
            // The root itself is cast, not looked up; a layout whose root is not a LinearLayout
            // fails here with ClassCastException instead.
            return new ActivityMediaPickerBinding((LinearLayout) rootView, toolbar, selectedAlbum,
                    previewLayout, btnExitPreview, buttonPreview, originalLayout, original, buttonApply);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
