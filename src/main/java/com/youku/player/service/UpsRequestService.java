/*
 * Fetches video playback info through a UpsClient and turns the response into a VideoUrlInfo that
 * is handed to an IVideoInfoCallBack. The client runs over either a NewHttpTask built with retry
 * timeouts read from Orange config or a network task supplied by the caller. requestVideoInfo
 * builds an anti-theft-chain config and sets the domains, then starts the request; the client's
 * callback leads into handleUpsResult. That method logs analytics and timing stages, then either
 * reports a failure through notifyFailure or converts the result, applies a finished local
 * download and posts onSuccess to the main thread. The language and VideoUrlInfo of the latest
 * request are kept in fields that handleUpsResult reads later, so overlapping requests on one
 * instance share them.
 */
package com.youku.player.service;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.taobao.orange.OrangeConfig;
import com.youku.analytics.AnalyticsApi;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainConfig;
import com.youku.player.GoPlayCacheManager;
import com.youku.player.apiservice.ICacheInfo;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.network.NewHttpTask;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.RunnableDispatcher;
import com.youku.player.util.SessionInfo;
import com.youku.player.util.UrlUtils;
import com.youku.upsplayer.UpsClient;
import com.youku.upsplayer.params.HostInfo;
import com.youku.upsplayer.params.PlayParams;
import com.youku.upsplayer.stat.PlayResult;
import com.youku.upsplayer.stat.RequestStat;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.PlayInfo;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.network.INetworkTask;
import com.youku.upsplayer.util.AntiTheftUtil;

import java.util.HashMap;
import java.util.Map;

public class UpsRequestService {

    private Context mContext;
    private static final String TAG = UpsRequestService.class.getSimpleName();
    /**
     * Its anti-theft config is cleared at construction and replaced by a fresh one on every
     * requestVideoInfo call.
     */
    private UpsClient upsService = null;
    /**
     * Set per request from the play parameters and passed to UpsConvert.convert when the response
     * arrives.
     */
    private String lang = null;
    /**
     * Stays null when the constructor taking an INetworkTask is used; the result callback checks
     * it before copying its retry flag.
     */
    NewHttpTask httpTask;
    /**
     * The object that handleUpsResult fills in and passes to onSuccess or attaches to a server
     * error.
     */
    private VideoUrlInfo mVideoUrlInfo;
    MediaPlayerDelegate mediaPlayerDelegate;
    /**
     * Passed to UpsConvert.convert; only setUpsOptions changes it.
     */
    boolean h265 = false;
    
    public UpsRequestService(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
        this.mContext = context;
        // The timeouts may be null when the Orange value cannot be parsed, and are passed on
        // unchanged.
        httpTask = new NewHttpTask(getRetryTimeouts());
        upsService = new UpsClient(context, httpTask);
        // No anti-theft config exists until requestVideoInfo builds one from the play parameters.
        upsService.setAntiTheftConfig(null);
        this.mediaPlayerDelegate = mediaPlayerDelegate;
    }

    /**
     * With a caller-supplied network task httpTask stays null, so the track's isUpsRetry is never
     * updated.
     */
    public UpsRequestService(Context context, MediaPlayerDelegate mediaPlayerDelegate, INetworkTask networkTask) {
        this.mContext = context;
        upsService = new UpsClient(context, networkTask);
        upsService.setAntiTheftConfig(null);
        this.mediaPlayerDelegate = mediaPlayerDelegate;
    }

    /**
     * ntc is stored as notUseCache; passing false is the only way to let applyCachedVideo use
     * finished downloads.
     */
    public void setUpsOptions(boolean h265, boolean ntc) {
        this.h265 = h265;
        String msg = "GetUpsService h265:" + h265;
        this.notUseCache = ntc;
    }
    
    /**
     * 从orange读取重试超时时间，任一项无效时返回null
     * 
     * @return
     */
    public static int[] getRetryTimeouts() {
        // Namespace player_network_ups, key ups_retry; the default "5000,30000" parses to {5000,
        // 30000}.
        String timeouts = OrangeConfig.getInstance().getConfig(
                "player_network_ups", "ups_retry",
                "5000,30000");
        if (!TextUtils.isEmpty(timeouts)) {
            String msg = "getTimeOut " + timeouts;
            // String.split drops trailing empty items, so "5000," yields {5000}, while "5000,,3"
            // keeps an empty middle item that fails to parse.
            String[] items = timeouts.split(",");
            // A lone "," splits into zero items, so the method falls through and returns null.
            if (null != items && items.length > 0) {
                int[] retryTimeouts = new int[items.length];
                for (int i = 0; i < items.length; ++i) {
                    if (null == items[i]) {
                        return null;
                    }
                    try {
                        // One bad item such as "5000,abc" makes the whole result null rather than
                        // a partial array.
                        retryTimeouts[i] = Integer.valueOf(items[i]);
                    } catch (Exception e) {
                        Logger2.e(TAG, e.toString());
                        return null;
                    }
                }
                return retryTimeouts;
            }
        }
        return null;
    }

    /**
     * 请求视频详情
     */
    public void requestVideoInfo(PlayParams playParam, Map<String, String> headParamMap, HostInfo hostInfo, final VideoUrlInfo videoUrlInfo, final String typeas, final IVideoInfoCallBack callBack) {
        // Returns without calling the callback, so the caller gets neither success nor failure.
        if (null == videoUrlInfo) {
            return;
        }
        this.lang = playParam.language;
        this.mVideoUrlInfo = videoUrlInfo;
        // A new config is built for every request so that vid, token and keys always match the
        // current play parameters.
        AntiTheftChainConfig at = new AntiTheftChainConfig();
        at.setVid(playParam.vid);
        at.setFlags(0);
        at.setContext(mContext);
        at.setAppSecret(playParam.ccode);
        at.setClientType(AntiTheftChainClientType.Internal);
        at.setToken(playParam.token);
        at.setAppId(playParam.encryptKeyName);
        // The user id gets the raw clientSecret; the next line URL-encodes it in place on the
        // caller's PlayParams, so reusing the same object encodes an already encoded value.
        at.setUserId(playParam.clientSecret);
        playParam.clientSecret = UrlUtils.URLEncoder(playParam.clientSecret);
        // The domain is read from Orange on every request, so a config change takes effect on the
        // next call; the backup domains come from UrlUtils.
        upsService.setDomain(getDomain());
        upsService.setBackupDomain(UrlUtils.backupDomain);
        upsService.setSecondBackupDomain(UrlUtils.secondBackupDomain);
        upsService.setThirdBackupDomain(UrlUtils.thirdBackupDomain);
        upsService.setAntiTheftConfig(at);
        upsService.getVideoInfo(playParam, headParamMap, hostInfo, new com.youku.upsplayer.IVideoInfoCallBack() {
                    @Override
                    public void onGetVideoInfoResult(VideoInfo videoInfo, RequestStat stat) {
                        // Result handling runs first, so the track's isUpsRetry is copied only
                        // after its synchronous part has finished.
                        handleUpsResult(videoInfo, stat, typeas, callBack);

                        // 自定义网络任务时没有httpTask
                        if (UpsRequestService.this.mediaPlayerDelegate != null && httpTask != null) {
                            UpsRequestService.this.mediaPlayerDelegate.getTrack().isUpsRetry = httpTask.isUpsRetry;
                        }
                    }
                });
    }

    /**
     * A missing or empty Orange value falls back to UrlUtils' default UPS domain.
     */
    protected String getDomain() {
        String domain = OrangeConfig.getInstance().getConfig(
                "player_network_ups", "ups_domain", null);
        return TextUtils.isEmpty(domain) ? UrlUtils.getDefaultUpsDomain() : domain;
    }
    
    /**
     * 
     * @param arg1 记录那个事件字段
     */
	private void logAntiTheftChain(VideoUrlInfo mVideoUrlInfo, String arg1, String preloadType) {
		String msg = "antiTheftChainLog--->arg1:" + arg1 + ",preloadType:"
						+ preloadType;
		if (mVideoUrlInfo != null) {
			Map<String, String> udmaps = new HashMap<String, String>();
			udmaps.put("preloadType", preloadType);
			// antiTheaftBean was set from the current result at the start of handleUpsResult, so
			// these fields describe this response.
			fillAntiTheftLog(udmaps,mVideoUrlInfo.antiTheaftBean,mVideoUrlInfo.getVid());
			AnalyticsApi.sendCustomEvent("", 19999, arg1, SessionInfo.sessionId, "", udmaps);
			AntiTheftUtil.utLog(
					AntiTheftChainClientType.Internal,
					AntiTheftChainUtLogType.VODSTART,
					mVideoUrlInfo.antiTheaftBean);
		} 
	}
	
	 /**
	  * A null PlayInfo leaves the map holding only preloadType. Each value is built with "" +
	  * field, so a null field is sent as the text "null".
	  */
	 private static void fillAntiTheftLog(Map<String, String> udmaps, PlayInfo mSourceInfo, String vid) {
	        if (null != mSourceInfo) {
	            udmaps.put("utdid", "" + mSourceInfo.sourceId);
	            udmaps.put("psid", "" + mSourceInfo.psid);
	            udmaps.put("ups_client_netip", "" + mSourceInfo.tagline);
	            udmaps.put("ckey", "" + mSourceInfo.audioLang);
	            udmaps.put("vid", "" + vid);
	            udmaps.put("title", "" + mSourceInfo.title);
	            udmaps.put("log_type", "3");
	            udmaps.put("ccode", "" + mSourceInfo.sourceName);
	            udmaps.put("uid", "" + mSourceInfo.uid);
	            udmaps.put("vip", "" + mSourceInfo.vip);
	            // error_msg is added only when the info is paid and subtitleLang is not null.
	            if (mSourceInfo.isPaid && null != mSourceInfo.subtitleLang) {
	                udmaps.put("error_msg", mSourceInfo.subtitleLang);
	            }
	            if (null != mSourceInfo.coverUrl) {
	                udmaps.put("client_id", "" + mSourceInfo.coverUrl);
	            } else {
	                udmaps.put("client_id", "null");
	            }
	        }
	    }

    /**
     * Three outcomes: no stat gives a failure with http code 101, an unfinished or server-error
     * response gives a failure, and anything else converts the data and calls onSuccess. After
     * each failure the play-time tracker's UPS stages are reset.
     */
    protected void handleUpsResult(VideoInfo videoInfo, PlayResult stat, String typeas, IVideoInfoCallBack cb) {
    	// Stored before logging so the anti-theft log calls below include this response's cache
    	// info.
    	mVideoUrlInfo.antiTheaftBean = stat.cacheInfo;
        // Logged only while the delegate reports it is retrying UPS within one playback.
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.upsRetrying) {
            logAntiTheftChain(mVideoUrlInfo, "retryUpsProcessInOneVV", typeas);
        }
        // Only history and lianbo preloads log the upsGetVideoInfo event.
        if ("history_preload".equals(typeas) || "lianbo_preload".equals(typeas)) {
        	logAntiTheftChain(mVideoUrlInfo, "upsGetVideoInfo", typeas);
        }
        // For miaobo_ups_preload the timing goes to the cache manager's tracker; for every other
        // type to the delegate track's tracker. The same choice is repeated at each timing step
        // below.
        if ("miaobo_ups_preload".equals(typeas) && GoPlayCacheManager.getInstance().getPlayTimeTracker() != null) {
            GoPlayCacheManager.getInstance().getPlayTimeTracker().onVideoInfoParserStart();
        } else if (mediaPlayerDelegate != null && mediaPlayerDelegate.getTrack() != null
                && mediaPlayerDelegate.getTrack().getPlayTimeTracker() != null) {
            mediaPlayerDelegate.getTrack().getPlayTimeTracker().onVideoInfoParserStart();
        }
        if (stat == null) {
            VideoInfoError err = new VideoInfoError();
            // 101 marks "no request stat"; it is not an HTTP status from the server.
            err.setHttpCode(101);
            notifyFailure(cb, err);
            if ("miaobo_ups_preload".equals(typeas) && GoPlayCacheManager.getInstance().getPlayTimeTracker() != null) {
                GoPlayCacheManager.getInstance().getPlayTimeTracker().onResetD_ups_toMainThread();
                GoPlayCacheManager.getInstance().getPlayTimeTracker().onResetD_Ups_parseAd_Seg();
            } else if (mediaPlayerDelegate != null && mediaPlayerDelegate.getTrack() != null
                    && mediaPlayerDelegate.getTrack().getPlayTimeTracker() != null) {
                mediaPlayerDelegate.getTrack().getPlayTimeTracker().onResetD_ups_toMainThread();
                mediaPlayerDelegate.getTrack().getPlayTimeTracker().onResetD_Ups_parseAd_Seg();
            }
        } else {
            String msg = "connect result=" + stat.finished + "\r\n";
            msg += "connect response=" + stat.responseCode + "\r\n";
            msg += "connect time=" + stat.connectTime + "\r\n";
            msg += "read time=" + stat.readTime;
            // An unfinished request reuses the response code as both HTTP and error code and
            // attaches the stat for diagnosis.
            if (!stat.finished) {
                VideoInfoError err = new VideoInfoError();
                err.setHttpCode(stat.responseCode);
                err.setErrorCode(stat.responseCode);
                err.setErrorMsg(stat.errMsg);
                err.setPlayResult(stat);
                notifyFailure(cb, err);
                if ("miaobo_ups_preload".equals(typeas) && GoPlayCacheManager.getInstance().getPlayTimeTracker() != null) {
                    GoPlayCacheManager.getInstance().getPlayTimeTracker().onResetD_ups_toMainThread();
                    GoPlayCacheManager.getInstance().getPlayTimeTracker().onResetD_Ups_parseAd_Seg();
                } else if (mediaPlayerDelegate != null && mediaPlayerDelegate.getTrack() != null
                        && mediaPlayerDelegate.getTrack().getPlayTimeTracker() != null) {
                    mediaPlayerDelegate.getTrack().getPlayTimeTracker().onResetD_ups_toMainThread();
                    mediaPlayerDelegate.getTrack().getPlayTimeTracker().onResetD_Ups_parseAd_Seg();
                }
            } else {
                // The conversion result does not change the flow below; processing continues
                // either way.
                boolean convertRet = UpsConvert.convert(videoInfo, mVideoUrlInfo, lang, h265);
                if (null != mVideoUrlInfo) {
                	mVideoUrlInfo.upsRawData = stat.redirectUrl;
                }
                // Runs after conversion so it works on the converted info and can switch it to a
                // local download.
                applyCachedVideo(mVideoUrlInfo);
                String convertMsg = "convert result " + convertRet;
                if ("miaobo_ups_preload".equals(typeas)) {
                	// Only miaobo preloads store the stage timer in the cache manager; the
                	// delegate's track gets it in every case below.
                	GoPlayCacheManager.getInstance().setUpsInfo(stat.stageTimer);
                }
                
                if (mediaPlayerDelegate != null && mediaPlayerDelegate.getTrack() != null) {
                    mediaPlayerDelegate.getTrack().upsVideoInfo = stat.stageTimer;
                }
                // A paid cache info in a finished response triggers a CKEYERROR anti-theft log,
                // independent of the error check that follows.
                if (stat.cacheInfo != null && stat.cacheInfo.isPaid) {
					AntiTheftUtil.utLog(
							AntiTheftChainClientType.Internal,
							AntiTheftChainUtLogType.CKEYERROR,
							stat.cacheInfo);
				}
                // A finished response can still carry a server error; it is reported as a failure
                // with the server's code, note and link, and the filled VideoUrlInfo is attached.
                if (videoInfo.getError() != null) {
                    PlayError playerr = videoInfo.getError();
                    mVideoUrlInfo.err_desc = playerr.note;
                    VideoInfoError err = new VideoInfoError();
                    err.setVideoUrlInfo(mVideoUrlInfo);
                    err.setHttpCode(stat.responseCode);
                    err.setErrorCode(playerr.code);
                    err.setNote(playerr.note);
                    err.setLink(playerr.link);
                    err.setPlayResult(stat);
                    String errMsg = "server err: " + playerr.code;
                    if (!TextUtils.isEmpty(playerr.note)) {
                        String noteMsg = "note " + playerr.note;
                    }
                    notifyFailure(cb, err);
                    if ("miaobo_ups_preload".equals(typeas) && GoPlayCacheManager.getInstance().getPlayTimeTracker() != null) {
                        GoPlayCacheManager.getInstance().getPlayTimeTracker().onResetD_ups_toMainThread();
                        GoPlayCacheManager.getInstance().getPlayTimeTracker().onResetD_Ups_parseAd_Seg();
                    } else if (mediaPlayerDelegate != null && mediaPlayerDelegate.getTrack() != null
                            && mediaPlayerDelegate.getTrack().getPlayTimeTracker() != null) {
                        mediaPlayerDelegate.getTrack().getPlayTimeTracker().onResetD_ups_toMainThread();
                        mediaPlayerDelegate.getTrack().getPlayTimeTracker().onResetD_Ups_parseAd_Seg();
                    }
                } else {
                    if ("miaobo_ups_preload".equals(typeas) && GoPlayCacheManager.getInstance().getPlayTimeTracker() != null) {
                        String timeMsg = "upsCallbackStartTime=" + System.currentTimeMillis();
                        GoPlayCacheManager.getInstance().getPlayTimeTracker().onUpsCallbackStart();
                        GoPlayCacheManager.getInstance().getPlayTimeTracker().onUpsParseAdSeg();
                    } else if (mediaPlayerDelegate != null && mediaPlayerDelegate.getTrack() != null
                            && mediaPlayerDelegate.getTrack().getPlayTimeTracker() != null) {
                        String timeMsg = "upsCallbackStartTime=" + System.currentTimeMillis();
                        mediaPlayerDelegate.getTrack().getPlayTimeTracker().onUpsCallbackStart();
                        mediaPlayerDelegate.getTrack().getPlayTimeTracker().onUpsParseAdSeg();
                    }
                    // onSuccess runs on the main thread and reads the mVideoUrlInfo field at that
                    // moment, so a newer request that replaced the field first would deliver its
                    // object instead.
                    new RunnableDispatcher().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != cb) {
                                if ("miaobo_ups_preload".equals(typeas) && GoPlayCacheManager.getInstance().getPlayTimeTracker() != null) {
                                    GoPlayCacheManager.getInstance().getPlayTimeTracker().onUpsToMainThread();
                                    GoPlayCacheManager.getInstance().getPlayTimeTracker().onUpsToMainThreadStart();
                                } else if (mediaPlayerDelegate != null && mediaPlayerDelegate.getTrack().getPlayTimeTracker() != null) {
                                    mediaPlayerDelegate.getTrack().getPlayTimeTracker().onUpsToMainThread();
                                    mediaPlayerDelegate.getTrack().getPlayTimeTracker().onUpsToMainThreadStart();
                                }
                                cb.onSuccess(mVideoUrlInfo);
                            }
                        }
                    });
                    // onStat is dispatched through execute, separately from the main-thread
                    // onSuccess, and only on the success path.
                    new RunnableDispatcher().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (null != cb) {
                                cb.onStat(stat);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Failures go through execute rather than the main thread; a null callback is ignored.
     */
    protected void notifyFailure(final IVideoInfoCallBack cb, final VideoInfoError err) {
        new RunnableDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                if (null != cb) {
                    cb.onFailed(err);
                }
            }
        });
    }

    /**
     * Defaults to true, so cached downloads are ignored until setUpsOptions passes false.
     */
    boolean notUseCache = true;

    /**
     * Switches the info to a local copy only when the delegate, its cache info, the video info and
     * its vid all exist, notUseCache is false and that vid's download has finished.
     */
    private void applyCachedVideo(VideoUrlInfo videoUrlInfo) {
        if (mediaPlayerDelegate != null) {
            ICacheInfo cacheInfo = mediaPlayerDelegate.cacheInfo;
            if (cacheInfo != null && videoUrlInfo != null) {
                String vid = videoUrlInfo.getVid();
                if (vid != null && !notUseCache&& cacheInfo.isDownloadFinished(vid)) {
                    VideoCacheInfo cinfo = cacheInfo.getDownloadInfo(vid);
                    String path = null;
                    // High-end devices play youku.m3u8 from the save path through LoginUtil; an
                    // empty resolved path returns before anything is changed, so playback stays
                    // online.
                    if (YoukuBasePlayerActivity.isHighEnd) {
                        path = LoginUtil.resolveLocalPath(cinfo.savePath + "youku.m3u8");
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        videoUrlInfo.setCached(true);
                        videoUrlInfo.isLocalWaterMark = cinfo.isHaveWaterMark;
                        videoUrlInfo.cachePath = path;
                    } else {
                        // Other devices use savePath + "1.3gp" directly, without resolving or
                        // checking the path.
                        path = cinfo.savePath + "1.3gp";
                        videoUrlInfo.setCached(true);
                        videoUrlInfo.isLocalWaterMark = cinfo.isHaveWaterMark;
                        videoUrlInfo.cachePath = path;
                    }
                    // Clears the global online-play flag in GoPlayConfig, not just this video's
                    // state.
                    GoPlayConfig.setOnlinePlay(false);
                    String qualityMsg = "getupsservixe setCurrentVideoQuality downloadInfo.quality  :" + cinfo.quality;
                    // Quality comes from the download record so it matches the cached file.
                    videoUrlInfo.setCurrentVideoQuality(cinfo.quality);
                    videoUrlInfo.mCacheVideoQuality = cinfo.quality;
                    String cacheMsg = "GetUpsService ----> setCache videoInfo.cachePath :" + videoUrlInfo;
                    videoUrlInfo.advance_cache = cinfo.advance_cache;
                }
            }
        }
    }
}
