/*
 * Binds the four @BindView fields of ActivitySelectCallLog and routes clicks on vSelected200,
 * vSelectedAll and vSelectSure to onClickView. The constructor looks up each view in source,
 * stores it on the target and keeps the clickable ones so that unbind can later remove their
 * listeners and clear the target's fields.
 */
package com.quavetia.app.transfer.page.call;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class ActivitySelectCallLog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used there to detect a second call.
   */
  public ActivitySelectCallLog target;

  public View vSelected200View;

  public View vSelectedAllView;

  public View vSelectSureView;

  @UiThread
  public ActivitySelectCallLog_ViewBinding(final ActivitySelectCallLog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, with a message naming the field
    // and method that needed it.
    target.vDataList = Utils.findRequiredViewAsType(source, R.id.vDataList, "field 'vDataList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.vSelected200, "field 'vSelected200' and method 'onClickView'");
    target.vSelected200 = Utils.castView(view, R.id.vSelected200, "field 'vSelected200'", TextView.class);
    vSelected200View = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vSelectedAll, "field 'vSelectedAll' and method 'onClickView'");
    target.vSelectedAll = Utils.castView(view, R.id.vSelectedAll, "field 'vSelectedAll'", TextView.class);
    vSelectedAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vSelectSure, "field 'vSelectSure' and method 'onClickView'");
    target.vSelectSure = Utils.castView(view, R.id.vSelectSure, "field 'vSelectSure'", TextView.class);
    vSelectSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelectCallLog target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vDataList = null;
    target.vSelected200 = null;
    target.vSelectedAll = null;
    target.vSelectSure = null;

    // Clearing the listeners stops these views from keeping a reference to the activity through
    // the click handlers.
    vSelected200View.setOnClickListener(null);
    vSelected200View = null;
    vSelectedAllView.setOnClickListener(null);
    vSelectedAllView = null;
    vSelectSureView.setOnClickListener(null);
    vSelectSureView = null;
  }
}
