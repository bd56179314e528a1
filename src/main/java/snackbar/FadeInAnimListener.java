/*
 * Animator listener for a snackbar that fades its content in and then calls e() on the snackbar,
 * the same call SnackbarShowListener makes. As the animation starts, the message text and any
 * visible action button go from transparent to opaque over 180 ms after a 70 ms delay.
 */
package snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class FadeInAnimListener extends AnimatorListenerAdapter {
  public final BaseTransientBottomBar<?> snackbar;

  public FadeInAnimListener(BaseTransientBottomBar<?> snackbar) {
    this.snackbar = snackbar;
  }

  @Override
  public void onAnimationStart(Animator animator) {
    // Fade the content in at the start of the animation.
    SnackbarContentLayout content = (SnackbarContentLayout) snackbar.d_3;
    // Alpha is forced to 0 first so the fade always begins fully transparent.
    content.getMessageView().setAlpha(0.0F);
    content.getMessageView().animate().alpha(1.0F).setDuration(180L).setStartDelay(70L).start();
    // A hidden action view is left as it is.
    if (content.getActionView().getVisibility() == View.VISIBLE) {
      content.getActionView().setAlpha(0.0F);
      content.getActionView().animate().alpha(1.0F).setDuration(180L).setStartDelay(70L).start();
    }
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    snackbar.e();
  }
}
