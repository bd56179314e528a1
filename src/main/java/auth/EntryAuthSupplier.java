package auth;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.db.entity.TransTask;

import java.io.File;

import app.session.ActionHandler;
import app.session.BaseSession;
import app.session.TransferSession;
import app.transfer.ipc.SessionInfo;
import app.transfer.scan.ScanViewModel;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.util.FileUtils;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import store.TransTaskStore;

/**
 * Extracts the sender's task with the extract code: the task and its resource meta are fetched,
 * and a local receiving task is created from them and attached to the session.
 */
public final class EntryAuthSupplier implements SingleOnSubscribe<TransTaskDir> {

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
    public final void subscribe(SingleEmitter<TransTaskDir> emitter) throws Exception {
        switch (kind) {
            case 1:
            default: {
                String taskJson = (String) session.request("/extract/task", code).blockingGet();
                TransTask remote = BaseSession.gson.fromJson(taskJson, TransTask.class);
                TransResource meta = (TransResource) session.request("/load/trans-resource", null)
                        .map(new ActionHandler(2)).blockingGet();
                viewModel.log.debug("extract task: " + remote.getId());
                ResourceDir resource = ResourceDir.create();
                FileUtils.writeStringToFile(new File(resource.dir, "meta.json"), BaseSession.gson.toJson(meta));
                SessionInfo source = new SessionInfo(remote.getSrcName(), remote.getSrcAvatar(), remote.getSrcId());
                TransTaskDir taskDir = TransTaskDir.create(source, resource.id,
                        DeviceInfo.forLan(remote.getSrcDevice()), null, false);
                // The reload request names the task by the sender's ids, so they are kept.
                taskDir.task.setTaskTime(remote.getTaskTime());
                taskDir.task.setSizeTotal(remote.getSizeTotal());
                TransTaskStore.getDao().update(taskDir.task);
                session.task = taskDir;
                emitter.onSuccess(taskDir);
            }
        }
    }
}
