/*
 * Reacts to three kinds of events for the PC browser screen. When the auth widget submits
 * credentials, it saves them and reloads the directory on top of the path stack. It is the error
 * consumer of the root load started in onCreate. It observes the view model's load state and shows
 * or hides the loading, auth and load-fail layouts to match. Each instance reads all of its state
 * through the fragment it was built with.
 */
package app.lan.browse;

import android.view.View;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;

import binding.FragmentLanPcBrowserBinding;
import app.transfer.callback.TaskCallback;
import app.lan.model.ItemSelection;
import app.lan.LanDevice;
import app.lan.model.LoadState;
import app.util.logging.TaggedLogger;
import app.session.ActionCallback;
import app.session2.TaskDispatcher;
import store.LanPcAuthStore;

public final class BrowserEventHandler implements io.reactivex.functions.Consumer, LanAuthWidget.AuthListener, Observer<LoadState> {
    public final PcBrowserFragment fragment;

    /**
     * Saves the credentials only when a current source exists, but reloads the top of the path
     * stack either way. With an empty stack it saves the credentials and loads nothing.
     */
    @Override
    public void onAuth(String name, String pwd) {
        SmbBrowseViewModel viewModel = fragment.viewModel;
        LanDevice device = viewModel.currentSource;
        if (device != null) {
            // saveCredentials keys the record by host address, the same key onCreate and the
            // failAuth branch use to look it up. applyAuth then installs the saved credentials in
            // the view model.
            viewModel.applyAuth(LanPcAuthStore.saveCredentials(device.hostAddress, name, pwd));
        }
        // peekLast returns null on an empty deque, so the reload is skipped rather than throwing.
        ItemSelection item = viewModel.pathStack.peekLast();
        if (item != null) {
            // The listing runs on the IO scheduler and results are delivered on the main thread.
            // This is required because the success and error handlers call LiveData.setValue,
            // which only works on the main thread. The mode passed here does not affect subscribe.
            io.reactivex.Single source = io.reactivex.Single.create(new DirLoadOutcomeHandler(viewModel, item, 1))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            TaskDispatcher dispatcher = new TaskDispatcher(viewModel, 5);
            io.reactivex.Single withDispatcher = source.doOnSubscribe(dispatcher);
            // The success handler in mode 1 caches the listing and sets success, but only if the
            // item is still the top of the stack.
            DirLoadStateUpdater successHandler = new DirLoadStateUpdater(viewModel, item, 1);
            io.reactivex.Single withSuccess = withDispatcher.doOnSuccess(successHandler);
            // Any mode other than 0 makes this handler map the error to a failAuth, failBusy,
            // failConnect or fail load state.
            DirLoadOutcomeHandler errorHandler = new DirLoadOutcomeHandler(viewModel, item, 2);
            io.reactivex.Single withError = withSuccess.doOnError(errorHandler);
            ActionCallback mapper = new ActionCallback(5);
            // onErrorReturnItem(-1) turns a failure into the value -1, so the subscriber always
            // gets a value and never an error.
            withError.map(mapper).onErrorReturnItem(-1).subscribe(new TaskCallback(viewModel, 8));
        }
    }

    /**
     * Error consumer for the root load. The failure is only logged, because the load state is set
     * by the load pipeline itself.
     */
    @Override
    public void accept(Object o) {
        fragment.logger.debug("open device fail");
    }

    /**
     * Shows exactly one of the loading, auth and load-fail layouts for the states it handles.
     * success and loading fall through to the shared step at the end that hides the auth and fail
     * layouts.
     */
    @Override
    public void onChanged(LoadState loadState) {
        TaggedLogger logger = fragment.logger;
        logger.debug("load status: " + loadState);
        FragmentLanPcBrowserBinding binding = fragment.binding;
        if (LoadState.success.equals(loadState)) {
            fragment.fileAdapter.setItems(fragment.viewModel.getCurrentEntries());
            binding.loadingLayout.setVisibility(View.GONE);
        } else if (LoadState.loading.equals(loadState)) {
            binding.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            // Requires currentSource to be non-null, because its host address is read without a
            // check. The widget is prefilled with the saved credentials, or with nulls when none
            // are stored.
            if (LoadState.failAuth.equals(loadState)) {
                binding.loadingLayout.setVisibility(View.GONE);
                binding.authWidget.setVisibility(View.VISIBLE);
                binding.loadFailLayout.setVisibility(View.GONE);
                String host = fragment.viewModel.currentSource.hostAddress;
                LanPcAuth auth = LanPcAuthStore.findByPcName(host);
                String name = auth != null ? auth.getName() : null;
                String pwd = auth != null ? auth.getPwd() : null;
                // Only a mask or null is logged in place of the password, so the real password
                // never reaches the log.
                logger.debugFormat("init value, name: %s, pwd: %s", name, pwd != null ? "******" : null);
                binding.authWidget.setCredentials(name, pwd);
                binding.authWidget.setActionTip(null);
                return;
            }
            // Any other failure state, such as failBusy or fail, leaves every layout as it was.
            if (LoadState.failConnect.equals(loadState)) {
                binding.loadingLayout.setVisibility(View.GONE);
                binding.authWidget.setVisibility(View.GONE);
                binding.loadFailLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Reached only for success and loading, so a retry or a successful load clears an earlier
        // auth or fail screen.
        binding.authWidget.setVisibility(View.GONE);
        binding.loadFailLayout.setVisibility(View.GONE);
    }

    public BrowserEventHandler(PcBrowserFragment fragment) {
        this.fragment = fragment;
    }
}
