package app.link;

import com.quavetia.app.transfer.db.entity.TransTask;

import app.session.BaseSession;
import io.reactivex.functions.Function;

public final class TaskMapper implements Function<String, TransTask> {

    public final int kind;

    public TaskMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final TransTask apply(String json) {
        switch (kind) {
            case 0:
            default:
                // The sender's task as /extract/task returns it.
                return BaseSession.gson.fromJson(json, TransTask.class);
        }
    }
}
