/*
 * Ends a connect request's Single with true when the framework accepts the connect, or with false
 * and a logged reason code when it refuses; it never signals an error.
 */
package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import io.reactivex.SingleEmitter;

public final class JoinNetListener implements WifiP2pManager.ActionListener {
    public final SingleEmitter<Boolean> callback;
    public JoinNetListener(SingleEmitter<Boolean> callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        callback.onSuccess(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("join net fail: " + reason);
        callback.onSuccess(false);
    }
}
