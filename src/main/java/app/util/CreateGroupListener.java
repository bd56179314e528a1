/*
 * Maps the outcome of a group creation without a config onto a Boolean Single: true on success, or
 * false with the reason code logged on failure.
 */
package app.util;

import android.net.wifi.p2p.WifiP2pManager;

import io.reactivex.SingleEmitter;

public final class CreateGroupListener implements WifiP2pManager.ActionListener {
    public final SingleEmitter<Boolean> callback;
    public CreateGroupListener(SingleEmitter<Boolean> callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess() {
        callback.onSuccess(true);
    }
    @Override
    public final void onFailure(int reason) {
        P2pLog.logger.debug("create group fail: " + reason);
        callback.onSuccess(false);
    }
}
