/*
 * Connects ActivitySmsSelector's eight view fields to views found under a source view, and clears
 * them again. The constructor looks up each id and, through Utils.findRequiredViewAsType, casts it
 * to the field's type, so a missing id or wrong type fails right away rather than at first use.
 * unbind nulls the same fields and drops target, so a second unbind throws.
 */
package com.quavetia.app.transfer.page.sms.select;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class ActivitySmsSelector_ViewBinding implements Unbinder {
  public ActivitySmsSelector target;

  @UiThread
  public ActivitySmsSelector_ViewBinding(ActivitySmsSelector target, View source) {
    this.target = target;

    // Each lookup passes a field description that is used in the failure message.
    target.vCategoryPager =
        Utils.findRequiredViewAsType(
            source, R.id.vCategoryPager, "field 'vCategoryPager'", ViewPager.class);
    target.indicatorView =
        Utils.findRequiredViewAsType(
            source, R.id.indicatorView, "field 'indicatorView'", UnderlineIndicatorView.class);
    target.vSelectStatus =
        Utils.findRequiredViewAsType(source, R.id.vSelectStatus, "field 'vSelectStatus'", TextView.class);
    target.vBtnSelect =
        Utils.findRequiredViewAsType(source, R.id.vBtnSelect, "field 'vBtnSelect'", TextView.class);
    // vSaveResultLayout is typed View, so only its presence is checked, with no cast.
    target.vSaveResultLayout =
        Utils.findRequiredView(source, R.id.vSaveResultLayout, "field 'vSaveResultLayout'");
    target.vSaveName =
        Utils.findRequiredViewAsType(source, R.id.vSaveName, "field 'vSaveName'", TextView.class);
    target.vBtnOpen =
        Utils.findRequiredViewAsType(source, R.id.vBtnOpen, "field 'vBtnOpen'", TextView.class);
    target.vShareToWx =
        Utils.findRequiredViewAsType(source, R.id.vShareToWx, "field 'vShareToWx'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySmsSelector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails the check above.
    this.target = null;

    target.vCategoryPager = null;
    target.indicatorView = null;
    target.vSelectStatus = null;
    target.vBtnSelect = null;
    target.vSaveResultLayout = null;
    target.vSaveName = null;
    target.vBtnOpen = null;
    target.vShareToWx = null;
  }
}
