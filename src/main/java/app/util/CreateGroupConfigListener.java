package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import gb.p_2;
import sb.a_2;

/**
 * Result listener for group creation with a config. Success gives true; failure logs the reason
 * code and gives false.
 */
public final class CreateGroupConfigListener implements WifiP2pManager.ActionListener {
    public final p_2 callback;
    public CreateGroupConfigListener(a_2.a_3 callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        callback.c(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("create group(with config) fail: " + reason);
        callback.c(false);
    }
}
