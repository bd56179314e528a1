/*
 * Assigns the three status views of a DialogConnecting from its inflated layout and clears them
 * again on unbind. Each lookup throws if the id is missing or the view has another type, and the
 * message names the field. unbind may run once; a second call throws because target is already
 * null.
 */
package com.quavetia.app.transfer.page.main.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class DialogConnecting_ViewBinding implements Unbinder {
  public DialogConnecting target;

  public DialogConnecting_ViewBinding(DialogConnecting target, View source) {
    this.target = target;

    target.vConnectionTitle = Utils.findRequiredViewAsType(source, R.id.connocting_target_title, "field 'vConnectionTitle'", TextView.class);
    target.vConnectionStatusIcon = Utils.findRequiredViewAsType(source, R.id.connecting_status_icon, "field 'vConnectionStatusIcon'", ImageView.class);
    target.vConnectionStatusTip = Utils.findRequiredViewAsType(source, R.id.connecting_status_tip, "field 'vConnectionStatusTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogConnecting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vConnectionTitle = null;
    target.vConnectionStatusIcon = null;
    target.vConnectionStatusTip = null;
  }
}
