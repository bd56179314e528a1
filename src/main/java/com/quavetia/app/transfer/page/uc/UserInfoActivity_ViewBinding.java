/*
 * ButterKnife binding for UserInfoActivity: the constructor assigns five required views to the
 * activity's fields, failing if any id is missing or of the wrong type, and routes clicks on
 * user_exit to onViewClick. unbind reverses this and can run only once.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  public UserInfoActivity target;

  /**
   * Kept so that unbind can remove the click listener set here.
   */
  public View viewClick;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.vAvatarView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'vAvatarView'", ImageView.class);
    target.vNikeView = Utils.findRequiredViewAsType(source, R.id.user_nike, "field 'vNikeView'", TextView.class);
    target.vLoginName = Utils.findRequiredViewAsType(source, R.id.user_login_name, "field 'vLoginName'", TextView.class);
    target.vPassword = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'vPassword'", TextView.class);
    target.vPhoneNumber = Utils.findRequiredViewAsType(source, R.id.user_bind_phone, "field 'vPhoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_exit, "method 'onViewClick'");
    viewClick = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks, so a quick double tap
    // reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // Calling unbind a second time throws, since target is nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vAvatarView = null;
    target.vNikeView = null;
    target.vLoginName = null;
    target.vPassword = null;
    target.vPhoneNumber = null;

    // Clearing the listener drops its reference to the activity, which it holds through target.
    viewClick.setOnClickListener(null);
    viewClick = null;
  }
}
