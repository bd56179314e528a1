/*
 * ButterKnife binding for UseGuideActivity: the constructor assigns the required guide_item_list
 * LinearLayout to vItemListContainer, failing if it is missing or of another type, and unbind
 * clears it.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class UseGuideActivity_ViewBinding implements Unbinder {
  public UseGuideActivity target;

  @UiThread
  public UseGuideActivity_ViewBinding(UseGuideActivity target, View source) {
    this.target = target;

    target.vItemListContainer = Utils.findRequiredViewAsType(source, R.id.guide_item_list, "field 'vItemListContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseGuideActivity target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vItemListContainer = null;
  }
}
