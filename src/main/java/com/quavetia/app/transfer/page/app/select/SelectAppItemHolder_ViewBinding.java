/*
 * Assigns the five row views of SelectAppItemHolder from source by id, and clears them again in
 * unbind. Each lookup throws if the id is missing or the view is not of the stated type, and the
 * quoted text names the field in that error.
 */
package com.quavetia.app.transfer.page.app.select;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class SelectAppItemHolder_ViewBinding implements Unbinder {
  public SelectAppItemHolder target;

  public SelectAppItemHolder_ViewBinding(SelectAppItemHolder target, View source) {
    // Kept only for unbind; a null target marks the binding as already cleared.
    this.target = target;

    target.vAppIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'vAppIcon'", ImageView.class);
    target.vAppName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'vAppName'", TextView.class);
    target.vAppVersionName = Utils.findRequiredViewAsType(source, R.id.app_version_name, "field 'vAppVersionName'", TextView.class);
    target.vPackageSize = Utils.findRequiredViewAsType(source, R.id.package_size, "field 'vPackageSize'", TextView.class);
    target.vCheckFlag = Utils.findRequiredViewAsType(source, R.id.check_flag, "field 'vCheckFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAppItemHolder target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners are attached here, so unbinding only nulls the fields.
    target.vAppIcon = null;
    target.vAppName = null;
    target.vAppVersionName = null;
    target.vPackageSize = null;
    target.vCheckFlag = null;
  }
}
