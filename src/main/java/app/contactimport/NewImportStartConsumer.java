/*
 * Runs when a new-contact stream is subscribed. It marks the import as running, sets total to the
 * number of selected new contacts, and zeroes progress, message and failedCount, so the dialog
 * starts from 0/total.
 */
package app.contactimport;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class NewImportStartConsumer implements Consumer<Disposable> {

    public final ContactNewFragment fragment;

    public NewImportStartConsumer(ContactNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Disposable disposable) {
        ImportViewModel importViewModel = fragment.importViewModel;
        // Reads getNewSelected at subscription time, so selections made later do not change this
        // count.
        int size = fragment.viewModel.getNewSelected().size();
        importViewModel.importing.setValue(Boolean.TRUE);
        // Only a first value; each progress item then replaces it with its own getTotal.
        importViewModel.total = size;
        importViewModel.progress.setValue(0);
        importViewModel.message.setValue(null);
        importViewModel.failedCount = 0;
    }
}
