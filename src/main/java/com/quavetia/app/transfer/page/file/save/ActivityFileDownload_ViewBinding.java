/*
 * Binding class used by ButterKnife.bind(this): the constructor finds the list view by id and
 * assigns it to the activity, and unbind clears it.
 */
package com.quavetia.app.transfer.page.file.save;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityFileDownload_ViewBinding implements Unbinder {
  public ActivityFileDownload target;

  @UiThread
  public ActivityFileDownload_ViewBinding(ActivityFileDownload target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, 2131231402, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityFileDownload target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
