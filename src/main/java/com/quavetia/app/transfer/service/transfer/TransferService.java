/*
 * Runs a local transfer server inside an Android service and gives bound components access to it
 * through a binder. onCreate builds the notification first, then tries the ports in testPorts in
 * order and keeps the first TransferServer whose constructor does not throw; if none succeeds, a
 * toast is shown and transferServer stays null. An intent with the foreground action moves the
 * service to the foreground with that notification, and the notification's close button sends the
 * close action that takes it out again, with notificationShow tracking which state applies.
 * onDestroy shuts the server down and clears the field. Every binder method except isRunning calls
 * into transferServer, so each needs a running server, which isRunning reports.
 */
package com.quavetia.app.transfer.service.transfer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.mobile.auth.R;
import com.quavetia.app.base.utils.Logger;
import com.quavetia.app.transfer.MainActivity;
import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.busyness.transfer.build.BuildConnection;

public class TransferService extends Service {
    /**
     * Tried in this order by startServer, so 8080 is preferred and 23458 is the last one tried.
     */
    public static final int[] testPorts = new int[]{8080, 23456, 23457, 23458};
    /**
     * Returned to every onBind caller; as an inner class it reads whatever transferServer holds at
     * call time.
     */
    public final IBinder localBinder = new LocalBinder();
    /**
     * Null when no port could be used, when the package lookup failed, or after onDestroy.
     */
    public TransferServer transferServer;
    public NotificationManager notificationMgr;
    public Notification notification;
    /**
     * True while the service is in the foreground with notification id 888; it keeps a repeated
     * foreground action from calling startForeground again.
     */
    public boolean notificationShow = false;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Built before the server starts because onStartCommand passes this notification straight
        // to startForeground.
        buildNotification();
        try {
            PackageManager manager = getPackageManager();
            // The package info is needed only for the APK source directory that the server is
            // given.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            transferServer = startServer(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached with null if the package lookup failed or every port in testPorts threw.
        if (transferServer == null) {
            Log.d("ServerService", "start server fail.");
            Toast.makeText(this, getString(R.string.main_msg_startServerFail), Toast.LENGTH_SHORT).show();
        }
    }

    public final void buildNotification() {
        String appName = getString(R.string.app_name);
        // 创建通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通道名称
            String channelName = getString(R.string.notificationChannel_channelName, appName);
            // 通道描述, 显示在设置页面
            String channelDesc = getString(R.string.notificationChannel_channelDesc, appName);
            // The channel id "transferService" must match the id given to
            // NotificationCompat.Builder below, or the notification has no channel on 8.0 and
            // later.
            NotificationChannel chan = new NotificationChannel("transferService", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setDescription(channelDesc);
            notificationMgr.createNotificationChannel(chan);
        }
        // Flags shared by both PendingIntents; FLAG_IMMUTABLE exists only from API 23, so older
        // versions get 0.
        final int mutable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0 以上使用 FLAG_IMMUTABLE 标志
            mutable = PendingIntent.FLAG_IMMUTABLE;
        } else {
            mutable = 0;
        }
        // notification 关闭按钮
        RemoteViews remoteViews = new RemoteViews("com.quavetia.app.transfer", R.layout.view_notification);
        {
            final Intent buttonClickIntent = new Intent(this, TransferService.class);
            buttonClickIntent.setAction("TransferService.notification.close");
            // The close button delivers the close action back to this service's onStartCommand
            // rather than opening an activity.
            final PendingIntent buttonClickPendingIntent = PendingIntent.getService(this, 0, buttonClickIntent, mutable);
            remoteViews.setOnClickPendingIntent(R.id.v_button, buttonClickPendingIntent);
        }
        // notification 点击事件
        final Intent clickIntent = new Intent(this, MainActivity.class);
        String notificationTicker = getString(R.string.notificationChannel_ticker, appName);
        final PendingIntent clickPendingIntent = PendingIntent.getActivity(this, 0, clickIntent, mutable);
        // The timestamp is hidden, and the when field is reset each time the service goes
        // foreground.
        notification = new NotificationCompat.Builder(this, "transferService")
                .setCustomContentView(remoteViews)
                .setSmallIcon(R.drawable.ic_app_transform)
                .setContentIntent(clickPendingIntent)
                .setTicker(notificationTicker)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .build();
    }

    /**
     * A constructor that throws marks the port as unusable: the exception is printed and the next
     * port is tried. For example, if 8080 is taken, 23456 is tried next; the method returns null
     * once all four fail.
     */
    public final TransferServer startServer(PackageInfo info) {
        String srcDir = info.applicationInfo.sourceDir;
        for (int testPort : testPorts) {
            try {
                // The callback lets the server ask later for the content resolver and the APK path
                // captured here.
                TransferServer server = new TransferServer(testPort, new TransferServer.ResourceCallback() {
                    @Override
                    public ContentResolver getResolver() {
                        return TransferService.this.getContentResolver();
                    }

                    @Override
                    public String getAppSourceDir() {
                        return srcDir;
                    }
                });
                Log.d("ServerService", "start server at port " + testPort);
                return server;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Starts the service, or reaches it if it is already running, with the foreground action
     * handled in onStartCommand.
     */
    public static void beForeground(Context context) {
        Intent intent = new Intent(context, TransferService.class);
        intent.setAction("TransferService.notification.foreground");
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int rs = super.onStartCommand(intent, flags, startId);
        // A null intent arrives when the system restarts the service; there is no action to
        // handle.
        if (intent == null) return rs;
        final String action = intent.getAction();
        Logger.d("ServerService", "action: " + action);
        if ("TransferService.notification.close".equals(action)) {
            // Leaves the foreground and removes notification 888, so a later foreground action can
            // show it again.
            stopForeground(true);
            notificationMgr.cancel(888);
            notificationShow = false;
        } else if ("TransferService.notification.foreground".equals(action)) {
            if (!notificationShow) {
                // Refreshes the timestamp on the shared notification object before reposting it.
                notification.when = System.currentTimeMillis();
                startForeground(888, notification);
                notificationShow = true;
            } else {
                Logger.d("already show notification ...");
            }
        }
        return rs;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared even if destroy is interrupted, so isRunning reports false
        // afterwards.
        if (transferServer != null) {
            try {
                transferServer.destroy();
                Log.d("ServerService", "close service success.");
            } catch (InterruptedException e) {
                Log.d("ServerService", "close service exception.");
                e.printStackTrace();
            }
            transferServer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    public class LocalBinder extends Binder implements ITransferService {
        private LocalBinder() {}

        @Override
        public ServerInfo refreshKey() {
            // This call and the two below require a non-null transferServer, as reported by
            // isRunning.
            return transferServer.refreshKey();
        }

        @Override
        public ServerInfo getKey() {
            return transferServer.getLocalKey();
        }

        @Override
        public boolean isRunning() {
            return transferServer != null;
        }

        @Override
        public void waitForSessionBuildRequest(BuildConnection callback) {
            transferServer.waitForSessionBuildRequest(callback);
        }
    }
}
