/*
 * Animator listener that calls d() on the snackbar when the animation ends, the same end step
 * FadeOutAnimListener takes.
 */
package snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarHideListener extends AnimatorListenerAdapter {
  public final BaseTransientBottomBar<?> snackbar;

  public SnackbarHideListener(BaseTransientBottomBar<?> snackbar, int event) {
    this.snackbar = snackbar;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    snackbar.d();
  }
}
