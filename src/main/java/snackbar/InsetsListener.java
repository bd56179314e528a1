/*
 * Records a snackbar view's bottom, left and right system window insets in the snackbar's i, j and
 * k fields, then calls its h() method; the top inset is not recorded.
 */
package snackbar;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {

  public final BaseTransientBottomBar<?> snackbar;

  public InsetsListener(BaseTransientBottomBar<?> snackbar) {
    this.snackbar = snackbar;
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
    snackbar.i = insets.getSystemWindowInsetBottom();
    snackbar.j = insets.getSystemWindowInsetLeft();
    snackbar.k = insets.getSystemWindowInsetRight();
    snackbar.h();
    // The insets are returned unchanged, so they are not consumed here.
    return insets;
  }
}
