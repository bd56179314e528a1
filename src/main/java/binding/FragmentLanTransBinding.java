/*
 * Binds the LAN transfer screen. bind takes the inflated root and looks up the auth widget, the
 * three TransActionView states, the success frame with its tip text, and the resource view by id,
 * then returns a holder with all of them. The root itself is cast, not looked up, so it must be
 * the RelativeLayout of that layout.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * Holds the views of frag_lan_trans_start_task: the auth form, one state view per connection status
 * and the resource view.
 */
public final class FragmentLanTransBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final LanAuthWidget authLayout;

    @NonNull
    public final TransActionView waitingLayout;

    @NonNull
    public final TransActionView doingLayout;

    @NonNull
    public final TransActionView completeFailLayout;

    @NonNull
    public final FrameLayout completeSuccessLayout;

    @NonNull
    public final AppCompatTextView completeSuccessTip;

    @NonNull
    public final TransResourceView transView;

    /**
     * Takes views that were already found; bind is the usual way to get them, since it checks each
     * one before construction.
     */
    public FragmentLanTransBinding(@NonNull RelativeLayout root, @NonNull LanAuthWidget authLayout,
                                   @NonNull TransActionView waitingLayout,
                                   @NonNull TransActionView doingLayout,
                                   @NonNull TransActionView completeFailLayout,
                                   @NonNull FrameLayout completeSuccessLayout,
                                   @NonNull AppCompatTextView completeSuccessTip,
                                   @NonNull TransResourceView transView) {
        this.root = root;
        this.authLayout = authLayout;
        this.waitingLayout = waitingLayout;
        this.doingLayout = doingLayout;
        this.completeFailLayout = completeFailLayout;
        this.completeSuccessLayout = completeSuccessLayout;
        this.completeSuccessTip = completeSuccessTip;
        this.transView = transView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Looks the views up in a fixed order and stops at the first one missing. The id of each view
     * is written to id before its lookup, so the exception after the block always names the view
     * that was not found.
     */
    @NonNull
    public static FragmentLanTransBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: every failed lookup breaks out to the throw below, and only a full set of
        // views reaches the return inside it.
        missingId:
        {
            id = R.id.auth_layout;
            LanAuthWidget authLayout = ViewBindings.findChildViewById(rootView, id);
            if (authLayout == null) {
                break missingId;
            }
            id = R.id.waiting_layout;
            TransActionView waitingLayout = ViewBindings.findChildViewById(rootView, id);
            if (waitingLayout == null) {
                break missingId;
            }
            id = R.id.doing_layout;
            TransActionView doingLayout = ViewBindings.findChildViewById(rootView, id);
            if (doingLayout == null) {
                break missingId;
            }
            id = R.id.complete_fail_layout;
            TransActionView completeFailLayout = ViewBindings.findChildViewById(rootView, id);
            if (completeFailLayout == null) {
                break missingId;
            }
            id = R.id.complete_success_layout;
            FrameLayout completeSuccessLayout = ViewBindings.findChildViewById(rootView, id);
            if (completeSuccessLayout == null) {
                break missingId;
            }
            id = R.id.complete_success_tip;
            AppCompatTextView completeSuccessTip = ViewBindings.findChildViewById(rootView, id);
            if (completeSuccessTip == null) {
                break missingId;
            }
            id = R.id.trans_view;
            TransResourceView transView = ViewBindings.findChildViewById(rootView, id);
            if (transView == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeeded; the cast throws ClassCastException if
            // rootView is not a RelativeLayout.
            return new FragmentLanTransBinding((RelativeLayout) rootView, authLayout, waitingLayout,
                    doingLayout, completeFailLayout, completeSuccessLayout, completeSuccessTip, transView);
        }
        // Example: if waiting_layout is absent, id still holds R.id.waiting_layout, and
        // getResourceName turns it into the package:id/waiting_layout form used in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
