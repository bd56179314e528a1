/*
 * Handles events of a LAN download task, choosing the behaviour by the kind fixed at construction.
 * With kind 0 it builds a foreground notification for the task and posts it through the task's
 * hosting LanTransService. With any other kind it treats the accepted value as a Throwable and
 * logs it.
 */
package lantransfer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.service.lan.LanDownloadTask;
import com.quavetia.app.transfer.service.lan.LanTransService;

import io.reactivex.functions.Consumer;

public final class LanDownloadNotifier implements Consumer {
    public final int kind;
    public final LanDownloadTask transTask;

    public LanDownloadNotifier(LanDownloadTask task, int kind) {
        this.kind = kind;
        this.transTask = task;
    }

    @Override
    public final void accept(Object value) {
        // Fields are read into locals once. The kind 0 branch ignores the accepted value and uses
        // only the task's own state.
        int kind = this.kind;
        LanDownloadTask transTask = this.transTask;

        switch (kind) {
            case 0: {
                // 下载开始：显示前台通知，点击后打开下载页面
                String remoteName = transTask.taskRecord.task.getSrcDevice();
                LanDownloadTask.TaskHost host = transTask.host;
                LanTransService service = (LanTransService) host.getService();
                Intent intent = new Intent(service, LanDownloadActivity.class);
                // NEW_TASK is added because the intent is started from a service context rather
                // than an activity; the action and the "task.id" extra let the opened page find
                // this task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("LanDownloadActivity.load.task");
                intent.putExtra("task.id", transTask.taskId);
                PendingIntent activity = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                String title = remoteName + "共享下载中";
                RemoteViews views = new RemoteViews("com.quavetia.app.transfer", R.layout.notification_layout);
                // The same PendingIntent is wired to the close_layout view of the custom layout
                // and to the notification body, so tapping either one opens the download page.
                views.setOnClickPendingIntent(R.id.close_layout, activity);
                views.setTextViewText(R.id.running_title, title);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "LanService");
                builder.setContent(views);
                builder.setSmallIcon(R.drawable.ic_logo);
                builder.setContentIntent(activity);
                builder.setContentTitle(title);
                builder.setWhen(System.currentTimeMillis());
                builder.setShowWhen(false);
                Notification built = builder.build();
                service.startForegroundSafely(transTask.notificationId, built, "download");
                return;
            }
            default: {
                // Any kind other than 0 casts the value to Throwable, so a value of another type
                // would fail here with ClassCastException. Only the exception's simple class name
                // goes to the debug log, while the full trace goes to standard error.
                Throwable e = (Throwable) value;
                transTask.log.debug("download work fail by ".concat(e.getClass().getSimpleName()));
                e.printStackTrace();
                return;
            }
        }
    }
}
