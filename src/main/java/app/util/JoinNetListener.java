package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import gb.p_2;
import sb.a_2;

/**
 * Reports the connect attempt as true or false. The failure reason code is only logged.
 */
public final class JoinNetListener implements WifiP2pManager.ActionListener {
    public final p_2 callback;
    public JoinNetListener(a_2.a_3 callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        callback.c(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("join net fail: " + reason);
        callback.c(false);
    }
}
