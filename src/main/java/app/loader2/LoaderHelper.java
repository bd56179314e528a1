package app.loader2;

import android.os.Bundle;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.l_2;

import x0.c_2;

/**
 * Entry point for building loader helpers bound to a lifecycle owner.
 */
public abstract class LoaderHelper {

  /**
   * Creates a new {@link LoaderHelperImpl} for the given owner.
   *
   * @param lifecycleOwner The owner of the loaders; it must also be a {@link b0_2}.
   * @return The new instance.
   */
  public static LoaderHelperImpl create(l_2 lifecycleOwner) {
    // The owner is cast to b0_2, so an owner that is not one fails here with ClassCastException.
    return new LoaderHelperImpl(lifecycleOwner, ((b0_2) lifecycleOwner).j());
  }

  /**
   * Callbacks for one loader: creating it from the arguments, receiving its data, and being told
   * when it is reset.
   */
  public interface LoaderCallbacks<D> {
    /**
     * Creates the loader for the given arguments.
     *
     * @param args Any arguments supplied by the caller.
     */
    c_2<D> onCreateLoader(Bundle args);

    /**
     * Called with the data of a loader.
     *
     * @param loader The loader that produced the data.
     * @param data The data of the loader.
     */
    void onLoadFinished(c_2<D> loader, D data);

    /**
     * Called when a loader is reset.
     */
    void onLoaderReset();
  }
}
