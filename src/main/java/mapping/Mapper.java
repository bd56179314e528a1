/*
 * Serves as an RxJava Function and Consumer; both methods switch on kind, but each switch has only
 * a default path, so every kind behaves alike.
 */
package mapping;

import java.io.File;

import app.transfer.save.TransferViewModel;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class Mapper implements Function, Consumer {

    public final int kind;

    public Mapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        switch (kind) {
            case 4:
            default: {
                // The saved extra file of a request; a missing file counts as a failed save.
                File file = (File) o;
                // Maps a File to whether it exists, so both null and a missing file become false.
                return file != null && file.exists();
            }
        }
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 9:
            default: {
                // Logs each completed transfer value through the view model's logger.
                TransferViewModel.LOG.debug("trans complete: " + o);
                return;
            }
        }
    }
}
