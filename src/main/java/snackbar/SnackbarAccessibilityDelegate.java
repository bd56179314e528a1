/*
 * Makes a snackbar dismissible through accessibility services: the node advertises the dismiss
 * action and is marked dismissable, and performing that action calls the snackbar's dismiss.
 */
package snackbar;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarAccessibilityDelegate extends AccessibilityDelegateCompat {

  public final BaseTransientBottomBar<?> snackbar;

  public SnackbarAccessibilityDelegate(BaseTransientBottomBar<?> snackbar) {
    this.snackbar = snackbar;
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
    // Default node info is filled first, so the dismiss action adds to it rather than replacing
    // it.
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.addAction(AccessibilityNodeInfo.ACTION_DISMISS);
    // The dismissable flag is set on the platform node unwrapped from the compat wrapper.
    info.unwrap().setDismissable(true);
  }

  @Override
  public boolean performAccessibilityAction(View host, int action, Bundle args) {
    if (action == AccessibilityNodeInfo.ACTION_DISMISS) {
      snackbar.dismiss();
      return true;
    }

    // Any other action keeps its default handling.
    return super.performAccessibilityAction(host, action, args);
  }
}
