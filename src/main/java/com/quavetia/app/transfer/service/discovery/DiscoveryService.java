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
    public Disposable disposable;

    public final IDiscoveryService.Stub binder = new IDiscoveryService.Stub() {

        @Override
        public void startDiscovery(int port) {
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
        channel = manager.initialize(this, getMainLooper(), null);
    }

    public final void createGroup(final int port) {
        if (disposable != null) disposable.dispose();
        disposable = Single.<Boolean>create(new TaskAction(0, manager, channel))
                .flatMap(removed -> Single.create(new CreateGroupAction(manager, channel)))
                .flatMap(created -> {
                    if (!created) throw new Exception("create group fail");
                    return Single.<WifiP2pGroup>create(emitter -> manager.requestGroupInfo(channel, group -> {
                        if (group == null) emitter.onError(new Exception("group info lose"));
                        else emitter.onSuccess(group);
                    }));
                })
                .subscribe((WifiP2pGroup group) -> {
                    WifiP2pConfigData config = new WifiP2pConfigData();
                    config.setMac(group.getOwner() != null ? group.getOwner().deviceAddress : null);
                    config.setName(group.getNetworkName());
                    config.setPin(group.getPassphrase());
                    config.setPort(port);
                    Intent intent = new Intent("DiscoveryService.net.wifi.p2p.created");
                    intent.putExtra("network", config);
                    sendBroadcast(intent);
                }, (Throwable e) -> logger.errorWithThrowable("share net create fail", e));
    }

    public final void removeGroup() {
        if (disposable != null) disposable.dispose();
        disposable = Single.<Boolean>create(new TaskAction(0, manager, channel))
                .subscribe(removed -> logger.debug("share net removed: " + removed),
                        (Throwable e) -> logger.errorWithThrowable("share net remove fail", e));
    }

    @Override
    public IBinder onBind(Intent intent) {
        if ("DiscoveryService.bind".equals(intent.getAction())) {
            return binder;
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        removeGroup();
        super.onDestroy();
    }
}
