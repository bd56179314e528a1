/*
 * Fills MediaGridViewHolder's view fields from its item view by id, checking each view's type, and
 * clears them in unbind. Any missing or wrongly typed view fails at construction with a message
 * naming the field. unbind may be called only once.
 */
package com.quavetia.app.transfer.page.media.save;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.lib.mpicker.ui.widget.CheckView;
import com.quavetia.app.transfer.R;

public class MediaGridViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is the flag the guard in unbind checks.
   */
  public MediaGridViewHolder target;

  @UiThread
  public MediaGridViewHolder_ViewBinding(MediaGridViewHolder target, View source) {
    this.target = target;

    // Every lookup is required, so the item layout must contain all nine ids with these view
    // types.
    target.vInfoLayout = Utils.findRequiredViewAsType(source, R.id.v_infoLayout, "field 'vInfoLayout'", RelativeLayout.class);
    target.vSavedImage = Utils.findRequiredViewAsType(source, R.id.v_savedImage, "field 'vSavedImage'", AppCompatImageView.class);
    target.vVideoDuration = Utils.findRequiredViewAsType(source, R.id.v_videoDuration, "field 'vVideoDuration'", TextView.class);
    target.vMediaType = Utils.findRequiredViewAsType(source, R.id.v_mediaType, "field 'vMediaType'", AppCompatImageView.class);
    target.vMediaSize = Utils.findRequiredViewAsType(source, R.id.v_mediaSize, "field 'vMediaSize'", TextView.class);
    target.vVideoLength = Utils.findRequiredViewAsType(source, R.id.v_videoLength, "field 'vVideoLength'", TextView.class);
    target.vMediaName = Utils.findRequiredViewAsType(source, R.id.v_mediaName, "field 'vMediaName'", TextView.class);
    target.vCheckView = Utils.findRequiredViewAsType(source, R.id.v_checkView, "field 'vCheckView'", CheckView.class);
    target.vCheckLayout = Utils.findRequiredViewAsType(source, R.id.v_checkLayout, "field 'vCheckLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated call throws at the guard instead of
    // running twice.
    this.target = null;

    target.vInfoLayout = null;
    target.vSavedImage = null;
    target.vVideoDuration = null;
    target.vMediaType = null;
    target.vMediaSize = null;
    target.vVideoLength = null;
    target.vMediaName = null;
    target.vCheckView = null;
    target.vCheckLayout = null;
  }
}
