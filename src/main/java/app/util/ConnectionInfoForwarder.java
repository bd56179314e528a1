/*
 * Passes the connection info from the Wi-Fi P2P framework straight to a Single as its one success
 * value, with no filtering or null check.
 */
package app.util;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import io.reactivex.SingleEmitter;

public final class ConnectionInfoForwarder implements WifiP2pManager.ConnectionInfoListener {
    public final SingleEmitter<WifiP2pInfo> callback;
    public ConnectionInfoForwarder(SingleEmitter<WifiP2pInfo> callback) {
        this.callback = callback;
    }
    @Override
    public final void onConnectionInfoAvailable(WifiP2pInfo info) {
        callback.onSuccess(info);
    }
}
