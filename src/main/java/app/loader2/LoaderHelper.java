package app.loader2;

import android.os.Bundle;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

import androidx.loader.content.Loader;

/**
 * Entry point for building loader helpers bound to a lifecycle owner.
 */
public abstract class LoaderHelper {

  /**
   * Creates a new {@link LoaderHelperImpl} for the given owner.
   *
   * @param lifecycleOwner The owner of the loaders; it must also be a {@link ViewModelStoreOwner}.
   * @return The new instance.
   */
  public static LoaderHelperImpl create(LifecycleOwner lifecycleOwner) {
    // The owner is cast to ViewModelStoreOwner, so an owner that is not one fails here with ClassCastException.
    return new LoaderHelperImpl(lifecycleOwner, ((ViewModelStoreOwner) lifecycleOwner).getViewModelStore());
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
    Loader<D> onCreateLoader(Bundle args);

    /**
     * Called with the data of a loader.
     *
     * @param loader The loader that produced the data.
     * @param data The data of the loader.
     */
    void onLoadFinished(Loader<D> loader, D data);

    /**
     * Called when a loader is reset.
     */
    void onLoaderReset();
  }
}
