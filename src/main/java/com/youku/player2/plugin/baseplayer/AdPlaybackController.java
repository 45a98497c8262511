/*
 * Watches player errors and the current ad state so that a failure during ad playback skips the ad
 * and resumes the video. Certain errors during online, non-cached playback instead trigger one
 * ad-free replay from the current progress. The constructor installs an error interceptor and a
 * network-error interceptor on the player and registers this object on the event bus, and the
 * ad-state subscriber keeps adState current for the error checks. handleError first tries the
 * retry path, then either posts an ad-error event and resumes playback or passes the message down
 * the chain. The retryingAfterError flag is shared by both interceptors and cleared when real
 * video starts.
 */
package com.youku.player2.plugin.baseplayer;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.ad.AdState;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.config.OnlineConfigManager;
import com.youku.player.PlayerConstants;
import com.youku.player.acc.AccManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.LogUtil;
import com.youku.player2.util.PlayerUtils;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.Chain;
import com.youku.playerservice.GlobalPlayerConfig;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerMessage;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.PlayInfo;
import com.youku.upsplayer.util.AntiTheftUtil;

import java.util.HashMap;
import java.util.Map;

public class AdPlaybackController {
    private final Player mPlayer;
    private PlayerContext mPlayerContext;
    /**
     * Until an ad-state event arrives, adState stays INITIALIZE and neither the pre-roll check nor
     * the mid-roll check matches.
     */
    private AdState adState = AdState.INITIALIZE;
    private final Track track;
    /**
     * Set while an ad-free retry started by handleError is pending. A second recoverable error
     * while it is set clears it and lets that error through, and onRealVideoStart clears it once
     * playback succeeds.
     */
    private boolean retryingAfterError;
    /**
     * Time in milliseconds of the last retry. The starting value -1 means none yet, so the first
     * 12-second check always passes.
     */
    private long lastRetryTime = -1;

    public AdPlaybackController(PlayerContext playerContext) {
        mPlayer = playerContext.getPlayer();
        mPlayer.addErrorInterceptor(new Interceptor<PlayerMessage>() {
            @Override
            public void intercept(Chain<PlayerMessage> chain) {
                handleError(chain);
            }
        });
        mPlayer.addNetworkErrorInterceptor(new Interceptor<PlayerMessage>() {
            @Override
            public void intercept(Chain<PlayerMessage> chain) {
                handleNetworkError(chain);
            }
        });
        track = (Track) playerContext.getPlayerTrack().getTrack();
        this.mPlayerContext = playerContext;
        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = {"kubus://advertisement/notification/ad_state_change"}, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onAdStateChange(Event event) {

        Map map = (Map) event.data;
        if (map != null) {
            // A map without the ad_state key sets adState to null, which matches neither PREAD nor
            // MIDAD.
            adState = (AdState) map.get("ad_state");
        }
    }

    public boolean isMidAdShowing() {
        return adState == AdState.MIDAD;
    }

    public boolean isPreAdShowing() {
        return adState == AdState.PREAD;
    }

    /**
     * 是否是广告错误码
     */
    private boolean isAdErrorCode(int what) {
        // Codes 2005, 2205, 1110 and 2200 count as ad errors in any state. 1006 counts only during
        // a pre-roll, 2201 only during a mid-roll, and 1002, 1008 and 2004 during either. For
        // example, 1006 reported during a mid-roll is not an ad error and is handled as a normal
        // error.
        return 2005 == what
                || 2205 == what
                || 1110 == what
                || 2200 == what
                || (1006 == what && isPreAdShowing())
                || (2201 == what && isMidAdShowing())
                || (1002 == what && (isPreAdShowing() || isMidAdShowing()))
                || (1008 == what && (isPreAdShowing() || isMidAdShowing()))
                || (2004 == what && (isPreAdShowing() || isMidAdShowing()));
    }

    private boolean playVideoAfterAdTimeout(int error, int extra) {
        boolean useAliPlayer = true;
        String playVideoWhenADOverTime = "playVideoWhenADOverTime ----> useAliPlayer = " + useAliPlayer;
        // A timeout pair such as error 1110 with extra 31404 passes false, which keeps the ad info
        // and drops only played ads. Any other pair passes true and clears all ad info.
        startPlayback(!isAdTimeoutError(useAliPlayer, error, extra));
        return true;
    }

    private void startPlayback(boolean ad) {
        final PlayerData videoinfo = PlayerUtils.getYoukuVideoInfo(mPlayerContext);
        // Passing true, or having no ad list or an empty one, clears the ad info entirely.
        // Otherwise only ads already played are removed before start() resumes playback.
        if (ad || videoinfo.getAdvInfo() == null
                || videoinfo.getAdvInfo().VAL == null || videoinfo.getAdvInfo().VAL.size() <= 0) {
            videoinfo.setAdvInfo(null);
        } else {
            videoinfo.removePlayedAdv();
        }
        mPlayer.start();
    }

    /**
     * Only two (error, extra) pairs count as an ad timeout: (1110, 31404) and (1023, 14000). Any
     * other pair, or useAliPlayer false, gives false.
     */
    private boolean isAdTimeoutError(boolean useAliPlayer, int error, int extra) {
        if (useAliPlayer) {
            if (1110 == error
                    && extra == 31404) {
                return true;
            }
            if (error == 1023 && extra == 14000) {
                return true;
            }
        }
        return false;
    }

    private void handleError(Chain<PlayerMessage> chain) {
        PlayerMessage param = chain.getParam();
        // A recoverable error gets one ad-free retry: the first one sets the flag and calls
        // retryPlayOnHttp4xx, and the error is swallowed if a replay starts. If the 12-second
        // limit refuses the retry, the flag stays set and the error falls through to the checks
        // below.
        if (isRecoverableError(param.what)) {
            if (!retryingAfterError) {
                retryingAfterError = true;
                if (retryPlayOnHttp4xx()) {
                    return;
                }
            } else {
                // A second recoverable error during a retry clears the flag and is handled
                // normally. A later recoverable error can then try again, subject to the 12-second
                // limit.
                retryingAfterError = false;
            }
        }
        if (this.isAdErrorCode(param.what)) {
            String playerMsg = "出现错误:" + param.what + " 处理结果:跳过广告播放";
            LogUtil.reportError("广告播放出错", param.what, param.arg1);
            track.recordAdError(param.what, param.arg1, isPreAdShowing());
            if (isPreAdShowing()) {
                // Only pre-roll errors are reported to the ad cache, together with the current ad
                // info.
                AdCacheManager.getInstance().onPlayError(param.what, PlayerUtils.getYoukuVideoInfo(mPlayerContext).getAdvInfo());
            }
            Event event2 = new Event("kubus://advertisement/notification/on_play_ad_error");
            HashMap<String, Object> params = new HashMap<>();
            params.put("what", param.what);
            params.put("extra", param.arg1);
            event2.data = params;
            // Other subscribers learn of the ad failure through this event before playback
            // resumes.
            mPlayerContext.getEventBus().post(event2);
            // The chain is not proceeded here, so ad errors stop at this interceptor.
            this.playVideoAfterAdTimeout(param.what, param.arg1);
        } else {
            // Non-ad errors bump AccManager's retry counter when it is enabled, then continue to
            // later interceptors.
            if (AccManager.getInstance().isEnabled()) {
                AccManager.getInstance().mRetryTimes++;
            }
            chain.proceed();
        }
    }

    private void handleNetworkError(Chain<PlayerMessage> chain) {
        PlayerMessage param = chain.getParam();
        // Recoverable errors are swallowed here while no retry is in progress. During a retry, and
        // for any other error, the message passes on.
        if (isRecoverableError(param.what) && !retryingAfterError) {
            // 可恢复的错误，此处不继续传递
        } else {
            chain.proceed();
        }
    }

    private boolean isRecoverableError(int what) {
        // Applies only to online playback: the video must be neither cached nor local, and the
        // device must have internet. When those hold, codes 1111, 1006, 1002, 1007 and 1023
        // qualify. It reads the player's video info, so that info must be set.
        return (what == 1111 || what == 1006 || what == 1002 || what == 1007 || what == 1023) && !mPlayer.getVideoInfo().isCached() && Util.hasInternet() && !mPlayer.getVideoInfo().isLocalPlay();
    }

    @Subscribe(eventType = {"kubus://player/request/play_video_when_ad_over_time"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void playVideoWhenADOverTime(Event event) {
        // On this request the video starts with all ad info cleared.
        startPlayback(true);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_preparing"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreparing(Event event) {
        AccManager.getInstance().updateState(false);
    }

    /**
     * 不带广告重新请求播放，并从当前进度继续。
     */
    private boolean retryPlayOnHttp4xx() {
        PlayVideoInfo2 info = mPlayer.getPlayVideoInfo();
        // 大于12秒才能重试
        if (info == null || !(System.currentTimeMillis() - lastRetryTime > 12 * 1000)) {
            return false;
        }
        info.noAdv = true;
        lastRetryTime = System.currentTimeMillis();
        String newErrMsg = "http4xxRetry info.point:" + info.point;
        newErrMsg = "http4xxRetry videoInfo.getProgress():" + mPlayer.getVideoInfo().getProgress();
        // The start position is moved only when progress is positive, so a failure before any
        // progress replays from the request's own start point.
        if (mPlayer.getVideoInfo().getProgress() > 0) {
            info.setStartPos(mPlayer.getVideoInfo().getProgress());
        }
        mPlayer.playVideo(info);
        return true;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // A successful start ends the retry, so a later recoverable error can retry once more.
        retryingAfterError = false;
        OnlineConfigManager.getInstance().checkOnlineConfig();
        OnlineConfigManager.getInstance().checkYogurtConfig(mPlayer.getVideoInfo());
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // Hardware decoding is re-read from config for every new request.
        GlobalPlayerConfig.getInstance().setUseHardwareDecode(GoPlayConfig.useHardwareDecode(mPlayerContext.getContext()));
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_success"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // The anti-theft log is sent only for video info fetched during an error retry.
        if (retryingAfterError) {
            logAntiTheftChain(mPlayer.getVideoInfo(), "retryUpsProcessInOneVV", "normal_load");
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        GoPlayConfig.playerActive = false;
    }

    private void logAntiTheftChain(SdkVideoInfo videoInfo, String arg1, String preloadType) {
        String tipMsg = "antiTheftChainLog--->arg1:" + arg1 + ",preloadType:" + preloadType;
        // With no video info, nothing is sent.
        if (videoInfo != null) {
            Map<String, String> logmap_utdid = new HashMap<String, String>();
            logmap_utdid.put("preloadType", preloadType);
            fillAntiTheftParams(logmap_utdid, videoInfo.antiTheaftBean, videoInfo.getVid());
            // The map goes out as a custom analytics event with arg1 and the device ID. The
            // anti-theft bean is then logged separately with the VODSTART type.
            AnalyticsApi.sendCustomEvent("", 19999, arg1, DeviceIdHelper.deviceId, "", logmap_utdid);
            AntiTheftUtil.sendLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART, videoInfo.antiTheaftBean);
        }
    }

    private static void fillAntiTheftParams(Map<String, String> logmap_utdid, PlayInfo playInfo, String vid) {
        // Adds nothing when playInfo is null. Otherwise each value is prefixed with an empty
        // string, so a null field becomes the text "null" rather than failing.
        if (playInfo != null) {
            logmap_utdid.put("utdid", "" + playInfo.sourceId);
            logmap_utdid.put("psid", "" + playInfo.psid);
            logmap_utdid.put("ups_client_netip", "" + playInfo.tagline);
            logmap_utdid.put("ckey", "" + playInfo.audioLang);
            logmap_utdid.put("vid", "" + vid);
            logmap_utdid.put("title", "" + playInfo.title);
            logmap_utdid.put("log_type", "3");
            logmap_utdid.put("ccode", "" + playInfo.sourceName);
            logmap_utdid.put("uid", "" + playInfo.uid);
            logmap_utdid.put("vip", "" + playInfo.vip);
            // error_msg is added only for paid content with a non-null subtitleLang.
            if (playInfo.isPaid && playInfo.subtitleLang != null) {
                logmap_utdid.put("error_msg", playInfo.subtitleLang);
            }
            // client_id is always present and holds the text null when coverUrl is absent.
            if (playInfo.coverUrl != null) {
                logmap_utdid.put("client_id", "" + playInfo.coverUrl);
            } else {
                logmap_utdid.put("client_id", "null");
            }
        }
    }
}
