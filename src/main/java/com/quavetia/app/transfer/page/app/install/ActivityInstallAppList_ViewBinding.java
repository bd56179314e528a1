/*
 * Connects the activity's recycler view and two bottom buttons to their layout views, and routes
 * taps on both buttons to onClickView. unbind nulls those fields and removes the listeners; a
 * second call throws.
 */
package com.quavetia.app.transfer.page.app.install;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class ActivityInstallAppList_ViewBinding implements Unbinder {
	private ActivityInstallAppList target;

	private View vSelectAllView;
	private View vSelectSureView;

	@UiThread
	public ActivityInstallAppList_ViewBinding(ActivityInstallAppList target, View source) {
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.v_select_all, "field 'vSelectAll' and method 'onClickView'");
		target.vSelectAll = Utils.castView(view, R.id.v_select_all, "field 'vSelectAll'", TextView.class);
		vSelectAllView = view;
		// The debouncing listener drops rapid repeat taps before they reach onClickView.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickView(v);
			}
		});

		view = Utils.findRequiredView(source, R.id.v_select_sure, "field 'vSelectSure' and method 'onClickView'");
		target.vSelectSure = Utils.castView(view, R.id.v_select_sure, "field 'vSelectSure'", TextView.class);
		vSelectSureView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickView(v);
			}
		});

	}

	@Override
	@CallSuper
	public void unbind() {
		ActivityInstallAppList target = this.target;
		// A null target means unbind already ran, so a second call fails loudly instead of passing
		// silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
		target.vSelectAll = null;
		target.vSelectSure = null;

		// Listeners are removed so the views no longer hold a reference back to the activity.
		vSelectAllView.setOnClickListener(null);
		vSelectAllView = null;
		vSelectSureView.setOnClickListener(null);
		vSelectSureView = null;

	}
}
