/*
 * Sends merge-import progress items to the shared ImportViewModel and logs each one at debug level
 * as index/total followed by the item's title.
 */
package app.contactimport;

import android.util.Log;

import com.quavetia.app.transfer.bo.ImportProgress;
import io.reactivex.functions.Consumer;

public final class ImportMergeProgressConsumer implements Consumer<ImportProgress> {

    public final ContactMergeFragment fragment;

    public ImportMergeProgressConsumer(ContactMergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(ImportProgress importProgress) {
        fragment.importViewModel.updateProgress(importProgress);
        // The logged index is the raw value, while updateProgress stores index + 1, so the logged
        // number is one lower than the number the dialog shows.
        Log.d("ImportMerge", "progress: " + importProgress.getIndex() + "/"
                + importProgress.getTotal() + "   " + importProgress.getTitle());
    }
}
