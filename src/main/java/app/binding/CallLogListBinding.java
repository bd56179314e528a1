/*
 * Holds the eight views of a list layout and builds them from an inflated root through bind().
 * bind looks up seven child IDs in a fixed order, stops at the first one that is absent and throws
 * a NullPointerException naming that resource. Only when all seven are present does it call the
 * constructor, which stores the views without checks.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

/**
 * Holds the views of frag_list_and_status: a header with a count and two select buttons, the list,
 * and a status frame laid over the list.
 */
public final class CallLogListBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView btnSelectAll;

    @NonNull
    public final TextView btnSelectSure;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout statusFrame;

    @NonNull
    public final TextView statusView;

    public CallLogListBinding(@NonNull LinearLayout root, @NonNull LinearLayout header,
                              @NonNull TextView tvCount, @NonNull TextView btnSelectAll,
                              @NonNull TextView btnSelectSure, @NonNull RecyclerView recyclerView,
                              @NonNull FrameLayout statusFrame, @NonNull TextView statusView) {
        this.root = root;
        this.header = header;
        this.tvCount = tvCount;
        this.btnSelectAll = btnSelectAll;
        this.btnSelectSure = btnSelectSure;
        this.recyclerView = recyclerView;
        this.statusFrame = statusFrame;
        this.statusView = statusView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * rootView must itself be a LinearLayout, since it is cast to one at the end; a root of
     * another type passes every lookup and then fails with ClassCastException.
     */
    @NonNull
    public static CallLogListBinding bind(@NonNull View rootView) {
        // Always holds the ID looked up last, so after a break it names the missing view: with
        // header and tv_count present but btn_select_all absent, the message carries
        // btn_select_all's name.
        int id;
        // Labeled block: every break missingId skips the return and falls through to the throw
        // below.
        missingId:
        {
            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }
            id = R.id.btn_select_all;
            TextView btnSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectAll == null) {
                break missingId;
            }
            id = R.id.btn_select_sure;
            TextView btnSelectSure = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectSure == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.status_frame;
            FrameLayout statusFrame = ViewBindings.findChildViewById(rootView, id);
            if (statusFrame == null) {
                break missingId;
            }
            id = R.id.status_view;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }
            // Reached only when all seven lookups returned a view.
            return new CallLogListBinding((LinearLayout) rootView, header, tvCount, btnSelectAll,
                    btnSelectSure, recyclerView, statusFrame, statusView);
        }
        // getResourceName turns the int ID into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
