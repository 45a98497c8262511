package com.lib.downloader.manager;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lib.downloader.info.RPPDTaskInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class RPPDTaskTools {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    /** A new task for an app package url, saved under Downloads; null for an empty url. */
    public static RPPDTaskInfo createYouKuDTaskInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RPPDTaskInfo info = new RPPDTaskInfo();
        info.setUniqueId(NEXT_ID.incrementAndGet());
        info.setDUrl(url);
        info.setTime(System.currentTimeMillis());
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = info.getUniqueId() + ".apk";
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        info.setLocalPath(new File(dir, name).getPath());
        return info;
    }
}
