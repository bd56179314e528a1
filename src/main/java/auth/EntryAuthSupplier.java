/*
 * SingleOnSubscribe that, for every subscriber, builds an ExtractWorker bound to the given
 * session. It hands the extract code and the emitter to TaskCallback kind 1, which emits the
 * result. The view model is used only for logging.
 */
package auth;

import app.extract.ExtractWorker;
import app.login.TaskCallback;
import app.session.TransferSession;
import app.transfer.scan.ScanViewModel;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Extracts the sender's task with the extract code over the connected session (TaskCallback
 * kind 1) and emits the local receiving task.
 */
public final class EntryAuthSupplier implements SingleOnSubscribe {

    public final ScanViewModel viewModel;
    public final TransferSession session;
    public final String code;
    public final int kind;

    public EntryAuthSupplier(ScanViewModel viewModel, TransferSession session, String code, int kind) {
        this.viewModel = viewModel;
        this.session = session;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // Kind 1 and every other value run the same branch.
        switch (kind) {
            case 1:
            default: {
                viewModel.log.debug("extract with code");
                ExtractWorker worker = new ExtractWorker();
                // The worker gets the session as its connection before TaskCallback subscribes, so
                // the extraction runs over that session. The emitter passed on carries success or
                // error back to the subscriber.
                worker.connection = session;
                new TaskCallback(worker, session, code, 1).subscribe(emitter);
            }
        }
    }
}
