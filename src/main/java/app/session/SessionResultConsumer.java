/*
 * Reacts to a boolean result for a transfer session: true opens the task directory for the stored
 * path time and attaches it to the session, while false leaves the session unchanged. A failure to
 * open propagates as a TransException.
 */
package app.session;

import app.transfer.task.TransTaskDir;

import io.reactivex.functions.Consumer;

import transfer.error.TransException;

public final class SessionResultConsumer implements Consumer {
    public final TransferSession session;
    public final long pathTime;

    public SessionResultConsumer(TransferSession session, long pathTime) {
        this.session = session;
        this.pathTime = pathTime;
    }

    @Override
    public final void accept(Object obj) throws TransException {
        boolean value = ((Boolean) obj).booleanValue();
        TransferSession session = this.session;
        if (value) {
            TransTaskDir result = TransTaskDir.open(pathTime);
            session.task = result;
        }
    }
}
