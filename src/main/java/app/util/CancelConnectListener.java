package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import gb.p_2;
import sb.a_2;

/**
 * Reports cancel-connect to the callback as true or false. Both outcomes are logged, and a failure
 * includes the reason code.
 */
public final class CancelConnectListener implements WifiP2pManager.ActionListener {
    public final p_2 callback;
    public CancelConnectListener(a_2.a_3 callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        P2pLog.logger.debug("cancel connect success");
        callback.c(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("cancel connect fail: " + reason);
        callback.c(false);
    }
}
