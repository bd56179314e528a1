/*
 * Ends a merge import stream by calling finish with no error message and logging completion.
 */
package app.contactimport;

import android.util.Log;

import io.reactivex.functions.Action;

public final class MergeCompleteAction implements Action {
    public final ContactMergeFragment fragment;

    public MergeCompleteAction(ContactMergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null message means the run ended without an error.
        fragment.importViewModel.finish(null);
        Log.d("ImportMerge", "import complete ");
    }
}
