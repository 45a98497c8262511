package com.youku.phone.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.youku.pad.R;
import com.youku.service.download.DownloadInfoUtil;
import com.youku.service.download.v2.FileDownloader;
import com.youku.vo.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the phone screens' downloads: the segment list of a video, its playlist, info file,
 * cover and status-bar notification.
 */
public class DownloadUtils {
    static final String CHANNEL = "download";

    /** A notification whose view shows a download's icon, progress, state and title. */
    public static Notification createNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_sys_download).build();
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        return notification;
    }

    /** Fetches the video's segment list (addresses, sizes, durations) into the record. */
    public static boolean getDownloadData(DownloadInfo info) {
        try {
            if (!com.youku.service.download.v2.DownloadUtils.fetchSegments(info, 2)) {
                return false;
            }
        } catch (Exception e) {
            info.setExceptionId(2);
            return false;
        }
        int count = info.segInfos.size();
        info.segsUrl = new String[count];
        info.segsSize = new long[count];
        for (int i = 0; i < count; i++) {
            info.segsUrl[i] = info.segInfos.get(i).url;
            info.segsSize[i] = info.segInfos.get(i).size;
        }
        info.segCount = count;
        if (info.segId <= 0) {
            info.segId = 1;
        }
        info.segUrl = null;
        return true;
    }

    /** Where a segment address leads after redirects; the address itself when it does not move. */
    public static String getLocation(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(15000);
            int code = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null) {
                return location;
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return url;
    }

    public static boolean makeDownloadInfoFile(DownloadInfo info) {
        return DownloadInfoUtil.makeDownloadInfoFile(info);
    }

    /** The playlist "youku.m3u8" of the segment files "<n>.<postfix>". */
    public static boolean makeM3U8File(DownloadInfo info) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        int max = 0;
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < info.segCount; i++) {
            int seconds = info.segsSeconds != null && i < info.segsSeconds.length ? info.segsSeconds[i] : 0;
            max = Math.max(max, seconds);
            body.append("#EXTINF:").append(seconds).append(",\n")
                    .append(info.savePath).append(i + 1).append('.').append(DownloadInfo.FORMAT_POSTFIX[info.format]).append('\n');
        }
        sb.append("#EXT-X-TARGETDURATION:").append(max).append('\n').append(body).append("#EXT-X-ENDLIST\n");
        try {
            FileOutputStream out = new FileOutputStream(new File(info.savePath, "youku.m3u8"));
            try {
                out.write(sb.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Saves the cover as "<savePath>1.png" in the background. */
    public static void createVideoThumbnail(final String imgUrl, final String savePath) {
        if (imgUrl == null || savePath == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new FileDownloader(imgUrl, new File(savePath, "1.png"), null).run();
                } catch (Exception e) {
                }
            }
        }, "VideoThumbnail").start();
    }
}
