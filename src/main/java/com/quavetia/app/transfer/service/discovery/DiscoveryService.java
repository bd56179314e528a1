/*
 * Exposes startDiscovery and stopDiscovery through an IDiscoveryService binder. Both calls hop to
 * the main thread, where createGroup or removeGroup runs a chain of Single steps on the
 * WifiP2pManager channel. Only one chain is kept in disposable, and starting either kind disposes
 * the previous one. On success createGroup fills a WifiP2pConfigData from the group info and the
 * given port and broadcasts it; failures are only logged. onDestroy runs removeGroup.
 */
package com.quavetia.app.transfer.service.discovery;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;

import com.quavetia.app.transfer.bo.WifiP2pConfigData;

import app.session2.TaskAction;
import app.transfer.ipc.IDiscoveryService;
import app.util.CreateGroupAction;
import app.util.logging.TaggedLogger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Creates the Wi-Fi Direct group the receiver joins and broadcasts its config, with the session
 * server's port, as "DiscoveryService.net.wifi.p2p.created" (extra "network").
 */
public class DiscoveryService extends Service {

    public final TaggedLogger logger = new TaggedLogger("DiscoveryService");
    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    /**
     * Holds the latest create or remove chain. It is replaced on each request, so a stale creation
     * cannot broadcast after a newer request.
     */
    public Disposable disposable;

    public final IDiscoveryService.Stub binder = new IDiscoveryService.Stub() {

        @Override
        public void startDiscovery(int port) {
            // Binder calls arrive on binder threads; moving them to the main thread keeps every
            // use of disposable and the manager on one thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> createGroup(port));
        }

        @Override
        public void stopDiscovery() {
            AndroidSchedulers.mainThread().scheduleDirect(() -> removeGroup());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        // The channel's callbacks are delivered on the main looper, and no listener for channel
        // loss is given.
        channel = manager.initialize(this, getMainLooper(), null);
    }

    @SuppressWarnings("unchecked")
    public final void createGroup(final int port) {
        if (disposable != null) disposable.dispose();
        // The result of this first step is discarded: the flatMap below starts group creation
        // whatever Boolean it yields, while an error here skips creation.
        Single<Boolean> removed = Single.create(new TaskAction(0, manager, channel));
        Single<WifiP2pGroup> created = removed
                .flatMap((Boolean r) -> Single.create(new CreateGroupAction(manager, channel)))
                .flatMap((Boolean ok) -> {
                    // A false result becomes an error, so it reaches the logging handler instead
                    // of a broadcast.
                    if (!ok) throw new Exception("create group fail");
                    return Single.create((SingleEmitter<WifiP2pGroup> emitter) -> manager.requestGroupInfo(channel, group -> {
                        // A null group from requestGroupInfo also ends the chain as an error.
                        if (group == null) emitter.onError(new Exception("group info lose"));
                        else emitter.onSuccess(group);
                    }));
                });
        disposable = created.subscribe((WifiP2pGroup group) -> {
            WifiP2pConfigData config = new WifiP2pConfigData();
            // Without an owner device the mac stays null; the group's passphrase is sent as the
            // pin.
            config.setMac(group.getOwner() != null ? group.getOwner().deviceAddress : null);
            config.setName(group.getNetworkName());
            config.setPin(group.getPassphrase());
            config.setPort(port);
            Intent intent = new Intent("DiscoveryService.net.wifi.p2p.created");
            intent.putExtra("network", config);
            sendBroadcast(intent);
        }, (Throwable e) -> logger.errorWithThrowable("share net create fail", e));
    }

    @SuppressWarnings("unchecked")
    public final void removeGroup() {
        // Disposing first stops a pending creation, so it cannot broadcast after removal was
        // requested.
        if (disposable != null) disposable.dispose();
        Single<Boolean> removed = Single.create(new TaskAction(0, manager, channel));
        disposable = removed.subscribe((Boolean r) -> logger.debug("share net removed: " + r),
                (Throwable e) -> logger.errorWithThrowable("share net remove fail", e));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binds only for the "DiscoveryService.bind" action; any other intent makes onBind throw.
        if ("DiscoveryService.bind".equals(intent.getAction())) {
            return binder;
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Removes the group before the service goes away.
        removeGroup();
        super.onDestroy();
    }
}
