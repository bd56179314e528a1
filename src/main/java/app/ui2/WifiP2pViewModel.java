package app.ui2;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.WifiP2pConfigData;

import app.session.TransferSession;
import app.util.logging.TaggedLogger;

// WifiP2P页面各阶段信息共享
public final class WifiP2pViewModel extends y {

    public final TaggedLogger log = new TaggedLogger(WifiP2pViewModel.class.getSimpleName());

    // 共享Handler
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // WifiP2p连接信息
    public final q_2<TransferSession> connectionLiveData = new q_2<>();
    // 权限信息
    public final q_2<String[]> permissionLiveData = new q_2<>();
    // 配置：P2PConfig
    public final q_2<WifiP2pConfigData> configLiveData = new q_2<>();

    // 创建一个随着VM销毁的监听器对象！
    public final TransferSession.SessionListener listener = new TransferSession.SessionListener() {
        // 暂时不做操作！
    };

    @Override
    public final void a() {

        // 默认：销毁p2pCore对象
        q_2<TransferSession> p2POldLiveData = connectionLiveData;

        TransferSession p2pClient = p2POldLiveData.d();
        if (p2pClient != null) {
            // 1. 停止掉监听
            p2pClient.listener = null;
            // 2. 清空连接数据
            p2POldLiveData.j(null);
        }

        // 3. 如果已经连接了，则进行断开
        if (p2pClient != null && p2pClient.isConnected()) {
            p2pClient.disconnect();
        }
    }
}
