package app.dialog;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.ipc.ISessionService;
import app.transfer.presenter.ProgressSegment;

import com.quavetia.app.transfer.bo.TaskReloadReq;
import com.quavetia.app.transfer.bo.WifiP2pConfigData;

/**
 * Groups six final MutableLiveData holders, one per transfer value type. Each is created together with the
 * view model and is never reassigned.
 */
public final class TransferViewModel extends ViewModel {

    public final MutableLiveData<ISessionService> profileData = new MutableLiveData<>();

    public final MutableLiveData<Long> durationData = new MutableLiveData<>();

    public final MutableLiveData<ProgressSegment> statusData = new MutableLiveData<>();

    public final MutableLiveData<String> titleData = new MutableLiveData<>();

    public final MutableLiveData<TaskReloadReq> reloadData = new MutableLiveData<>();

    public final MutableLiveData<WifiP2pConfigData> wifiConfigData = new MutableLiveData<>();

    public TransferViewModel() {
        super();
    }
}
