/*
 * Finds the fragment's session list, empty tip and empty-action text by resource ID in the given
 * root view, stores them in its fields, and nulls those fields on unbind.
 */
package com.quavetia.app.transfer.page.main.dashboard;

import android.view.View;

import com.quavetia.app.transfer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DashboardFragment_ViewBinding implements Unbinder {
    public DashboardFragment target;

    public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing view or wrong type throws, naming the quoted field.
        target.vSessionList = Utils.findRequiredViewAsType(source, R.id.session_list, "field 'vSessionList'", androidx.recyclerview.widget.RecyclerView.class);
        target.vEmptyTip = Utils.findRequiredView(source, R.id.empty_tip, "field 'vEmptyTip'");
        target.vEmptyAction = Utils.findRequiredViewAsType(source, R.id.empty_action, "field 'vEmptyAction'", android.widget.TextView.class);
    }

    @Override
    public void unbind() {
        DashboardFragment target = this.target;
        // Target is nulled below, so any unbind after the first throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vSessionList = null;
        target.vEmptyTip = null;
        target.vEmptyAction = null;
    }
}
