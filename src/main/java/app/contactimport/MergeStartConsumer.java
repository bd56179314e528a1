/*
 * Runs when a merge stream is subscribed. It marks the import as running, sets total to the number
 * of selected merge contacts, and zeroes progress, message and failedCount before any progress
 * item arrives.
 */
package app.contactimport;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class MergeStartConsumer implements Consumer<Disposable> {
    public final ContactMergeFragment fragment;

    public MergeStartConsumer(ContactMergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Disposable disposable) {
        ImportViewModel importViewModel = fragment.importViewModel;
        // Reads the selection when the stream is subscribed, so selections made later do not
        // change this count.
        int size = fragment.viewModel.getMergeSelected().size();
        importViewModel.importing.setValue(Boolean.TRUE);
        // Only a first value; updateProgress replaces it with the stream's getTotal.
        importViewModel.total = size;
        importViewModel.progress.setValue(0);
        importViewModel.message.setValue(null);
        importViewModel.failedCount = 0;
    }
}
