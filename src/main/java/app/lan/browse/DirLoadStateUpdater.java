/*
 * Consumer that updates the view model around one directory load. Mode 0 pushes the target onto
 * the path stack and starts loading. Any other mode stores a received listing and marks success,
 * but only while the target is still on top of the stack.
 */
package app.lan.browse;

import app.lan.model.ItemSelection;
import app.lan.model.LoadState;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedDeque;

public final class DirLoadStateUpdater implements io.reactivex.functions.Consumer {
    public final int mode;
    public final SmbBrowseViewModel viewModel;
    public final ItemSelection target;

    @Override
    public void accept(Object object) {
        SmbBrowseViewModel vm = this.viewModel;
        ItemSelection item = this.target;
        if (0 == this.mode) {
            // Mode 0 pushes the target and then publishes the new size. Because fileCount
            // observers copy the stack, they see the pushed item. Going from 1 to 2 items, for
            // example, publishes 2.
            ConcurrentLinkedDeque<ItemSelection> pathStack = vm.pathStack;
            pathStack.addLast(item);
            vm.fileCount.setValue(pathStack.size());
            // loading is set after fileCount, so the breadcrumb refresh happens before the spinner
            // shows.
            vm.loadState.setValue(LoadState.loading);
        } else {
            List<ItemSelection> selections = (List<ItemSelection>) object;
            // If the user has already moved to another directory, the listing is discarded and the
            // load state is left untouched.
            if (Objects.equals(vm.pathStack.peekLast(), item)) {
                vm.hostShares.put(item.path, selections);
                vm.loadState.setValue(LoadState.success);
            }
        }
    }

    public DirLoadStateUpdater(SmbBrowseViewModel vm, ItemSelection item, int mode) {
        this.mode = mode;
        this.viewModel = vm;
        this.target = item;
    }
}
