package com.youku.service.download.v2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadEventConsumeService;
import com.youku.service.download.DownloadInfo;

/**
 * Tells the app what the download engine did, by broadcast (task created or deleted, finished,
 * thumbnail saved, all requested tasks created) and by status-bar notifications.
 */
public class DownloadNotifier {
    static final String CHANNEL = "download";
    private static final DownloadNotifier instance = new DownloadNotifier();

    public static DownloadNotifier getInstance() {
        return instance;
    }

    private Context context() {
        return ServiceLocator.context;
    }

    private void send(Intent intent) {
        Context context = context();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /** Task events also go to the service that keeps the danmaku of cached videos. */
    private void sendTaskEvent(String action, String vid) {
        Intent intent = new Intent(action);
        intent.putExtra("vid", vid);
        send(intent);
        Context context = context();
        if (context != null) {
            try {
                context.startService(new Intent(intent).setClass(context, DownloadEventConsumeService.class));
            } catch (Exception e) {
            }
        }
    }

    public void sendTaskCreate(String vid) {
        sendTaskEvent("com.youku.service.download.ACTION_TASK_CREATE", vid);
    }

    public void sendTaskDelete(String vid) {
        sendTaskEvent("com.youku.service.download.ACTION_TASK_DELETE", vid);
    }

    public void sendCreateAllReady() {
        send(new Intent("com.youku.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY"));
    }

    public void sendThumbnailComplete() {
        send(new Intent("com.youku.service.download.ACTION_THUMBNAIL_COMPLETE"));
    }

    public void sendDownloadFinish(String vid) {
        Intent intent = new Intent("com.youku.service.download.ACTION_DOWNLOAD_FINISH");
        intent.putExtra("videoid", vid);
        send(intent);
    }

    private NotificationManager manager() {
        Context context = context();
        if (context == null) {
            return null;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    private Notification.Builder builder(String title, String text, int icon) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context(), CHANNEL) : new Notification.Builder(context());
        return builder.setSmallIcon(icon).setContentTitle(title).setContentText(text);
    }

    /** Progress of one task, under the task's own id; without a task only when showWhenNull. */
    public void showDownloadNotification(DownloadInfo info, String title, String text, boolean ongoing, boolean showWhenNull) {
        NotificationManager nm = manager();
        if (nm == null || (info == null && !showWhenNull)) {
            return;
        }
        Notification.Builder builder = builder(title, text, android.R.drawable.stat_sys_download).setOngoing(ongoing);
        if (info != null) {
            builder.setProgress(100, (int) info.getProgress(), false);
        }
        nm.notify(info == null ? CHANNEL.hashCode() : info.videoid.hashCode(), builder.build());
    }

    /** One notification for a show whose requested episodes are all cached. */
    public void showDownloadedNotification(String title, String showName, String text) {
        NotificationManager nm = manager();
        if (nm == null) {
            return;
        }
        nm.notify(String.valueOf(showName).hashCode(),
                builder(title, showName == null ? text : showName + " " + text, android.R.drawable.stat_sys_download_done).build());
    }
}
