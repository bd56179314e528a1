/*
 * Creates a Wi-Fi P2P group when its Single is subscribed. It picks the framework call by platform
 * level and reports the outcome as true or false through the matching listener.
 */
package app.util;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class CreateGroupAction implements SingleOnSubscribe<Boolean> {
    public CreateGroupAction(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        this.manager = manager;
        this.channel = channel;
    }
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;

    @Override
    public final void subscribe(SingleEmitter<Boolean> callback) {
        // From API 29 the group gets its own random name and passphrase through a config, while
        // older devices let the framework choose them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // separate ids for the network name and the passphrase
            final String id = RandomIds.randomHexId();
            final String key = RandomIds.randomHexId();
            // For example, ids "ab12" and "cd34" give the name "DIRECT-ab12" and the passphrase "pwcd34".
            final String s = String.format("DIRECT-%s", id);
            final String p = String.format("pw%s", key);
            // The builder throws IllegalArgumentException for a name or passphrase it does not
            // accept, so the id length matters; an exception thrown inside subscribe reaches the
            // Single as an error, not as false.
            final WifiP2pConfig cfg = new WifiP2pConfig.Builder()
                    .setNetworkName(s)
                    .setPassphrase(p)
                    .build();
            manager.createGroup(channel, cfg, new CreateGroupConfigListener(callback));
        } else {
            manager.createGroup(channel, new CreateGroupListener(callback));
        }
    }
}
