/*
 * Assigns the three option rows of ClearStorageActivity from its layout and clears them on unbind,
 * which may happen only once; a second call throws IllegalStateException.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class ClearStorageActivity_ViewBinding implements Unbinder {
  public ClearStorageActivity target;

  @UiThread
  public ClearStorageActivity_ViewBinding(ClearStorageActivity target, View source) {
    this.target = target;

    // Each row is required; a missing id throws while binding.
    target.vOpt1 = Utils.findRequiredView(source, R.id.opt_message, "field 'vOpt1'");
    target.vOpt2 = Utils.findRequiredView(source, R.id.opt_apk, "field 'vOpt2'");
    target.vOpt3 = Utils.findRequiredView(source, R.id.opt_tmp, "field 'vOpt3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearStorageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vOpt1 = null;
    target.vOpt2 = null;
    target.vOpt3 = null;
  }
}
