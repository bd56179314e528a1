/*
 * Animator listener that calls e() on the snackbar when the animation ends, the same end step
 * FadeInAnimListener takes.
 */
package snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarShowListener extends AnimatorListenerAdapter {
  public final BaseTransientBottomBar<?> snackbar;

  public SnackbarShowListener(BaseTransientBottomBar<?> snackbar) {
    this.snackbar = snackbar;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    snackbar.e();
  }
}
