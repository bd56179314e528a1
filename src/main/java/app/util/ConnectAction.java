package app.util;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;

import gb.r_2;
import sb.a_2;

/**
 * Connects to the peer described by conf. The outcome reaches the callback as true or false
 * through JoinNetListener.
 */
public final class ConnectAction implements r_2<Boolean> {
    public ConnectAction(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pConfig conf) {
        this.manager = manager;
        this.channel = channel;
        this.conf = conf;
    }
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    public final WifiP2pConfig conf;
    @Override
    public final void c(a_2.a_3 callback) {
        final JoinNetListener listener = new JoinNetListener(callback);
        manager.connect(channel, conf, listener);
    }
}
