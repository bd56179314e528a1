/*
 * Links an AboutActivity to its layout: it assigns the three bound view fields and routes clicks
 * on five views to onViewClick. It keeps each clicked view so unbind can detach that view's
 * listener later. The constructor runs on the UI thread once the layout is set. unbind may be
 * called only once; a second call throws.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already released.
   */
  public AboutActivity target;

  public View viewUpdateTipLayout;

  public View viewWebLink1;

  public View viewWebLink2;

  public View viewService;

  public View viewCopy;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.vCurrentVersion = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'vCurrentVersion'", TextView.class);
    target.vUpdateTip = Utils.findRequiredViewAsType(source, R.id.item_update_tip, "field 'vUpdateTip'", TextView.class);
    // This view is both a field and a click source, so it is looked up once and then cast to
    // CardView; a missing or wrongly typed view throws with the given description.
    view = Utils.findRequiredView(source, R.id.item_update_tip_layout, "field 'vUpdateTipLayout' and method 'onViewClick'");
    target.vUpdateTipLayout = Utils.castView(view, R.id.item_update_tip_layout, "field 'vUpdateTipLayout'", CardView.class);
    viewUpdateTipLayout = view;
    // The debouncing listener ignores repeated clicks in quick succession, so a double tap is
    // handled as one call to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_simple_1, "method 'onViewClick'");
    viewWebLink1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_simple_2, "method 'onViewClick'");
    viewWebLink2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_contact, "method 'onViewClick'");
    viewService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_copy_link, "method 'onViewClick'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vCurrentVersion = null;
    target.vUpdateTip = null;
    target.vUpdateTipLayout = null;

    // Each listener is removed before its reference is dropped, so the views stop holding the
    // activity through these listeners.
    viewUpdateTipLayout.setOnClickListener(null);
    viewUpdateTipLayout = null;
    viewWebLink1.setOnClickListener(null);
    viewWebLink1 = null;
    viewWebLink2.setOnClickListener(null);
    viewWebLink2 = null;
    viewService.setOnClickListener(null);
    viewService = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
  }
}
