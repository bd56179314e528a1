package app.loader2;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * Runs the loaders of one owner through androidx's LoaderManager, which keeps them in the given
 * ViewModelStore and delivers their data while the owner is started.
 */
public final class LoaderHelperImpl extends LoaderHelper {

  public final LoaderManager loaderManager;

  public LoaderHelperImpl(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
    this.loaderManager = LoaderManager.getInstance(new Owner(lifecycleOwner, viewModelStore));
  }

  /**
   * Starts the loader with this id, or reconnects to the one already running.
   */
  public <D> Loader<D> initLoader(int id, Bundle args, final LoaderCallbacks<D> callbacks) {
    return loaderManager.initLoader(id, args, new LoaderManager.LoaderCallbacks<D>() {
      @Override
      public Loader<D> onCreateLoader(int loaderId, Bundle loaderArgs) {
        return callbacks.onCreateLoader(loaderArgs);
      }

      @Override
      public void onLoadFinished(Loader<D> loader, D data) {
        callbacks.onLoadFinished(loader, data);
      }

      @Override
      public void onLoaderReset(Loader<D> loader) {
        callbacks.onLoaderReset();
      }
    });
  }

  public void destroyLoader(int id) {
    loaderManager.destroyLoader(id);
  }

  static final class Owner implements LifecycleOwner, ViewModelStoreOwner {
    final LifecycleOwner lifecycleOwner;
    final ViewModelStore viewModelStore;

    Owner(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
      this.lifecycleOwner = lifecycleOwner;
      this.viewModelStore = viewModelStore;
    }

    @Override
    public Lifecycle getLifecycle() {
      return lifecycleOwner.getLifecycle();
    }

    @Override
    public ViewModelStore getViewModelStore() {
      return viewModelStore;
    }
  }
}
