/*
 * Wires a DialogSessionConfirm to its layout. It assigns the four display views and the two option
 * buttons, and routes clicks on both buttons to onViewClick. The button views are kept in
 * optCancelView and optSureView so that unbind can remove their listeners after clearing the
 * dialog's fields. unbind may run once; a second call throws.
 */
package com.quavetia.app.transfer.page.main.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class DialogSessionConfirm_ViewBinding implements Unbinder {
  public DialogSessionConfirm target;

  public View optCancelView;
  public View optSureView;

  public DialogSessionConfirm_ViewBinding(DialogSessionConfirm target, View source) {
    this.target = target;

    target.vConnectionTitle = Utils.findRequiredViewAsType(source, R.id.connocting_target_title, "field 'vConnectionTitle'", TextView.class);
    target.vConnectionStatusIcon = Utils.findRequiredViewAsType(source, R.id.connecting_status_icon, "field 'vConnectionStatusIcon'", ImageView.class);
    target.vConnectionStatusTip = Utils.findRequiredViewAsType(source, R.id.connecting_status_tip, "field 'vConnectionStatusTip'", TextView.class);
    target.vOptBar = Utils.findRequiredViewAsType(source, R.id.opt_bar, "field 'vOptBar'", LinearLayout.class);
    // Each button is fetched once as a plain View, then cast into its field and given the click
    // route, so one lookup serves both.
    View view;
    view = Utils.findRequiredView(source, R.id.opt_cancel, "field 'vOptCancel' and method 'onViewClick'");
    target.vOptCancel = Utils.castView(view, R.id.opt_cancel, "field 'vOptCancel'", TextView.class);
    optCancelView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished the
    // previous one, so a quick double tap does not call onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.opt_sure, "field 'vOptSure' and method 'onViewClick'");
    target.vOptSure = Utils.castView(view, R.id.opt_sure, "field 'vOptSure'", TextView.class);
    optSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSessionConfirm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vConnectionTitle = null;
    target.vConnectionStatusIcon = null;
    target.vConnectionStatusTip = null;
    target.vOptBar = null;
    target.vOptCancel = null;
    target.vOptSure = null;

    // Removing the listeners drops their references to the dialog, so the button views no longer
    // keep it reachable.
    optCancelView.setOnClickListener(null);
    optCancelView = null;
    optSureView.setOnClickListener(null);
    optSureView = null;
  }
}
