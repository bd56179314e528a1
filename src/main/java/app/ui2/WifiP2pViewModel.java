/*
 * ViewModel shared by the Wi-Fi P2P screens. It holds LiveData for the current TransferSession,
 * the requested permissions and the P2P config, plus a main-thread Handler and a no-op session
 * listener. On clearing it detaches and closes any held session, so a connection does not outlive
 * the screens.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.WifiP2pConfigData;

import app.session.TransferSession;
import app.util.logging.TaggedLogger;

// WifiP2P页面各阶段信息共享
public final class WifiP2pViewModel extends ViewModel {

    public final TaggedLogger log = new TaggedLogger(WifiP2pViewModel.class.getSimpleName());

    // 共享Handler
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // WifiP2p连接信息
    public final MutableLiveData<TransferSession> connectionLiveData = new MutableLiveData<>();
    // 权限信息
    public final MutableLiveData<String[]> permissionLiveData = new MutableLiveData<>();
    // 配置：P2PConfig
    public final MutableLiveData<WifiP2pConfigData> configLiveData = new MutableLiveData<>();

    // 创建一个随着VM销毁的监听器对象！
    public final TransferSession.SessionListener listener = new TransferSession.SessionListener() {
        // 暂时不做操作！
        @Override public void onSessionClosed() {} @Override public void onCommand(String[] params) {}
    };

    @Override
    public final void onCleared() {

        // 默认：销毁p2pCore对象
        MutableLiveData<TransferSession> p2POldLiveData = connectionLiveData;

        // Kept in a local, so the session can still be closed after the LiveData is set to null.
        TransferSession p2pClient = p2POldLiveData.getValue();
        // Clears the session's listener and the LiveData value only when a session is held.
        if (p2pClient != null) {
            // 1. 停止掉监听
            p2pClient.listener = null;
            // 2. 清空连接数据
            p2POldLiveData.setValue(null);
        }

        // 3. 如果已经连接了，则进行断开
        if (p2pClient != null && p2pClient.isConnected()) {
            // Closed only while connected; a session that is not connected is left as it is.
            p2pClient.close();
        }
    }
}
