/*
 * Sends an import stream's progress items to the shared ImportViewModel and, on completion, calls
 * finish with a null message to mark the run finished with no error.
 */
package app.contactimport;

import com.quavetia.app.transfer.bo.ImportProgress;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class ContactNewImportCallback implements Consumer<ImportProgress>, Action {

    public final ContactNewFragment fragment;

    public ContactNewImportCallback(ContactNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(ImportProgress importProgress) {
        // importViewModel is read when the call is made, so the fragment's onCreate must have run
        // first.
        fragment.importViewModel.updateProgress(importProgress);
    }

    @Override
    public void run() {
        fragment.importViewModel.finish(null);
    }
}
