/*
 * On each subscription, asks the Wi-Fi P2P framework for this device's info and lets
 * DeviceInfoForwarder finish the Maybe with the device or with no value.
 */
package app.util;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

public final class P2pDeviceSource implements MaybeOnSubscribe<WifiP2pDevice> {
    public P2pDeviceSource(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        this.manager = manager;
        this.channel = channel;
    }
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    @Override
    public final void subscribe(MaybeEmitter<WifiP2pDevice> emitter) {
        // requestDeviceInfo exists only from API 29.
        manager.requestDeviceInfo(channel, new DeviceInfoForwarder(emitter));
    }
}
