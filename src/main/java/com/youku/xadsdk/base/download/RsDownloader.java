/*
 * Keeps at most one RsDownloadSession per session type, all using the ad cache directory unless
 * another path is given. Callers create a session, add items and then start it, each step by type;
 * items for a type with no session are dropped. setVideoPlaying turns playback state and the
 * configured cache restriction mode into image and video permission flags. These flags are pushed
 * to every live session and used for sessions created later. The constructor initialises the
 * downloader library before any session creates its queue.
 */
package com.youku.xadsdk.base.download;

import com.taobao.downloader.api.DLFactory;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.FileUtils2;
import com.youku.lorravio.config.AdConfigCenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载广告内容管理器。Resource Downloader.
 *
 */
public class RsDownloader {
    private static final String TAG = "RsDownloader";

    private static volatile RsDownloader sInstance;

    /**
     * Sessions stay in this map after they end on their own, until endSession or a new
     * createSession for the same type removes them.
     */
    private Map<Integer, RsDownloadSession> sessionMap = new ConcurrentHashMap<>();
    private String cachePath;

    //是否为播放模式。1. true：播放中;2. false：非播放中
    private boolean videoPlaying = false;

    // 视频是否允许下载
    private boolean videoDownloadAllowed = true;
    // 图片是否允许下载
    private boolean imageDownloadAllowed = true;

    /**
     * volatile 保证了当前最新值被加载
     * synchronized 保证了单个线程初始化
     */
    public static RsDownloader getInstance() {
        if(sInstance == null) {
            synchronized (RsDownloader.class) {
                if(sInstance == null) {
                    sInstance = new RsDownloader();
                    AdLog.debug(TAG, "getInstance: new sInstance = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    private RsDownloader() {
        DLFactory.getInstance().init(AppHolder.getApplication());
        cachePath = FileUtils2.getAdpCacheDirPath();
    }

    /**
     * 创建一个新的管理Session。
     */
    public RsDownloadSession createSession(int sessionType, RsDownloadSession.SessionCallback cb) {
        return createSession(sessionType, cachePath, cb);
    }

    /**
     * Ends and replaces any existing session of the same type, so the previous session reports its
     * result before the new one is registered.
     */
    public synchronized RsDownloadSession createSession(int sessionType, String setPath, RsDownloadSession.SessionCallback cb) {
        endSession(sessionType);
        RsDownloadSession session = new RsDownloadSession(sessionType, setPath);
        // 控制在下载Session中，对图片和视频下载的允许状态
        session.setDownloadAllowed(imageDownloadAllowed, videoDownloadAllowed);
        // The flags were applied just before this line, while the session had not started, so they
        // only set its fields and start no download.
        session.setSessionCallback(cb);
        AdLog.debug(TAG, "newSession: sessionType = " + sessionType + ", session = " + session);
        sessionMap.put(sessionType, session);
        return session;
    }

    /**
     * 添加待下载的RS。
     */
    public void addDownloadItem(int sessionType, RsItemInfo itemInfo) {
        // Returns silently when the type has no session, so items added before createSession are
        // lost.
        RsDownloadSession session = sessionMap.get(sessionType);
        AdLog.debug(TAG, "addDownloadItem: sessionType = " + sessionType + ", item = " + itemInfo);
        if (session != null) {
            session.addItem(itemInfo);
        }
    }

    /**
     * 开始下载RS列表中的广告RS。
     */
    public void startSession(int sessionType) {
        RsDownloadSession session = sessionMap.get(sessionType);
        AdLog.debug(TAG, "startSession: sessionType = " + sessionType + ", session = " + session);
        if (session != null) {
            session.startSession();
        }
    }

    /**
     * 如果任务都下载完了或者界面销毁后，需要及时结束Session，防止Handler泄漏了。
     */
    public void endSession(int sessionType) {
        RsDownloadSession session = sessionMap.get(sessionType);
        AdLog.debug(TAG, "endSession: sessionType = " + sessionType + ", session = " + session);
        if (session != null) {
            // Session teardown runs first; it is skipped if the session already ended itself, and
            // the map entry is removed either way.
            session.endSession();
            sessionMap.remove(sessionType);
        }
    }

    /**
     * 根据视频播放状态和缓存限制模式，动态控制图片和视频的下载。
     * 1. 非播放中：图片和视频都允许下载。
     * 2. 播放中：模式2全部允许，模式1仅允许图片，其他模式全部禁止。
     */
    public synchronized void setVideoPlaying(boolean isVideoPlaying) {
        // Read on every call, so a change to the configured mode takes effect the next time
        // playback state is set.
        int cacheRestrictMode = AdConfigCenter.getInstance().getCacheRestriction();
        AdLog.debug(TAG, "setVideoPlaying: mIsVideoPlaying = " + videoPlaying +
                ", isVideoPlaying = " + isVideoPlaying + ", cacheRestrictMode = " + cacheRestrictMode);
            this.videoPlaying = isVideoPlaying;
            if (this.videoPlaying) {
                if (cacheRestrictMode == 2) {
                    // 全部打开
                    imageDownloadAllowed = true;
                    videoDownloadAllowed = true;
                } else if (cacheRestrictMode == 1) {
                    //仅下载图片
                    imageDownloadAllowed = true;
                    videoDownloadAllowed = false;
                } else {
                    imageDownloadAllowed = false;
                    videoDownloadAllowed = false;
                }
            } else {
                imageDownloadAllowed = true;
                videoDownloadAllowed = true;
            }
            // 重新设置Session
            for (Map.Entry<Integer, RsDownloadSession> e : sessionMap.entrySet()) {
                // Applies the new flags to every registered session, including ones that have
                // already finished.
                RsDownloadSession session = e.getValue();
                if (session != null) {
                    session.setDownloadAllowed(imageDownloadAllowed, videoDownloadAllowed);
                }
            }
    }
}
