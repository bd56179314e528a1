/*
 * Closes the loading dialog through DialogCloser when any value arrives, ignoring the value; every
 * kind takes the same path, and DialogCloser dismisses at most once.
 */
package app.common;

import io.reactivex.functions.Consumer;

public final class DialogCloserConsumer implements Consumer<Object> {
    public final int kind;
    public final DialogCloser closer;

    public DialogCloserConsumer(DialogCloser closer, int kind) {
        this.kind = kind;
        this.closer = closer;
    }

    @Override
    public void accept(Object result) {
        switch (kind) {
            default:
                closer.close();
        }
    }
}
