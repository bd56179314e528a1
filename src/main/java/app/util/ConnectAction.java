/*
 * Each time the Single is subscribed, this starts a Wi-Fi P2P connect with the stored config and
 * leaves JoinNetListener to finish the Single with true or false.
 */
package app.util;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class ConnectAction implements SingleOnSubscribe<Boolean> {
    public ConnectAction(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pConfig conf) {
        this.manager = manager;
        this.channel = channel;
        this.conf = conf;
    }
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    public final WifiP2pConfig conf;
    @Override
    public final void subscribe(SingleEmitter<Boolean> callback) {
        final JoinNetListener listener = new JoinNetListener(callback);
        // The Single completes only when the framework calls the listener back, and a refused
        // connect becomes false rather than an error.
        manager.connect(channel, conf, listener);
    }
}
