/*
 * Ends a failed merge stream by calling finish with a fixed failure message and printing the stack
 * trace.
 */
package app.contactimport;

import io.reactivex.functions.Consumer;

public final class MergeErrorConsumer implements Consumer<Throwable> {

    public final ContactMergeFragment fragment;

    public MergeErrorConsumer(ContactMergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) {
        // finished is set before errorMessage, so the dialog's dismiss observer runs first.
        fragment.importViewModel.finish("导入失败");
        throwable.printStackTrace();
    }
}
