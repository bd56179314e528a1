package app.dialog;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import app.transfer.ipc.ISessionService;
import app.transfer.presenter.ProgressSegment;

import com.quavetia.app.transfer.bo.TaskReloadReq;
import com.quavetia.app.transfer.bo.WifiP2pConfigData;

/**
 * Groups six final q_2 holders, one per transfer value type. Each is created together with the
 * view model and is never reassigned.
 */
public final class TransferViewModel extends y {

    public final q_2<ISessionService> profileData = new q_2<>();

    public final q_2<Long> durationData = new q_2<>();

    public final q_2<ProgressSegment> statusData = new q_2<>();

    public final q_2<String> titleData = new q_2<>();

    public final q_2<TaskReloadReq> reloadData = new q_2<>();

    public final q_2<WifiP2pConfigData> wifiConfigData = new q_2<>();

    public TransferViewModel() {
        super();
    }
}
