/*
 * Animator listener for a snackbar that fades its content out and then calls d() on the snackbar,
 * the same call SnackbarHideListener makes. As the animation starts, the message text and any
 * visible action button go from opaque to transparent over 180 ms with no delay.
 */
package snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class FadeOutAnimListener extends AnimatorListenerAdapter {
  public final BaseTransientBottomBar<?> snackbar;

  public FadeOutAnimListener(BaseTransientBottomBar<?> snackbar, int event) {
    this.snackbar = snackbar;
  }

  @Override
  public void onAnimationStart(Animator animator) {
    // Fade the content out at the start of the animation.
    SnackbarContentLayout content = (SnackbarContentLayout) snackbar.d_3;
    // Alpha is forced to 1 first so the fade always starts fully opaque.
    content.getMessageView().setAlpha(1.0F);
    content.getMessageView().animate().alpha(0.0F).setDuration(180L).setStartDelay(0L).start();
    // A hidden action view is left as it is.
    if (content.getActionView().getVisibility() == View.VISIBLE) {
      content.getActionView().setAlpha(1.0F);
      content.getActionView().animate().alpha(0.0F).setDuration(180L).setStartDelay(0L).start();
    }
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    snackbar.d();
  }
}
