/*
 * Fills ActivitySelectFile's two RecyclerView fields from the views with ids file_path and
 * file_list inside a source view, and nulls them again on unbind.
 */
package com.quavetia.app.transfer.page.file.select;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class ActivitySelectFile_ViewBinding implements Unbinder {
  public ActivitySelectFile target;

  @UiThread
  public ActivitySelectFile_ViewBinding(ActivitySelectFile target, View source) {
    this.target = target;

    target.vPathView = Utils.findRequiredViewAsType(source, R.id.file_path, "field 'vPathView'", RecyclerView.class);
    target.vFileList = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'vFileList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelectFile target = this.target;
    // target is cleared below, so a second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPathView = null;
    target.vFileList = null;
  }
}
