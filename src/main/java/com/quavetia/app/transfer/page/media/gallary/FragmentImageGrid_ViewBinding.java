/*
 * Assigns FragmentImageGrid's three view fields from the given layout on construction and clears
 * them in unbind. unbind can run only once; a second call throws IllegalStateException because
 * target is already null.
 */
package com.quavetia.app.transfer.page.media.gallary;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class FragmentImageGrid_ViewBinding implements Unbinder {
  public FragmentImageGrid target;

  @UiThread
  public FragmentImageGrid_ViewBinding(FragmentImageGrid target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type; the quoted
    // text names the field in that error.
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_photos, "field 'vRecyclerView'", RecyclerView.class);
    target.vSystemPadding = Utils.findRequiredViewAsType(source, R.id.v_system_padding, "field 'vSystemPadding'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.v_info, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentImageGrid target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means fragment code after unbind sees null rather than views from the
    // old layout.
    target.vRecyclerView = null;
    target.vSystemPadding = null;
    target.toolbar = null;
  }
}
