package handlers;

import android.widget.Toast;

import extract.ExtractCodePage;
import io.reactivex.functions.Consumer;

/**
 * A failed code extraction (kind 4): shows the reason and clears the typed code for a new try.
 */
public final class ErrorConsumer implements Consumer<Throwable> {
    public final ExtractCodePage page;
    public final int kind;

    public ErrorConsumer(ExtractCodePage page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        if (page.getContext() != null) {
            Toast.makeText(page.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        page.inputDigits.clear();
        page.refreshInput();
    }
}
