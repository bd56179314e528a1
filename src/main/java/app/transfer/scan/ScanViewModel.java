/*
 * Keeps the scan-create flow's session for the fragment's lifetime and closes it when cleared,
 * unless a task holds it or it is no longer connected.
 */
package app.transfer.scan;

import androidx.lifecycle.ViewModel;

import app.util.logging.TaggedLogger;

import app.session.TransferSession;

public final class ScanViewModel extends ViewModel {

    public final TaggedLogger log = new TaggedLogger(ScanViewModel.class.getSimpleName());
    /**
     * Starts null; ExtractConsumer fails the extract while it is still null.
     */
    public TransferSession connection;

    public ScanViewModel() {
        this.connection = null;
    }

    @Override
    public final void onCleared() {
        TransferSession connection = this.connection;
        if(connection != null) {
            // only release a live connection that no task has taken over
            if(connection.task == null && connection.isConnected()) {
                log.debug("release connection");
                connection.close();
            }
        }
    }
}
