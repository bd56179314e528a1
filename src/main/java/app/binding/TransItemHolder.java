/*
 * Binds one transfer type row. bind looks up eleven children of a LinearLayout root by id in a
 * fixed order, then returns a holder with all twelve views; otherwise it throws a
 * NullPointerException naming the first id it could not find. ResourceViewHolder keeps six of
 * these holders as fields, so one binding class serves each row of that panel.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

/**
 * Holds the views of one transfer type row (item_trans_type): icon, label, hint, counts, progress
 * and the divider under the row.
 */
public final class TransItemHolder {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final AppCompatTextView hint;

    @NonNull
    public final AppCompatTextView countText;

    @NonNull
    public final AppCompatTextView percentText;

    @NonNull
    public final AppCompatTextView failCount;

    @NonNull
    public final AppCompatTextView actionText;

    @NonNull
    public final AppCompatTextView progressFailText;

    @NonNull
    public final FrameLayout progressArea;

    @NonNull
    public final ImageView doneIcon;

    /**
     * divider is typed as a plain View, so a child of any view type with this id is accepted.
     */
    @NonNull
    public final View divider;

    public TransItemHolder(@NonNull LinearLayout root, @NonNull AppCompatImageView icon,
                           @NonNull AppCompatTextView label, @NonNull AppCompatTextView hint,
                           @NonNull AppCompatTextView countText, @NonNull AppCompatTextView percentText,
                           @NonNull AppCompatTextView failCount, @NonNull AppCompatTextView actionText,
                           @NonNull AppCompatTextView progressFailText, @NonNull FrameLayout progressArea,
                           @NonNull ImageView doneIcon, @NonNull View divider) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.hint = hint;
        this.countText = countText;
        this.percentText = percentText;
        this.failCount = failCount;
        this.actionText = actionText;
        this.progressFailText = progressFailText;
        this.progressArea = progressArea;
        this.doneIcon = doneIcon;
        this.divider = divider;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TransItemHolder bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first failure. id is updated before each
        // lookup, so the throw below names the view that was absent; for example, it names
        // R.id.hint when icon and label were found.
        missingId:
        {
            id = R.id.icon;
            // findChildViewById searches the children of rootView and their subtrees, not rootView
            // itself, and returns null when nothing matches. Its generic return type puts an
            // implicit cast here, so a view of another type with this id fails with
            // ClassCastException rather than null.
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.label;
            AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = R.id.hint;
            AppCompatTextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }
            id = R.id.count_text;
            AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }
            id = R.id.percent_text;
            AppCompatTextView percentText = ViewBindings.findChildViewById(rootView, id);
            if (percentText == null) {
                break missingId;
            }
            id = R.id.fail_count;
            AppCompatTextView failCount = ViewBindings.findChildViewById(rootView, id);
            if (failCount == null) {
                break missingId;
            }
            id = R.id.action_text;
            AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }
            id = R.id.progress_fail_text;
            AppCompatTextView progressFailText = ViewBindings.findChildViewById(rootView, id);
            if (progressFailText == null) {
                break missingId;
            }
            id = R.id.progress_area;
            FrameLayout progressArea = ViewBindings.findChildViewById(rootView, id);
            if (progressArea == null) {
                break missingId;
            }
            id = R.id.done_icon;
            ImageView doneIcon = ViewBindings.findChildViewById(rootView, id);
            if (doneIcon == null) {
                break missingId;
            }
            // The divider is looked up last, so a row that lacks only its divider still runs ten
            // lookups before failing.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            // The cast assumes the bound root is a LinearLayout; passing one of the row's inner
            // views instead would throw ClassCastException.
            return new TransItemHolder((LinearLayout) rootView, icon, label, hint, countText, percentText,
                    failCount, actionText, progressFailText, progressArea, doneIcon, divider);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, which makes
        // the message readable.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
