/*
 * Holds at most one prefetched video-info (UPS) result in a process-wide singleton, keyed by a
 * session id. requestUps records the session, sets START and sends the request. Its callbacks are
 * posted through RunnableDispatcher and either store the result as PRELOADED or FAIL, or, if the
 * player has already asked for it (WAITFORBACK), run the player's runnable and then clear the
 * cache. Every session-scoped method ignores a null or non-matching id, so a stale request cannot
 * overwrite a newer session.
 */
package com.youku.player2;

import android.content.Context;

import com.draralor.utils.AppContextHolder;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.util.RunnableDispatcher;
import com.youku.player2.ad.AdRequestParams;
import com.youku.player2.request.OnlineVideoInfoRequest;
import com.youku.player2.plugin.advertisement.AdvertisementPlugin;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.upsplayer.module.StageTimer;

/***
 * 预先请求ups并缓存结果，播放时按session id取出
 */
public class GoPlayCacheManager {
    public static GoPlayCacheManager instance;
    /**
     * Created once and never reset by release, so timings accumulate across sessions on the same
     * instance.
     */
    private PlayTimeTrack statistics = new PlayTimeTrack();
    private StageTimer upsData;
    private SdkVideoInfo videoInfo;
    private String sessionId;
    private VideoAdvInfo videoAdvInfo;
    /**
     * Volatile so the unsynchronized release is seen by other threads; all other writes happen
     * under the instance lock.
     */
    protected volatile STATE state; /* 缓存的状态 */
    private Context mContext;
    private Runnable mRunnable;

    private GoPlayCacheManager() {
        mContext = AppContextHolder.mContext;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share a single instance.
     */
    public synchronized static GoPlayCacheManager getInstance() {
        if(instance == null) {
            instance = new GoPlayCacheManager();
        }

        return instance;
    }

    public PlayTimeTrack getStatistics() {
        return statistics;
    }

    public StageTimer getUpsData() {
        return upsData;
    }

    public SdkVideoInfo getVideoInfo() {
        return videoInfo;
    }

    private synchronized void onUpsDone(String sessionId, SdkVideoInfo videoInfo) {
        // Example: if requestUps ran for session B while session A's request was in flight, A's
        // late result fails this check and is dropped.
        if(sessionId == null || !sessionId.equals(this.sessionId)) {
            return;
        }
        this.videoInfo = videoInfo;
        state = STATE.PRELOADED;
    }

    public synchronized void onWaitForBack(String sessionId, Runnable runnable) {
        if(sessionId == null || !sessionId.equals(this.sessionId)) {
            return;
        }

        // Stores the runnable that the success or failure callback will run once the request
        // returns; calling this again replaces it.
        state = STATE.WAITFORBACK;
        this.mRunnable = runnable;
    }

    public synchronized void markPlayed(String sessionId) {
        if(sessionId == null || !sessionId.equals(this.sessionId)) {
            return;
        }
        state = STATE.PLAYED;
    }

    private synchronized void onUpsFail(String sessionId) {
        if(sessionId == null || !sessionId.equals(this.sessionId)) {
            return;
        }
        state = STATE.FAIL;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns NULL for any other session, so callers cannot act on a result fetched for a
     * different session.
     */
    public synchronized STATE getState(String sessionId) {
        if(sessionId == null || !sessionId.equals(this.sessionId)) {
            return STATE.NULL;
        }
        return state;
    }

    final void requestUps(final String vid, final String sessionId, boolean noAdv, boolean noMidAdv, String language, boolean isFromCache) {
        // The session and state are set before the request starts, so callbacks for this session
        // pass the session checks.
        synchronized (this) {
            this.sessionId = sessionId;
            state = STATE.START;
        }
        if (getStatistics() != null) {
            getStatistics().onStartReqUps();
        }

        final OnlineVideoInfoRequest request = new OnlineVideoInfoRequest(mContext, statistics);
        PlayVideoInfo2 playVideoInfo = new PlayVideoInfo2();
        playVideoInfo.setVid(vid);
        playVideoInfo.setNoAdv(noAdv);
        playVideoInfo.setNoMidAdv(noMidAdv);
        playVideoInfo.setLanguage(language);
        playVideoInfo.setFromCache(isFromCache);

        AdRequestParams adRequestParams = new AdRequestParams(playVideoInfo.vid, 7, false, playVideoInfo.isLocalPlay(), playVideoInfo.getSource(), playVideoInfo.playlistId, playVideoInfo.getAdExt(), null, false, false, String.valueOf(playVideoInfo.playerType), playVideoInfo.getExtras().getInt("wt", 0));
        playVideoInfo.adParams = AdvertisementPlugin.buildAdParams(mContext, playVideoInfo, adRequestParams);
        request.request(playVideoInfo, new VideoInfoRequest.Callback() {
            @Override
            public void onSuccess(final SdkVideoInfo videoInfo) {
                if (GoPlayCacheManager.this.getStatistics() != null) {
                    GoPlayCacheManager.this.getStatistics().onEndReqUps();
                }

                new RunnableDispatcher().post(new Runnable() {
                    @Override
                    public void run() {
                        // onUpsDone must come first because the waiting runnable reads
                        // getVideoInfo(); after it runs, the entry is marked played and then
                        // cleared.
                        if (GoPlayCacheManager.this.getState(sessionId) == STATE.WAITFORBACK) {
                            GoPlayCacheManager.this.onUpsDone(sessionId, videoInfo);
                            if (GoPlayCacheManager.this.mRunnable != null) {
                                GoPlayCacheManager.this.mRunnable.run();
                            }
                            GoPlayCacheManager.this.markPlayed(sessionId);
                            GoPlayCacheManager.this.release();
                        } else {
                            // No one is waiting yet, so the result is kept as PRELOADED for a
                            // later shouldDeferRequest to pick up.
                            GoPlayCacheManager.this.onUpsDone(sessionId, videoInfo);
                        }
                    }
                });

            }

            @Override
            public void onFailure(PlayResult result) {
                new RunnableDispatcher().post(new Runnable() {
                    @Override
                    public void run() {
                        if (GoPlayCacheManager.this.getState(sessionId) == STATE.WAITFORBACK) {
                            // On failure the runnable still runs, so the waiting player is not
                            // left stuck; no new video info is stored for it to read.
                            if (GoPlayCacheManager.this.mRunnable != null) {
                                GoPlayCacheManager.this.mRunnable.run();
                            }
                            GoPlayCacheManager.this.release();
                        } else {
                            // Recording FAIL makes later lookups for this session take the normal
                            // request path.
                            GoPlayCacheManager.this.onUpsFail(sessionId);
                        }
                    }
                });
            }

            @Override
            public void onStat(com.youku.upsplayer.stat.PlayResult result) {
            }
        });
    }

    /**
     * Not synchronized and does not check the session; it clears whatever session is current, but
     * keeps statistics.
     */
    public void release() {
        videoInfo = null;
        videoAdvInfo = null;
        sessionId = null;
        state = STATE.NULL;
        mRunnable = null;
    }

    // ups缓存的状态
    public enum STATE {
        NULL,			// 空白无缓存
        START,			// 开始ups请求
        WAITFORBACK,	// 等待播放页加载之后play
        PLAYED,			// 已经被播放
        PRELOADED,		// 缓存预加载
        FAIL			// 预加载失败
    }
}
