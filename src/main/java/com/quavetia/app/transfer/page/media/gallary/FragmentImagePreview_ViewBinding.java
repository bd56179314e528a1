/*
 * Binds the views of a FragmentImagePreview layout to that fragment's fields through ButterKnife,
 * and clears them again. The constructor looks up five required views by id in the source view,
 * and throws if one is absent or, for the typed fields, is of the wrong class. unbind nulls the
 * same five fields.
 */
package com.quavetia.app.transfer.page.media.gallary;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

public class FragmentImagePreview_ViewBinding implements Unbinder {
  public FragmentImagePreview target;

  public FragmentImagePreview_ViewBinding(FragmentImagePreview target, View source) {
    this.target = target;

    target.vPreviewViewPager = Utils.findRequiredViewAsType(source, R.id.preview_viewpager, "field 'vPreviewViewPager'", PreviewViewPager.class);
    target.vPageInfo = Utils.findRequiredViewAsType(source, R.id.page_info, "field 'vPageInfo'", RelativeLayout.class);
    target.vPageIndex = Utils.findRequiredViewAsType(source, R.id.page_index, "field 'vPageIndex'", TextView.class);
    target.vSystemBarPadding = Utils.findRequiredView(source, R.id.system_bar_padding, "field 'vSystemBarPadding'");
    target.vBackIcon = Utils.findRequiredView(source, R.id.back_icon, "field 'vBackIcon'");
  }

  @Override
  public void unbind() {
    FragmentImagePreview target = this.target;
    // Clearing target first means a second unbind call fails with IllegalStateException instead of
    // running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPreviewViewPager = null;
    target.vPageInfo = null;
    target.vPageIndex = null;
    target.vSystemBarPadding = null;
    target.vBackIcon = null;
  }
}
