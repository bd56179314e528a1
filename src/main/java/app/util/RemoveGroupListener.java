package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import gb.p_2;
import sb.a_2;

/**
 * Reports group removal to the callback as true or false. A failure also logs the platform reason
 * code.
 */
public final class RemoveGroupListener implements WifiP2pManager.ActionListener {
    public final p_2 callback;
    public RemoveGroupListener(a_2.a_3 callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        callback.c(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("remove group fail: " + reason);
        callback.c(false);
    }
}
