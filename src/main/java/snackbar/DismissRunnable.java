/*
 * Runnable whose run calls d() on its owner's a field, so that call can be queued and run later.
 */
package snackbar;

public final class DismissRunnable implements Runnable {
  public final com.google.android.material.snackbar.e_2 owner;

  public DismissRunnable(com.google.android.material.snackbar.e_2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.a.d();
  }
}
