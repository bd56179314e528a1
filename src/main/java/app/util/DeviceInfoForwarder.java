package app.util;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import io.reactivex.MaybeEmitter;

/**
 * Delivers one device-query result to the emitter.
 */
public final class DeviceInfoForwarder implements WifiP2pManager.DeviceInfoListener {
    public final MaybeEmitter<WifiP2pDevice> sink;
    public DeviceInfoForwarder(MaybeEmitter<WifiP2pDevice> sink) {
        this.sink = sink;
    }
    @Override
    public final void onDeviceInfoAvailable(WifiP2pDevice device) {
        final MaybeEmitter<WifiP2pDevice> emitter = this.sink;
        // A Maybe cannot emit null, so no device means completing without a value.
        if (device == null) {
            emitter.onComplete();
        } else {
            emitter.onSuccess(device);
        }
    }
}
