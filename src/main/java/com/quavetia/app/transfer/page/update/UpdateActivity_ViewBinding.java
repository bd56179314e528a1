/*
 * Connects UpdateActivity's view fields and its download button's click to the views inside a
 * source view. The constructor resolves six views by id and type and routes btnDownload clicks to
 * onClick through a debouncing listener. unbind clears the fields, detaches the listener and can
 * run only once.
 */
package com.quavetia.app.transfer.page.update;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  public UpdateActivity target;

  public View btnDownloadView;

  public UpdateActivity_ViewBinding(UpdateActivity target, View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tvVersionName, "field 'tvVersionName'", TextView.class);
    target.tvUpdateInfo = Utils.findRequiredViewAsType(source, R.id.tvUpdateInfo, "field 'tvUpdateInfo'", TextView.class);
    // The button is fetched as a plain View first because the same reference serves both the typed
    // field and the click listener. It is kept in btnDownloadView so unbind can detach the
    // listener.
    View view = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload' and method 'onClick'");
    target.btnDownload = Utils.castView(view, R.id.btnDownload, "field 'btnDownload'", Button.class);
    btnDownloadView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvUpdateText = Utils.findRequiredViewAsType(source, R.id.tvUpdateText, "field 'tvUpdateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateActivity target = this.target;
    // Clearing target right after this check makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.tvVersionName = null;
    target.tvUpdateInfo = null;
    target.btnDownload = null;
    target.progressBar = null;
    target.tvUpdateText = null;

    // Removing the listener drops the anonymous listener's hold on the cleared target.
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
  }
}
