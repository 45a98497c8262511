/*
 * Pauses the play chain for local plays when the synchronous VIP power check returns false, asks
 * the advertisement plugin for a pre-roll ad, and resumes the chain once the ad data, a failure or
 * a timeout arrives. A delayed handler task races the HTTP callback. requestSeq discards callbacks
 * of an earlier request, and the timeoutReached and responseReceived flags let only the first of
 * the two act. Each outcome is also written to the statistics track. onDestroy cancels the timeout
 * task and sets the flag that handleAdInfo and proceedOnError check before proceeding.
 */
package com.youku.player2.plugin.advertisement;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.util.AdUtil;
import com.youku.player2.http.api.HttpError;
import com.youku.player2.http.api.IHttpCallback;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;
import com.youku.player2.unicom.UnicomFreeFlowUtil;
import com.youku.player2.unicom.UnicomVideoUrlLoader;
import com.youku.player2.util.PlayerUtils;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;
import com.youku.playerservice.error.PlayResult;
import com.youku.vip.info.VipUserService;

public class AdRequestInterceptor implements Interceptor<Void> {
    private final PlayerContext mPlayerContext;
    private final Player mPlayer;
    private PlayerStatisticsPlugin statisticsTrack;
    private final AdvertisementPlugin adRequester;
    private Chain<Void> chain;
    private boolean timeoutReached = false;
    private boolean responseReceived = false;
    private int timeoutMillis = 500;
    private Handler mHandler = new Handler();
    private boolean destroyed;
    private int requestSeq;
    AdRequestInterceptor(AdvertisementPlugin plugin, PlayerContext playerContext) {
        mPlayerContext = playerContext;
        mPlayer = mPlayerContext.getPlayer();
        statisticsTrack = (PlayerStatisticsPlugin) mPlayerContext.getPlayerTrack();
        adRequester = plugin;
    }

    @Override
    public void intercept(Chain<Void> chain) {
        // Any other play type, and VIP users, pass straight through without an ad request.
        if ("local".equals(mPlayer.getVideoInfo().getPlayType())) {
            boolean isVip = VipUserService.getInstance().getUserPowerByIdSync(100000, 2);
            if (!isVip) {
                // The chain is stored so the asynchronous callback or the timeout can resume it;
                // intercept itself returns without proceeding.
                this.chain = chain;
                requestAd();
            } else {
                chain.proceed();
            }
        } else {
            chain.proceed();
        }
    }

    private void requestAd() {
        statisticsTrack.getTrack().resetAdInfo();
        statisticsTrack.getTrack().markAdRequestStart();
        statisticsTrack.getTrack().setSessionToken("1");
        // The config value is a float in seconds, converted to whole milliseconds: "1" gives 1000
        // ms and "0.75" gives 750 ms. The field's initial 500 is replaced on every request, and a
        // non-numeric value makes Float.parseFloat throw.
        timeoutMillis = (int) (Float.parseFloat(OrangeConfig.getInstance()
                .getConfig("network_retry_config", "offline_ad_timeout_threshold", "1")) * 1000);
        timeoutReached = false;
        responseReceived = false;
        // Each request captures its own sequence number. A newer requestAd bumps requestSeq, so
        // the timeout and callbacks of the older request see a mismatch and return.
        final int seq = ++requestSeq;
        // Whichever of the timeout and the response arrives first wins; the later one sees the
        // flag and does nothing. offlineAdTimeOut is 3 for timeout, 1 for success and 2 for
        // failure.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seq != requestSeq) {
                    return;
                }
                timeoutReached = true;
                if (!responseReceived) {
                    statisticsTrack.getTrack().offlineAdTimeOut = 3;
                    PlayResult result = new PlayResult(mPlayer.getVideoInfo());
                    result.setErrorMsg("request ad timeout");
                    proceedOnError(result);
                }
            }
        }, timeoutMillis);
        adRequester.requestPreAd(new IHttpCallback<VideoAdvInfo>() {
            @Override
            public void onSuccess(VideoAdvInfo videoAdvInfo) {
                if (seq != requestSeq) {
                    return;
                }
                // Set even when the timeout already fired; only a response that arrives before the
                // timeout goes on to act.
                responseReceived = true;
                if (!timeoutReached) {
                    statisticsTrack.getTrack().offlineAdTimeOut = 1;
                    handleAdInfo(videoAdvInfo);
                }
            }

            @Override
            public void onFailed(HttpError error) {
                if (seq != requestSeq) {
                    return;
                }
                responseReceived = true;
                if (!timeoutReached) {
                    statisticsTrack.getTrack().offlineAdTimeOut = 2;
                    proceedOnError(new PlayResult(mPlayer.getVideoInfo()));
                }
            }
        });
    }

    /**
     * Null ad data resumes the chain without storing anything. Otherwise the info is stored on the
     * video info and the track before the destroyed check, so it is recorded even after onDestroy.
     * An empty REQID is reported as "NULL".
     */
    private void handleAdInfo(VideoAdvInfo videoAdvInfo) {
        if (videoAdvInfo != null) {
            PlayerUtils.getYoukuVideoInfo(mPlayerContext).setAdvInfo(videoAdvInfo);
            statisticsTrack.getTrack().onAdInfo(videoAdvInfo);
            statisticsTrack.getTrack().setReqId(TextUtils.isEmpty(videoAdvInfo.REQID) ? "NULL" : videoAdvInfo.REQID);
            if (destroyed) {
                return;
            }
            // URL replacement runs only when free flow is available, the ad list is non-empty and
            // AdUtil allows it. In that case the chain resumes inside the loader's callback, after
            // the cache receives the replaced info, rather than right away.
            if (UnicomFreeFlowUtil.isFreeFlowAvailable() && videoAdvInfo.VAL != null && videoAdvInfo.VAL.size() != 0 && AdUtil.canReplaceAdUrls(videoAdvInfo)) {
                UnicomVideoUrlLoader.getInstance().replaceAdvUrls(videoAdvInfo, mPlayer.getVideoInfo().getTitle(), new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManager.getInstance().replaceAdv(videoAdvInfo);
                        chain.proceed();
                    }
                });
            } else {
                AdCacheManager.getInstance().replaceAdv(videoAdvInfo);
                chain.proceed();
            }
        } else if (!destroyed) {
            chain.proceed();
        }
    }

    /**
     * Marks the track as having no ad (null ad info, "NULL" ids, error type "2") and resumes the
     * chain, so playback continues without an ad.
     */
    private void proceedOnError(PlayResult result) {
        if (destroyed) {
            return;
        }
        statisticsTrack.getTrack().setReqId("NULL");
        statisticsTrack.getTrack().setSessionToken("NULL");
        statisticsTrack.getTrack().setAdErrorType("2");
        statisticsTrack.getTrack().onAdInfo((VideoAdvInfo) null);
        chain.proceed();
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message on this handler, which here is
     * only the timeout task.
     */
    void onDestroy() {
        destroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

}
