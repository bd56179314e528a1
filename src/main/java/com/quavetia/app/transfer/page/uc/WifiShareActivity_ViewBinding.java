/*
 * Fills the seven view fields of WifiShareActivity from a source view and clears them again. The
 * constructor looks up each view by id and type and fails with the given field description if a
 * view is missing or has another type. unbind nulls the same fields and may be called only once.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class WifiShareActivity_ViewBinding implements Unbinder {
  public WifiShareActivity target;

  public WifiShareActivity_ViewBinding(WifiShareActivity target, View source) {
    this.target = target;

    target.vMainCode = Utils.findRequiredViewAsType(source, R.id.vMainCode, "field 'vMainCode'", ImageView.class);
    target.vMore1 = Utils.findRequiredViewAsType(source, R.id.vMore1, "field 'vMore1'", RelativeLayout.class);
    target.vMore2 = Utils.findRequiredViewAsType(source, R.id.vMore2, "field 'vMore2'", RelativeLayout.class);
    target.vMoreTipTitle = Utils.findRequiredViewAsType(source, R.id.vMoreTipTitle, "field 'vMoreTipTitle'", TextView.class);
    target.vMoreTipContent = Utils.findRequiredViewAsType(source, R.id.vMoreTipContent, "field 'vMoreTipContent'", TextView.class);
    target.vCodeMore1 = Utils.findRequiredViewAsType(source, R.id.vCodeMore1, "field 'vCodeMore1'", ImageView.class);
    target.vCodeMore2 = Utils.findRequiredViewAsType(source, R.id.vCodeMore2, "field 'vCodeMore2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiShareActivity target = this.target;
    // Because target is cleared right after this check, a second unbind call throws here instead
    // of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vMainCode = null;
    target.vMore1 = null;
    target.vMore2 = null;
    target.vMoreTipTitle = null;
    target.vMoreTipContent = null;
    target.vCodeMore1 = null;
    target.vCodeMore2 = null;
  }
}
