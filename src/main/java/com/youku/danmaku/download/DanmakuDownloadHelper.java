package com.youku.danmaku.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.service.ServiceLocator;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the danmaku of cached videos in step with the cache: a video joining the cache is queued
 * for its danmaku file ("<app files>/danmaku/<vid>.zip"), a video leaving it loses that file.
 */
public class DanmakuDownloadHelper {
    static final String PREFS = "danmaku_download";
    static final String KEY_PENDING = "pending";
    private static final DanmakuDownloadHelper instance = new DanmakuDownloadHelper();

    public static DanmakuDownloadHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ServiceLocator.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The danmaku file of a cached video. */
    public static File getDanmakuFile(Context context, String vid) {
        File base = context.getExternalFilesDir(null);
        return new File(new File(base != null ? base : context.getFilesDir(), "danmaku"), vid + ".zip");
    }

    public synchronized void onTaskCreate(String vid) {
        Set<String> pending = new HashSet<String>(prefs().getStringSet(KEY_PENDING, new HashSet<String>()));
        if (pending.add(vid)) {
            prefs().edit().putStringSet(KEY_PENDING, pending).commit();
        }
    }

    public synchronized void onTaskDelete(String vid) {
        Set<String> pending = new HashSet<String>(prefs().getStringSet(KEY_PENDING, new HashSet<String>()));
        if (pending.remove(vid)) {
            prefs().edit().putStringSet(KEY_PENDING, pending).commit();
        }
        File file = getDanmakuFile(ServiceLocator.context, vid);
        if (file.exists()) {
            file.delete();
        }
    }
}
