/*
 * Runs a bound Android service that hosts a SessionServer for transfers and tracks each transfer's
 * request handler by task id. onCreate creates the notification channel, builds the server with
 * SessionStub as its callback and, if that succeeds, binds DiscoveryService. The discovery binder
 * then arrives asynchronously through discoveryConnection. Clients bound with the bind action get
 * sessionBinder. Its createSession starts a session with a new extract code and its closeSession
 * loads a stored task, so extract and task are alternatives that each call clears. When
 * taskListener hears that a handler was created, it registers the handler, promotes the service to
 * the foreground and broadcasts an open action matched by createActionFilter.
 */
package com.quavetia.app.transfer.service.session;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.TransExtract;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.service.discovery.DiscoveryService;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import exception.ServerStartException;
import app.transfer.ipc.IDiscoveryService;
import app.transfer.ipc.IFtpServer;
import app.transfer.ipc.ISessionService;
import app.transfer.ipc.SessionInfo;
import app.util.logging.TaggedLogger;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import app.transfer.presenter.TransferProgressPresenter;
import server.SessionServer;
import app.session.TransferRequestHandler;
import store.TransTaskStore;

public class SessionService extends Service {

    private final static String NOTIFY_TAG = "FtpSession";
    /**
     * Shared source for the four-digit extract codes made in createSession.
     */
    private final static SecureRandom EXTRACT_RANDOM = new SecureRandom();
    public final TaggedLogger log = new TaggedLogger("SessionService");
    /**
     * Null until discoveryConnection connects and again after the discovery service disconnects;
     * setKeepAlive refuses to run while it is null.
     */
    public IDiscoveryService discoveryService;
    public SessionInfo remoteCallback;
    public TransExtract extract;
    public TransTask task;
    public NotificationManagerCompat notificationHelper;
    public SessionServer server;
    /**
     * Request handlers keyed by task id, filled by taskListener.onTaskCreated and read by the
     * binder methods; a concurrent map lets binder calls read it while handlers are being
     * registered.
     */
    public final ConcurrentHashMap<Long, TransferRequestHandler> tasks = new ConcurrentHashMap<>();
    public final SessionServer.Callback sessionStub = new SessionStub(this);
    public final TaskListener taskListener = new TaskListener() {

        @Override
        public void onTaskCreated(
                TransferRequestHandler handler, TransferProgressPresenter pts) {
            // Registered before the notification work, so the handler stays reachable by task id
            // even if the notification or broadcast below throws.
            tasks.put(pts.taskId, handler);
            try {
                showForegroundNotification(pts.mode, pts.taskId);
                Intent intent = new Intent();
                // One of the two actions matched by createActionFilter; receivers get the session
                // total under res.time and the task id under task.id.
                intent.setAction("SessionService.action.notify.task.open");
                intent.putExtra("res.time", pts.sessionTotal);
                intent.putExtra("task.id", pts.taskId);
                sendBroadcast(intent);
            } catch (Exception e) {
                log.errorWithThrowable("notify exception", e);
            }
        }
    };
    // 会话服务的调用
    public final ISessionService.Stub sessionBinder = new SessionBinder(this) {

        @Override
        public void setKeepAlive(boolean alive) throws RemoteException {
            // Read once into a local so the null check and the call use the same reference, even
            // if onServiceDisconnected clears the field in between.
            IDiscoveryService discovery = discoveryService;
            if (discovery == null) {
                throw new RemoteException("Discovery service not ready");
            }
            if (alive) {
                // Discovery is started with the session server's listening port.
                discovery.startDiscovery(server.port);
            } else {
                discovery.stopDiscovery();
            }
        }

        @Override
        public boolean isSessionActive(long taskId) {
            // False only when no handler is registered; a registered handler that is still
            // connected is closed before true is returned.
            TransferRequestHandler handler = tasks.get(taskId);
            if (handler == null) return false;
            // 已连接时先关闭
            if (handler.isConnected()) handler.close();
            return true;
        }

        @Override
        public IFtpServer getServer(long taskId) {
            TransferRequestHandler handler = tasks.get(taskId);
            if (handler == null) return null;
            // The handler's presenter is returned as the IFtpServer; a missing presenter is only
            // logged, so the caller then receives null just as for an unknown task.
            TransferProgressPresenter pts = handler.transSession;
            if (pts == null) {
                log.error("session task lose, why ?");
            }
            return pts;
        }

        @Override
        public void closeSession(long taskId) throws RemoteException {
            // Refuses with a RemoteException while a handler is registered for this id; otherwise
            // it drops any pending extract code and loads the stored task for that id.
            TransferRequestHandler handler = tasks.get(taskId);
            // 防重连
            if (handler != null) throw new RemoteException("传输已连接，请无重复发起");
            SessionService.this.extract = null;
            task = TransTaskStore.getDao().load(taskId);
        }

        @Override
        public String createSession(SessionInfo callback, long taskId) {
            // Keeps the caller's callback and clears any loaded task, so the new extract code is
            // the only pending session.
            remoteCallback = callback;
            task = null;
            // nextInt(9000) yields 0 to 8999, so the code runs from 1000 (for 0) to 9999 (for
            // 8999) and always has four digits.
            String extractCode =
                    String.valueOf(1000 + EXTRACT_RANDOM.nextInt(9000));
            extract = new TransExtract(taskId, extractCode);
            return extract.extractCode;
        }
    };
    public final ServiceConnection discoveryConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            discoveryService = IDiscoveryService.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            discoveryService = null;
        }
    };

    /**
     * Uses mode as the notification id; tapping the layout's close_layout view or the notification
     * itself opens TransStartActivity for taskId.
     */
    public final void showForegroundNotification(int mode, long taskId) {
        String title = getString(R.string.app_name);
        RemoteViews content = new RemoteViews("com.quavetia.app.transfer", R.layout.notification_layout);
        //点击事件
        Intent intent = TransStartActivity.createLoadTaskIntent(this, taskId);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        content.setOnClickPendingIntent(R.id.close_layout, pendingIntent);
        String message = getString(R.string.notification_message, title);
        // The channel id must match the one registered in onCreate.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "TransService");
        builder.setCustomContentView(content);
        builder.setSmallIcon(R.drawable.icon_bgless_512);
        builder.setContentIntent(pendingIntent);
        builder.setContentText(message);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        Notification notification = builder.build();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The overload taking a service type exists from API 29; earlier versions use the
                // two-argument form.
                startForeground(mode, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(mode, notification);
            }
        } catch (Exception e) {
            // The version check comes first because ForegroundServiceStartNotAllowedException
            // exists only from API 31; it is only logged, and any failure falls through to posting
            // the notification normally under NOTIFY_TAG.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        e instanceof ForegroundServiceStartNotAllowedException) {
                log.debug("not allowed to start foreground service");
            }
            notificationHelper.notify(NOTIFY_TAG, mode, notification);
        }
    }

    @Override
    public final void onCreate() {
        notificationHelper = NotificationManagerCompat.from(this);
        String appName = getString(R.string.app_name);
        String name = getString(R.string.notification_channel, appName);
        String desc = getString(R.string.notification_desc, appName);
        NotificationChannelCompat.Builder builder = new NotificationChannelCompat.Builder("TransService", NotificationManagerCompat.IMPORTANCE_DEFAULT);
        NotificationChannelCompat appChannel;
        builder.setName(name);
        builder.setDescription(desc);
        builder.setShowBadge(false);
        builder.setVibrationEnabled(false);
        appChannel = builder.build();
        // Notification channels exist only from API 26, so the channel is registered only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationHelper.createNotificationChannel(appChannel);
        try {
            // The SessionServer constructor may throw ServerStartException; in that case discovery
            // is never bound.
            server = new SessionServer(sessionStub);
            Intent connect = new Intent(this, DiscoveryService.class);
            connect.setAction("DiscoveryService.bind");
            bindService(connect, discoveryConnection, BIND_AUTO_CREATE);
        } catch (ServerStartException e) {
            log.errorWithThrowable("open session fail", e);
            Toast.makeText(this, "备份服务启动失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        log.debug("SessionService destroy");
        // server is non-null exactly when the bind in onCreate was reached, so the unbind here
        // pairs with it.
        if (server != null) {
            unbindService(discoveryConnection);
            try {
                server.close();
            } catch (IOException e) {
                Log.e("b", "res close fail", e);
            }
        }
    }

    /**
     * 任务打开与关闭广播的过滤器
     */
    public static IntentFilter createActionFilter() {
        IntentFilter innerFilter = new IntentFilter();
        innerFilter.addAction("SessionService.action.notify.task.open");
        innerFilter.addAction("SessionService.action.notify.task.close");
        return innerFilter;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // Only intents with this action get sessionBinder; any other action makes onBind throw.
        if ("SessionService.action.bind.service".equals(action)) {
            return sessionBinder;
        } else {
            throw new UnsupportedOperationException("Not yet implemented");
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags1, int startId) {
        // Keeps Service's default start behaviour.
        return super.onStartCommand(intent, flags1, startId);
    }

    /**
     * The server's callback: connection handlers reach the service through it.
     */
    public static final class SessionStub implements SessionServer.Callback {

        public final SessionService service;

        public SessionStub(SessionService service) {
            this.service = service;
        }
    }

    /**
     * Callback of every TransferRequestHandler of this service.
     */
    public abstract class TaskListener implements TransferRequestHandler.SessionCallback {

        /**
         * Exposes the enclosing service to code that holds only the listener.
         */
        public final SessionService getService() {
            return SessionService.this;
        }

        public abstract void onTaskCreated(TransferRequestHandler handler, TransferProgressPresenter pts);
    }
}
