/*
 * Turns the outcome of a Wi-Fi P2P cancel-connect request into a Boolean Single result. Success
 * emits true, and failure logs the reason and emits false, so this listener never makes the Single
 * fail.
 */
package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import io.reactivex.SingleEmitter;

public final class CancelConnectListener implements WifiP2pManager.ActionListener {
    public final SingleEmitter<Boolean> callback;
    public CancelConnectListener(SingleEmitter<Boolean> callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        P2pLog.logger.debug("cancel connect success");
        callback.onSuccess(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("cancel connect fail: " + reason);
        callback.onSuccess(false);
    }
}
