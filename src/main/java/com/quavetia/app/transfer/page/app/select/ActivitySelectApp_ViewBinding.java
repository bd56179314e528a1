/*
 * Connects ActivitySelectApp's three view fields to views found in source by id and sends clicks
 * on select_all and select_sure to onViewClicked. Each lookup throws if the id is absent or the
 * view has the wrong type, and the quoted text names the field in that error. unbind reverses
 * everything once: it nulls the fields and detaches both click listeners.
 */
package com.quavetia.app.transfer.page.app.select;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class ActivitySelectApp_ViewBinding implements Unbinder {
  public ActivitySelectApp target;

  /**
   * Kept so unbind can detach the listener from the select_all view.
   */
  public View view7f0800a5;

  public View view7f0800a6;

  public ActivitySelectApp_ViewBinding(final ActivitySelectApp target, View source) {
    this.target = target;

    target.vAppItem = Utils.findRequiredViewAsType(source, R.id.app_item, "field 'vAppItem'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.select_all, "field 'vSelectAll' and method 'onViewClicked'");
    target.vSelectAll = Utils.castView(view, R.id.select_all, "field 'vSelectAll'", TextView.class);
    view7f0800a5 = view;
    // The debouncing listener keeps rapid repeated taps from all reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sure, "field 'vSelectSure' and method 'onViewClicked'");
    target.vSelectSure = Utils.castView(view, R.id.select_sure, "field 'vSelectSure'", TextView.class);
    view7f0800a6 = view;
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
    ActivitySelectApp target = this.target;
    // unbind works only once; a second call throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vAppItem = null;
    target.vSelectAll = null;
    target.vSelectSure = null;

    view7f0800a5.setOnClickListener(null);
    view7f0800a5 = null;
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
  }
}
