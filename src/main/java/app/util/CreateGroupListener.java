package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import gb.p_2;
import sb.a_2;

/**
 * Result listener for the default group creation used before Android 10. Success gives true;
 * failure is logged and gives false.
 */
public final class CreateGroupListener implements WifiP2pManager.ActionListener {
    public final p_2 callback;
    public CreateGroupListener(a_2.a_3 callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        callback.c(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("create group fail: " + reason);
        callback.c(false);
    }
}
