/*
 * Connects ActivityContactSelector's list and two buttons to the views in a layout, and sends
 * clicks on both buttons to the activity's onClick. unbind undoes every assignment and listener.
 */
package com.quavetia.app.transfer.page.contact.select;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class ActivityContactSelector_ViewBinding implements Unbinder {
  public ActivityContactSelector target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the target
   * fields are nulled.
   */
  public View selectAllView;

  public View selectSureView;

  public ActivityContactSelector_ViewBinding(ActivityContactSelector target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the layout lacks that id.
    target.contactList = Utils.findRequiredViewAsType(source, R.id.contactList, "field 'contactList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.vSelectAll, "field 'vSelectAll' and method 'onClick'");
    target.vSelectAll = Utils.castView(view, R.id.vSelectAll, "field 'vSelectAll'", TextView.class);
    selectAllView = view;
    // Debounced, so a quick double tap does not run onClick twice, for example confirming twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vSelectSure, "field 'vSelectSure' and method 'onClick'");
    target.vSelectSure = Utils.castView(view, R.id.vSelectSure, "field 'vSelectSure'", TextView.class);
    selectSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityContactSelector target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of failing later
    // on the null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactList = null;
    target.vSelectAll = null;
    target.vSelectSure = null;

    selectAllView.setOnClickListener(null);
    selectAllView = null;
    selectSureView.setOnClickListener(null);
    selectSureView = null;
  }
}
