/*
 * Wires a HomeFragment to its inflated layout. The constructor looks up seven views by id and
 * stores them in the fragment's fields. It also finds six clickable views and gives each a
 * debounced click listener that forwards to the fragment's onViewClick. Each clickable view is
 * kept in its own field here so unbind can later detach its listener. unbind clears the fragment's
 * view fields and these listeners, and it can run only once: a second call throws because target
 * is already null.
 */
package com.quavetia.app.transfer.page.main.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  public HomeFragment target;

  /**
   * Held only so unbind can remove the listener from the connect_cancel view; the five fields
   * below do the same for the other clickable views.
   */
  public View view7f0801c1;

  public View view7f0800a3;

  public View view7f08009c;

  public View view7f08009b;

  public View view7f08014e;

  public View view7f08014f;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the lookup result just long enough to store it in
    // its field and attach the listener.
    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.vLocalQr = Utils.findRequiredViewAsType(source, R.id.v_local_qr, "field 'vLocalQr'", ImageView.class);
    target.vLocalInfoLayout = Utils.findRequiredViewAsType(source, R.id.v_local_info_layout, "field 'vLocalInfoLayout'", CardView.class);
    view = Utils.findRequiredView(source, R.id.connect_cancel, "method 'onViewClick'");
    view7f0801c1 = view;
    // ButterKnife's debouncing listener ignores a click that follows another before the main
    // thread has finished the previous pass, so one burst of taps reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All six views share this one handler, so the fragment must tell them apart by the
        // clicked view's id.
        target.onViewClick(clicked);
      }
    });
    target.vLocalDeviceInfo = Utils.findRequiredViewAsType(source, R.id.v_local_device_info, "field 'vLocalDeviceInfo'", TextView.class);
    target.vLocalDeviceInfoTip = Utils.findRequiredViewAsType(source, R.id.v_local_device_info_tip, "field 'vLocalDeviceInfoTip'", TextView.class);
    target.vLocalConnectTip = Utils.findRequiredViewAsType(source, R.id.v_local_connect_tip, "field 'vLocalConnectTip'", TextView.class);
    target.vFindDevice = Utils.findRequiredViewAsType(source, R.id.v_find_device, "field 'vFindDevice'", RelativeLayout.class);
    target.vFindDeviceInfo = Utils.findRequiredViewAsType(source, R.id.v_find_device_info, "field 'vFindDeviceInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_start, "method 'onViewClick'");
    view7f0800a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_reload, "method 'onViewClick'");
    view7f08009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.capture_scan_button, "method 'onViewClick'");
    view7f08009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_info, "method 'onViewClick'");
    view7f08014e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_wifi_share, "method 'onViewClick'");
    view7f08014f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against unbinding twice; the exception surfaces a lifecycle mistake instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means fragment code running after unbind sees null instead of
    // views from a torn-down layout.
    target.vLocalQr = null;
    target.vLocalInfoLayout = null;
    target.vLocalDeviceInfo = null;
    target.vLocalDeviceInfoTip = null;
    target.vLocalConnectTip = null;
    target.vFindDevice = null;
    target.vFindDeviceInfo = null;

    // Each anonymous listener captures target, so it is removed before the reference is dropped;
    // otherwise the view would keep the fragment reachable.
    view7f0801c1.setOnClickListener(null);
    view7f0801c1 = null;
    view7f0800a3.setOnClickListener(null);
    view7f0800a3 = null;
    view7f08009c.setOnClickListener(null);
    view7f08009c = null;
    view7f08009b.setOnClickListener(null);
    view7f08009b = null;
    view7f08014e.setOnClickListener(null);
    view7f08014e = null;
    view7f08014f.setOnClickListener(null);
    view7f08014f = null;
  }
}
