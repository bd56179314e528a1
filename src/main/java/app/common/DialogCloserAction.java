package app.common;

import io.reactivex.functions.Consumer;

/**
 * On an error the loading dialog is closed; the error itself goes on to the subscriber.
 */
public final class DialogCloserAction implements Consumer<Throwable> {
    public final int kind;
    public final DialogCloser closer;

    public DialogCloserAction(DialogCloser closer, int kind) {
        this.kind = kind;
        this.closer = closer;
    }

    @Override
    public void accept(Throwable error) {
        switch (kind) {
            default:
                closer.close();
        }
    }
}
