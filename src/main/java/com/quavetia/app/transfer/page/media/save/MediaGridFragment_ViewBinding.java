/*
 * Connects MediaGridFragment's view fields and click handler to a view tree, and undoes that link.
 * The constructor looks up each required view by id and casts it to its field type. It sends
 * clicks on both bottom buttons to onClickView through a debouncing listener. unbind nulls the
 * fields and detaches the listeners, and may be called only once.
 */
package com.quavetia.app.transfer.page.media.save;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class MediaGridFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  public MediaGridFragment target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  public View viewSelectAll;

  public View viewSelectSure;

  @UiThread
  public MediaGridFragment_ViewBinding(final MediaGridFragment target, View source) {
    this.target = target;

    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
    target.vSystemPadding = Utils.findRequiredViewAsType(source, R.id.v_system_padding, "field 'vSystemPadding'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // One lookup serves both the field and the click binding. The failure message names both, in
    // case the view is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.v_selectAll, "field 'vSelectAll' and method 'onClickView'");
    target.vSelectAll = Utils.castView(view, R.id.v_selectAll, "field 'vSelectAll'", TextView.class);
    viewSelectAll = view;
    // The debouncing listener drops rapid repeat taps, so one tap cannot start two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_selectSure, "field 'vSelectSure' and method 'onClickView'");
    target.vSelectSure = Utils.castView(view, R.id.v_selectSure, "field 'vSelectSure'", TextView.class);
    viewSelectSure = view;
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
    MediaGridFragment target = this.target;
    // A second unbind fails here rather than hitting the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRecyclerView = null;
    target.vSystemPadding = null;
    target.toolbar = null;
    target.vSelectAll = null;
    target.vSelectSure = null;

    // Detaching listeners stops the views from keeping the fragment reachable through the click
    // lambdas.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewSelectSure.setOnClickListener(null);
    viewSelectSure = null;
  }
}
