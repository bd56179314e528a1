package com.quavetia.app.transfer.busyness.transfer.build;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.db.entity.Session;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.session.ActionHandler;
import app.session.BaseSession;
import app.session.TransferSession;
import client.SessionFactory;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A connection from this phone (local) to the phone whose code was scanned (remote). It opens the
 * session on the first of the remote's addresses that answers; once the user agrees it becomes a
 * stored Session, whose open connection the session screens find by its id.
 */
public class BuildConnection {

    public static final Map<String, TransferSession> sessions = new ConcurrentHashMap<>();

    public final ServerInfo local, remote;
    public String localIp, remoteIp;
    public TransferSession session;

    public BuildConnection(ServerInfo local, ServerInfo remote) {
        this.local = local;
        this.remote = remote;
    }

    public static TransferSession getSession(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /**
     * Tries the remote's addresses in order; the first one that opens the session and accepts
     * this phone's device report is kept. Emits on the main thread.
     */
    public Single<BuildConnection> tryConnect() {
        return Single.fromCallable(() -> {
            Exception fail = new Exception("连接失败");
            for (String ip : remote.getIps()) {
                TransferSession client = null;
                try {
                    client = SessionFactory.connect(InetAddress.getByName(ip), remote.getPort());
                    boolean auth = (Boolean) client.request("/report/client-dev",
                            BaseSession.gson.toJson(DeviceInfo.forLocalDevice())).map(new ActionHandler(0)).blockingGet();
                    if (auth) {
                        session = client;
                        remoteIp = ip;
                        localIp = ((InetSocketAddress) client.channel.localAddress()).getAddress().getHostAddress();
                        return this;
                    }
                    client.close();
                } catch (Exception e) {
                    if (client != null) client.close();
                    fail = e;
                }
            }
            throw fail;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the session with the remote device and keeps its connection open under the new id.
     */
    public Single<Session> requestSession() {
        return Single.fromCallable(() -> {
            TransferSession client = session;
            if (client == null || !client.isConnected()) {
                throw new Exception("连接已断开");
            }
            ServerInfo.Device device = remote.getDevice();
            Session created = new Session(UUID.randomUUID().toString(), device.brand, device.model,
                    device.name, System.currentTimeMillis());
            SessionRepo.get().saveSession(created);
            sessions.put(created.getSessionId(), client);
            session = null;
            return created;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void refuseBuildConnection() {
        TransferSession client = session;
        session = null;
        if (client != null) client.close();
    }
}
