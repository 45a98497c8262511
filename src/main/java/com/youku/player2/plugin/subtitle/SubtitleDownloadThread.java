package com.youku.player2.plugin.subtitle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.youku.player.subtitle.SubtitleAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a video's online subtitle files into the app's cache ("subtitle/<vid>_<lang>"); each
 * file that arrives is added to SubtitleManager and handed to the handler as message 10001 with
 * its SubtitleItem.
 */
public class SubtitleDownloadThread extends Thread {

    public static final int MSG_SUBTITLE_DOWNLOADED = 10001;

    private final Handler mHandler;
    private final String mVid;
    private final File mDir;
    private final List<SubtitleAttachment> mTasks = new ArrayList<>();
    private volatile boolean mStopped;

    public SubtitleDownloadThread(Context context, Handler handler, String vid) {
        super("SubtitleDownloadThread");
        mHandler = handler;
        mVid = vid;
        mDir = new File(context.getCacheDir(), "subtitle");
    }

    public void setTask(List<SubtitleAttachment> attachments) {
        mTasks.clear();
        if (attachments != null) {
            mTasks.addAll(attachments);
        }
    }

    public void stopSelf() {
        mStopped = true;
        interrupt();
    }

    @Override
    public void run() {
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            return;
        }
        String path = mDir.getAbsolutePath() + "/";
        for (SubtitleAttachment attachment : mTasks) {
            if (mStopped) {
                return;
            }
            if (attachment == null || attachment.url == null || attachment.lang == null) {
                continue;
            }
            int type = "chs".equals(attachment.lang) ? 0 : "cht".equals(attachment.lang) ? 1 : 2;
            SubtitleItem item = new SubtitleItem(mVid, attachment.lang, path, type);
            if (download(attachment.url, new File(item.getFilePath())) && !mStopped) {
                SubtitleManager.addSubtitle(item);
                Message.obtain(mHandler, MSG_SUBTITLE_DOWNLOADED, item).sendToTarget();
            }
        }
    }

    private boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mStopped) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                }
            }
            return target.length() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
