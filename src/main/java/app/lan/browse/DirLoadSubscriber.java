/*
 * Single source and error consumer for one directory load. subscribe lists the target's children
 * and emits the list or the error. accept logs the failed path and maps the error to a load state,
 * with the same substring rules used for directory outcomes elsewhere. It has no success branch,
 * so storing results is left to another consumer.
 */
package app.lan.browse;

import app.lan.model.ItemSelection;
import app.lan.model.LoadState;

import app.util.logging.TaggedLogger;

import java.util.List;
import java.util.Objects;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

public final class DirLoadSubscriber implements io.reactivex.SingleOnSubscribe, io.reactivex.functions.Consumer {
    public final SmbBrowseViewModel viewModel;
    public final ItemSelection target;

    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) {
        SmbBrowseViewModel viewModel = this.viewModel;
        ItemSelection item = this.target;
        try {
            List<ItemSelection> selections = viewModel.listChildren(item);
            emitter.onSuccess(selections);
        } catch (Exception exp) {
            // Once the subscriber has disposed, the error is only logged. Emitting it would send
            // it to RxJavaPlugins as undeliverable.
            if (emitter.isDisposed()) {
                viewModel.logger.debugFormat("load result fail: " + exp.getClass().getSimpleName());
            } else {
                emitter.onError(exp);
            }
        }
    }

    @Override
    public void accept(Object o) {
        Throwable t = (Throwable) o;
        SmbBrowseViewModel vm = this.viewModel;
        ItemSelection item = this.target;
        TaggedLogger logger = vm.logger;
        // The failed path is always logged, even when the state update below is skipped because
        // the target is no longer on top.
        logger.debugFormat("open dir fail: " + item.path);
        // Only the directory currently shown may change the load state. A failure from a directory
        // already popped or replaced is ignored.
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


    public DirLoadSubscriber(SmbBrowseViewModel viewModel, ItemSelection target) {
        this.viewModel = viewModel;
        this.target = target;
    }
}
