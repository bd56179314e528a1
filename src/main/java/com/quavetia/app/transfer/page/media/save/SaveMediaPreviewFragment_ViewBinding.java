/*
 * Assigns SaveMediaPreviewFragment's view fields from the inflated layout; this is the ButterKnife
 * binding that ButterKnife.bind(this, view) constructs. The constructor looks up each id and
 * stores the view in the target, and unbind nulls the same fields and may run only once.
 */
package com.quavetia.app.transfer.page.media.save;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

public class SaveMediaPreviewFragment_ViewBinding implements Unbinder {
  public SaveMediaPreviewFragment target;

  @UiThread
  public SaveMediaPreviewFragment_ViewBinding(SaveMediaPreviewFragment target, View source) {
    this.target = target;

    // The required lookup throws, naming the field, when the id is absent; the AsType form also
    // checks the view's class.
    target.vPreviewViewPager = Utils.findRequiredViewAsType(source, R.id.preview_view_pager, "field 'vPreviewViewPager'", PreviewViewPager.class);
    target.vPageInfo = Utils.findRequiredViewAsType(source, R.id.preview_page_info, "field 'vPageInfo'", RelativeLayout.class);
    target.vPageIndex = Utils.findRequiredViewAsType(source, R.id.preview_page_index, "field 'vPageIndex'", TextView.class);
    target.vSystemBarPadding = Utils.findRequiredView(source, R.id.systemBarPadding, "field 'vSystemBarPadding'");
    target.vBackIcon = Utils.findRequiredView(source, R.id.back_icon, "field 'vBackIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveMediaPreviewFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPreviewViewPager = null;
    target.vPageInfo = null;
    target.vPageIndex = null;
    target.vSystemBarPadding = null;
    target.vBackIcon = null;
  }
}
