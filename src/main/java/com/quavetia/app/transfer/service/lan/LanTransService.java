/*
 * Runs the Android service that creates and keeps the LAN download and upload tasks, keyed by the
 * task id the client puts in the bind Intent. onBind picks the download or upload map by action
 * prefix, reuses the task already stored under that id or creates and stores a new one, and
 * returns the task object itself as the binder the client calls. Each task reaches back into the
 * service through downloadListener or uploadListener to post or cancel notifications, enter or
 * leave the foreground, remove itself from its map and ask the service to stop once that map is
 * empty. onCreate builds the notifier, the notification channel and the media scanner that
 * download tasks receive.
 */
package com.quavetia.app.transfer.service.lan;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.quavetia.app.transfer.R;

import app.transfer.types.ErrorCode;
import app.util.logging.TaggedLogger;

import counter.IdCounter;

import transfer.error.TransException;

import java.util.HashMap;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * --------------------------
 * <br>Description: 局域网传输的前台服务
 * <br>
 * 所有下载/上传任务，均由该服务启动
 * <br>--------------------------
 */
public class LanTransService extends Service {

    public final TaggedLogger logger = new TaggedLogger("LanTransService");
    /**
     * Built in onCreate and handed to every download task created afterwards.
     */
    public MediaScannerConnection mediaScanner;
    /**
     * Keyed by the client's task id; an entry leaves only through the task's removeTask callback.
     */
    public final HashMap<Long, LanDownloadTask> downloadTasks = new HashMap<>();
    public final HashMap<Long, LanUploadTask> uploadTasks = new HashMap<>();
    public NotificationManagerCompat notifier;
    /**
     * The only id for which the callbacks' stopForeground leaves the foreground state; any other
     * id is ignored.
     */
    public final static int DEFAULT_ID = 0;


    /**
     * 上传任务的服务端回调
     */
    public final LanUploadTask.ServiceHandle uploadListener = new LanUploadTask.ServiceHandle() {

        @Override
        public void startForeground(int notifyId, Notification notify, String channelId) {
            // Goes through startForegroundSafely so that a refused foreground start still shows
            // the notification.
            startForegroundSafely(notifyId, notify, channelId);
        }

        @Override
        public void stopForeground(boolean remove, int id) {
            if (id == DEFAULT_ID) {
                LanTransService.this.stopForeground(remove);
            }
        }

        @Override
        public void removeTask(long id) {
            // Removing by id that is not present leaves the map unchanged.
            uploadTasks.remove(id);
            logger.debug("upload task removed: " + id);
        }

        @Override
        public Context getService() {
            return LanTransService.this;
        }

        @Override
        public void shutdown() {
            // stopSelf only ends the started state; while clients remain bound the system keeps
            // the service alive.
            if (uploadTasks.isEmpty()) {
                logger.debug("no more upload tasks, stop service ...");
                stopSelf();
            }
        }
    };


    /**
     * 下载任务的服务端回调
     */
    public final LanDownloadTask.TaskHost downloadListener = new LanDownloadTask.TaskHost() {

        @Override
        public void notify(int id, Notification notify, String chanelId) {
            // The channel argument goes unread here, because the Notification already names its
            // own channel.
            notifier.notify(id, notify);
        }

        @Override
        public void cancelNotify(int id) {
            notifier.cancel(id);
        }

        @Override
        public void startForeground(int notifyId, Notification notify, String channel) {
            startForegroundSafely(notifyId, notify, channel);
        }

        @Override
        public void stopForeground(boolean remove, int id) {
            if (id == DEFAULT_ID) {
                LanTransService.this.stopForeground(remove);
            }
        }

        @Override
        public void removeTask(long id) {
            logger.debug("download task removed: " + id);
            downloadTasks.remove(id);
        }

        @Override
        public Context getService() {
            return LanTransService.this;
        }

        @Override
        public void broadAuthFail(long taskId, String message) {
            // Reports an authentication failure to the task's screen with ErrorCode.auth.code.
            broadDownloadFail(taskId, ErrorCode.auth.code, message);
        }

        @Override
        public void broadConnectionFail(long taskId, String message) {
            broadDownloadFail(taskId, ErrorCode.connect.code, message);
        }

        @Override
        public void shutdown() {
            if (downloadTasks.isEmpty()) {
                logger.debug("no more download tasks, stop service ..");
                stopSelf();
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // A bind Intent without this extra uses id -1, so all such binds share one entry per map.
        final long taskId = intent.getLongExtra("key.taskId", -1);
        String action = intent.getAction();
        // A null action becomes an empty string, which matches neither prefix and falls through to
        // return null.
        action = action == null ? "" : action;

        logger.debugFormat("bind service: %d, %s", taskId, action);
        IdCounter idCounter = IdCounter.Holder.INSTANCE;
        // Only the prefix is checked, so any suffix after it selects the download branch.
        if (action.startsWith("LanTransService.action.bind.download.")) {
            // 根据任务id获取对应实例，如果不存在，则创建后返回
            // 注意：客户端必须要确保任务已经被取消/完成，才能传入完全相同的数据来创建新任务，否则还是相同任务
            if(downloadTasks.containsKey(taskId)){
                return  downloadTasks.get(taskId);
            }

            try {
                // The shared counter is incremented before use, so each new task of either kind
                // gets a distinct base: with count at 0 the first task gets 1 + 888 = 889 and the
                // next gets 890.
                int baseId =  ++idCounter.count + 888;
                LanDownloadTask task = new LanDownloadTask(this.downloadListener, taskId, getContentResolver(), mediaScanner, baseId);
                // Stored before returning, so a later bind with the same id gets this same
                // instance.
                downloadTasks.put(taskId, task);
                return task;
            } catch (TransException e) {
                // The failure is shown to the user and logged, then control falls through to
                // return null, so the client receives no binder.
                Toast.makeText(this, "加载任务失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }


        } else if (action.startsWith("LanTransService.action.bind.upload.")) {
            // 传入同样的任务id，则返回已有的任务
            if (uploadTasks.containsKey(taskId)) {
                return uploadTasks.get(taskId);
            }

            try {
                int baseId =  ++idCounter.count + 888;
                LanUploadTask task = new LanUploadTask(this.uploadListener, taskId, getContentResolver(), baseId);
                uploadTasks.put(taskId, task);
                return task;
            } catch (TransException e) {
                Toast.makeText(this, "加载任务失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        // Reached for an unrecognised action or when creating the task threw TransException.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        notifier = NotificationManagerCompat.from(this);

        // 创建通知渠道
        final String appName = getString(R.string.app_name);
        final String channelName = getString(R.string.notification_channel_lan, appName);
        final String channelDesc = getString(R.string.notification_desc, appName);
        // The id "LanService" is the channel that notifications posted by this service are
        // expected to use.
        NotificationChannelCompat.Builder config = new NotificationChannelCompat.Builder("LanService", NotificationManagerCompat.IMPORTANCE_DEFAULT);
        config.setName(channelName);
        config.setDescription(channelDesc);
        config.setShowBadge(false);
        config.setVibrationEnabled(false);
        NotificationChannelCompat channel = config.build();
        // Notification channels exist only from Android 8.0, so the channel is registered only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifier.createNotificationChannel(channel);
        }

        // Only constructs the connection with the logging listener; nothing here connects it.
        mediaScanner = new MediaScannerConnection(this, mediaScanListener);
        logger.debug("service created");
    }

    /**
     * Tells the download screen of taskId why the download stopped (an ErrorCode code and a
     * message for the user).
     */
    public void broadDownloadFail(long taskId, int code, String message) {
        Intent intent = new Intent("LanTransService.broad.download.fail");
        // Setting the package keeps the broadcast inside this app, so only its own receivers get
        // the failure.
        intent.setPackage(getPackageName());
        intent.putExtra("key.taskId", taskId);
        intent.putExtra("key.code", code);
        intent.putExtra("key.message", message);
        sendBroadcast(intent);
    }

    public void startForegroundSafely(int id, Notification notify, String channel) {

        try {
            // From Android 10 the foreground start also declares the data-sync service type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(id, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                logger.debug("start notify success ..");
            } else {
                startForeground(id, notify);
                logger.debug("start notify success in old version");
            }
        } catch (Exception e) {
            logger.debug("start foreground fail: ".concat(e.getClass().getSimpleName()));
            // The exception class exists only from Android 12, so the SDK check must come before
            // the instanceof test.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException) {
                logger.debug("not allowed to start foreground service");
            }

            // 无法启动前台服务时，退回为普通通知
            this.notifier.notify(channel, id, notify);
        }
    }

    /**
     * Both callbacks only log; scan results are not passed on.
     */
    public final MediaScannerConnection.MediaScannerConnectionClient mediaScanListener = new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onMediaScannerConnected() {
            logger.debug("media scan ready");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            logger.debug("scan -> " + uri);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
