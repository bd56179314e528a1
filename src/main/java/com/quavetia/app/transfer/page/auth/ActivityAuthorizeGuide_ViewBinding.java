/*
 * Finds the two auth card views in the activity's view and sends their clicks, through debounced
 * listeners, to ActivityAuthorizeGuide.onViewClicked.
 */
package com.quavetia.app.transfer.page.auth;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class ActivityAuthorizeGuide_ViewBinding implements Unbinder {
	public ActivityAuthorizeGuide target;
	public View view7f08006a;
	public View view7f080069;

	@UiThread
	public ActivityAuthorizeGuide_ViewBinding(ActivityAuthorizeGuide target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails when the view is absent; the text names the method in that
		// failure message.
		view = Utils.findRequiredView(source, R.id.auth_layout_user, "method 'onViewClicked'");
		view7f08006a = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.auth_layout_device, "method 'onViewClicked'");
		view7f080069 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// Only the target reference is dropped; the click listeners stay on the views.
		target = null;
	}
}
