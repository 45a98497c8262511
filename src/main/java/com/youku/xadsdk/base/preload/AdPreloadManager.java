package com.youku.xadsdk.base.preload;

import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.lorravio.base.util.AdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one click session per landing page: the first click on a page opens its session, later
 * clicks on it join the same one, until release.
 */
public class AdPreloadManager {
    private static final String TAG = "AdPreloadManager";
    private static final AdPreloadManager INSTANCE = new AdPreloadManager();

    private final Map<String, Long> mSessions = new HashMap<>();
    private boolean mPaused;

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    /** The click session of the page, or -1 for an empty URL or while no session may be opened. */
    public synchronized long getClickSessionId(AdvInfo advInfo, String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Long id = mSessions.get(url);
        if (id == null) {
            if (mPaused) {
                return -1;
            }
            id = System.currentTimeMillis();
            mSessions.put(url, id);
        }
        AdLog.debug(TAG, "getClickSessionId: url = " + url + ", ie = " + (advInfo != null ? advInfo.IE : null) + ", id = " + id);
        return id;
    }

    /** Back from a landing page: sessions may be opened again. */
    public synchronized void resumePreload() {
        mPaused = false;
    }

    /** The player is gone: its sessions end. */
    public synchronized void release() {
        mSessions.clear();
        mPaused = true;
    }
}
