package com.quavetia.app.transfer.page.session;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.busyness.transfer.build.BuildConnection;
import com.quavetia.app.transfer.db.entity.Session;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.session.BaseSession;
import app.session.TransferSession;
import io.netty.buffer.ByteBuf;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * One stored session (by its id): the remote device's name and, every 5 seconds, whether its
 * connection still answers and how long the answer took. The session's connection carries the
 * downloads of the save screens.
 */
public class VModelSession extends ViewModel {

    public final String sessionId;
    public final MutableLiveData<String> sessionName = new MutableLiveData<>();
    public final MutableLiveData<HeartBeat> heartBeat = new MutableLiveData<>();
    public final CompositeDisposable disposables = new CompositeDisposable();

    public VModelSession(String sessionId) {
        this.sessionId = sessionId;
        disposables.add(Observable.fromCallable(() -> {
            Session session = sessionId == null ? null : SessionRepo.get().getSession(sessionId);
            return session == null ? "" : TextUtils.isEmpty(session.getRemoteDeviceName())
                    ? session.getRemoteDeviceModel() : session.getRemoteDeviceName();
        }).subscribeOn(Schedulers.io()).subscribe(name -> sessionName.postValue(name.isEmpty() ? null : name),
                Throwable::printStackTrace));
        disposables.add(Observable.interval(0, 5, TimeUnit.SECONDS, Schedulers.io())
                .map(tick -> beat())
                .subscribe(heartBeat::postValue, Throwable::printStackTrace));
    }

    public final HeartBeat beat() {
        TransferSession client = getClient();
        if (client == null || !client.isConnected()) {
            return new HeartBeat(-1);
        }
        long start = SystemClock.elapsedRealtime();
        try {
            client.request("/report/client-dev", BaseSession.gson.toJson(DeviceInfo.forLocalDevice()))
                    .timeout(5, TimeUnit.SECONDS).blockingGet();
        } catch (Exception e) {
            return new HeartBeat(-1);
        }
        return new HeartBeat(SystemClock.elapsedRealtime() - start);
    }

    /**
     * Requests one item over the session's connection and writes the bytes of the answer to out,
     * reporting each chunk's size. Blocks until the item is complete.
     */
    public final void download(String path, Object request, OutputStream out, Consumer<Integer> onBytes) throws Exception {
        TransferSession client = getClient();
        if (client == null) {
            throw new IOException("会话未连接");
        }
        Observable<ByteBuf> source = client.requestWithTimeout(3600, path, BaseSession.gson.toJson(request));
        source.blockingForEach(buf -> {
            int size = buf.readableBytes();
            buf.readBytes(out, size);
            onBytes.accept(size);
        });
    }

    public final String getSessionId() {
        return sessionId;
    }

    /**
     * The session's open connection, or null once it is closed or was made before a restart.
     */
    public final TransferSession getClient() {
        TransferSession client = BuildConnection.getSession(sessionId);
        return client != null && client.isConnected() ? client : null;
    }

    public final void observeSessionName(LifecycleOwner owner, Observer<String> observer) {
        sessionName.observe(owner, observer);
    }

    public final void observeHeartBeat(LifecycleOwner owner, Observer<HeartBeat> observer) {
        heartBeat.observe(owner, observer);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }

    /**
     * The answer time of one check in milliseconds; -1 when the connection did not answer.
     */
    public static class HeartBeat {

        public final long delay;

        public HeartBeat(long delay) {
            this.delay = delay;
        }

        public boolean isFail() {
            return delay < 0;
        }

        public String delayMessage() {
            return String.format(Locale.CHINA, "延迟 %d ms", delay);
        }
    }
}
