/*
 * Assigns the history list and empty-tip views of OrderHistoryActivity from its layout, throwing
 * if either is missing or of the wrong type. It clears both on unbind, which throws if called a
 * second time.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class OrderHistoryActivity_ViewBinding implements Unbinder {
  public OrderHistoryActivity target;

  @UiThread
  public OrderHistoryActivity_ViewBinding(OrderHistoryActivity target, View source) {
    this.target = target;

    target.vHistoryList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'vHistoryList'", RecyclerView.class);
    target.vEmptyTip = Utils.findRequiredViewAsType(source, R.id.tip_empty, "field 'vEmptyTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vHistoryList = null;
    target.vEmptyTip = null;
  }
}
