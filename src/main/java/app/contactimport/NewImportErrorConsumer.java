/*
 * Ends a failed new-contact import by calling finish with a fixed failure message and printing the
 * stack trace.
 */
package app.contactimport;

import io.reactivex.functions.Consumer;

public final class NewImportErrorConsumer implements Consumer<Throwable> {

    public final ContactNewFragment fragment;

    public NewImportErrorConsumer(ContactNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) {
        // Setting finished to true also makes the dialog's observer dismiss it.
        fragment.importViewModel.finish("导入失败");
        throwable.printStackTrace();
    }
}
