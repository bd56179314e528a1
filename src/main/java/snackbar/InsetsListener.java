package snackbar;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import j0.k0_2;
import j0.o_2;

public final class InsetsListener implements o_2 {

  public final BaseTransientBottomBar<?> snackbar;

  public InsetsListener(BaseTransientBottomBar<?> snackbar) {
    this.snackbar = snackbar;
  }

  @Override
  public k0_2 a(View view, k0_2 insets) {
    snackbar.i = insets.a();
    snackbar.j = insets.b();
    snackbar.k = insets.c();
    snackbar.h();
    return insets;
  }
}
