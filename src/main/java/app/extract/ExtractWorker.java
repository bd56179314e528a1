package app.extract;

import app.session.TransferSession;
import app.login.TaskCallback;
import app.util.logging.TaggedLogger;
import io.reactivex.Single;

/**
 * Pulls the sender's task with the extract code over the connected session: /extract/task, then
 * /load/trans-resource (TaskCallback kind 1).
 */
public final class ExtractWorker {
    public final TaggedLogger logger = new TaggedLogger(ExtractWorker.class.getSimpleName());
    public TransferSession connection;

    public Single extract(String code) {
        return Single.create(new TaskCallback(this, connection, code, 1));
    }
}
