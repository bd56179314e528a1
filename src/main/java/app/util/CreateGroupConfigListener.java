/*
 * Reports a group creation made with an explicit config. Success emits true, and failure logs the
 * framework reason code and emits false, so the Single never fails here.
 */
package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import io.reactivex.SingleEmitter;

public final class CreateGroupConfigListener implements WifiP2pManager.ActionListener {
    public final SingleEmitter<Boolean> callback;
    public CreateGroupConfigListener(SingleEmitter<Boolean> callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        callback.onSuccess(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("create group(with config) fail: " + reason);
        callback.onSuccess(false);
    }
}
