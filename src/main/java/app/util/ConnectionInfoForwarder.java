package app.util;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import gb.p_2;
import sb.a_2;

/**
 * Passes each connection-info result, unchanged, to the callback given at construction.
 */
public final class ConnectionInfoForwarder implements WifiP2pManager.ConnectionInfoListener {
    public final p_2 callback;
    public ConnectionInfoForwarder(a_2.a_3 callback) {
        this.callback = callback;
    }
    @Override
    public final void onConnectionInfoAvailable(WifiP2pInfo info) {
        callback.c(info);
    }
}
