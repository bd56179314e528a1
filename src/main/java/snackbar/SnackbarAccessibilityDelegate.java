package snackbar;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarAccessibilityDelegate extends j0.a_2 {

  public final BaseTransientBottomBar<?> snackbar;

  public SnackbarAccessibilityDelegate(BaseTransientBottomBar<?> snackbar) {
    this.snackbar = snackbar;
  }

  @Override
  public void d(View host, k0.b_2 info) {
    super.d(host, info);
    info.a(AccessibilityNodeInfo.ACTION_DISMISS);
    info.a.setDismissable(true);
  }

  @Override
  public boolean g(View host, int action, Bundle args) {
    if (action == AccessibilityNodeInfo.ACTION_DISMISS) {
      snackbar.a();
      return true;
    }

    return super.g(host, action, args);
  }
}
