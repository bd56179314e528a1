/*
 * Loads a directory listing for one target item and turns the result into view-model state. As the
 * Single source, subscribe lists the target's children and emits them or the error. As a consumer,
 * mode 0 caches a successful listing and any other mode maps an error to a load state. Every
 * consumer branch acts only while the target is still the top of the path stack, so results from a
 * directory the user has left are dropped.
 */
package app.lan.browse;

import app.lan.model.ItemSelection;
import app.lan.model.LoadState;

import java.util.List;
import java.util.Objects;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

public final class DirLoadOutcomeHandler implements io.reactivex.functions.Consumer, io.reactivex.SingleOnSubscribe {
    public final int mode;
    public final SmbBrowseViewModel viewModel;
    public final ItemSelection target;

    /**
     * listChildren runs on whatever scheduler the Single is subscribed on. The shown chains put it
     * on the IO scheduler.
     */
    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) {
        SmbBrowseViewModel viewModel = this.viewModel;
        ItemSelection item = this.target;
        try {
            List<ItemSelection> selections = viewModel.listChildren(item);
            emitter.onSuccess(selections);
        } catch (Exception exp) {
            // After disposal the error is logged instead of emitted. On a disposed emitter,
            // onError would route the error to RxJavaPlugins as undeliverable.
            if (emitter.isDisposed()) {
                viewModel.logger.debugFormat("load result fail: " + exp.getClass().getSimpleName());
            } else {
                emitter.onError(exp);
            }
        }
    }

    @Override
    public void accept(Object value) {
        if (0 == this.mode) {
            List<ItemSelection> selections = (List<ItemSelection>) value;
            SmbBrowseViewModel vm = this.viewModel;
            ItemSelection item = this.target;
            // The stale check compares the target with the current top of the path stack. For
            // example, if the user opens a second directory before the first listing returns, the
            // first listing is not stored and does not flip the state to success.
            if (Objects.equals(vm.pathStack.peekLast(), item)) {
                // The cache is keyed by path, and a later load of the same path replaces the
                // earlier entry.
                vm.hostShares.put(item.path, selections);
                vm.loadState.setValue(LoadState.success);
            }
        } else {
            Throwable t = (Throwable) value;
            SmbBrowseViewModel vm = this.viewModel;
            ItemSelection item = this.target;
            if (Objects.equals(vm.pathStack.peekLast(), item)) {
                LoadState state;
                String msg = t.getMessage();
                if (t instanceof SmbAuthException) {
                    state = LoadState.failAuth;
                } else if (t instanceof SmbException && msg != null) {
                    if (msg.contains("as many connections as the computer can accept")) {
                        state = LoadState.failBusy;
                    } else if (msg.contains("Failed to connect")) {
                        state = LoadState.failConnect;
                    } else {
                        t.printStackTrace();
                        state = LoadState.fail;
                    }
                } else {
                    t.printStackTrace();
                    state = LoadState.fail;
                }
                vm.loadState.setValue(state);
            }
        }
    }


    public DirLoadOutcomeHandler(SmbBrowseViewModel viewModel, ItemSelection target, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.target = target;
    }
}
