package app.link;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.db.entity.TransTask;

import java.io.File;

import app.session.BaseSession;
import app.session.TransferSession;
import app.transfer.ipc.SessionInfo;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.util.FileUtils;
import io.reactivex.functions.Function;
import store.TransTaskStore;

/**
 * Creates the receiving task from the sender's task and resource meta and attaches it to the
 * session.
 */
public final class ResourceMapper implements Function<TransResource, TransTaskDir> {

    public final int kind;
    public final TransferSession api;
    public final TransTask task;

    public ResourceMapper(int kind, TransferSession api, TransTask task) {
        this.kind = kind;
        this.api = api;
        this.task = task;
    }

    @Override
    public final TransTaskDir apply(TransResource meta) throws Exception {
        switch (kind) {
            case 0:
            default: {
                ResourceDir resource = ResourceDir.create();
                FileUtils.writeStringToFile(new File(resource.dir, "meta.json"), BaseSession.gson.toJson(meta));
                SessionInfo source = new SessionInfo(task.getSrcName(), task.getSrcAvatar(), task.getSrcId());
                TransTaskDir taskDir = TransTaskDir.create(source, resource.id,
                        DeviceInfo.forLan(task.getSrcDevice()), null, false);
                // The reload request names the task by the sender's ids, so they are kept.
                taskDir.task.setTaskTime(task.getTaskTime());
                taskDir.task.setSizeTotal(task.getSizeTotal());
                TransTaskStore.getDao().update(taskDir.task);
                api.task = taskDir;
                return taskDir;
            }
        }
    }
}
