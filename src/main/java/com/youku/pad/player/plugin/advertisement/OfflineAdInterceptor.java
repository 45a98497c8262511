/*
 * Holds playback of locally stored videos until a pre-roll ad request answers or times out, for
 * users whose power query returns false. intercept keeps the chain and calls requestOfflineAd.
 * That method starts a timeout on the Handler and the ad request through AdPlugin together;
 * whichever finishes first decides, and the requestTimedOut and requestResponded flags make the
 * other one be ignored. A successful answer stores the ad info and hands it to the ad cache before
 * proceeding, while errors and timeouts record statistics and proceed without an ad. onDestroy
 * cancels the timeout and stops later proceed calls.
 */
package com.youku.pad.player.plugin.advertisement;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.util.AdUtil;
import com.youku.player2.util.PlayerUtils;
import com.youku.player2.http.api.HttpError;
import com.youku.player2.http.api.IHttpCallback;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;
import com.youku.player2.unicom.UnicomFreeFlowUtil;
import com.youku.player2.unicom.UnicomVideoUrlLoader;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;
import com.youku.playerservice.error.PlayResult;
import com.youku.vip.info.VipUserService;

public class OfflineAdInterceptor implements Interceptor<Void> {
    private final Player mPlayer;
    private final PlayerContext mPlayerContext;
    private final AdPlugin adRequester;
    private boolean requestTimedOut = false;
    private boolean requestResponded = false;
    private boolean destroyed;
    private int timeoutMs = 500;
    /**
     * Created with the constructing thread's Looper, so the timeout runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Chain<Void> adChain;
    private PlayerStatisticsPlugin statisticsTrack;
    /**
     * Incremented for each request. The timeout and the callbacks capture its value and return at
     * once if a newer request has started.
     */
    private int requestSeq;

    OfflineAdInterceptor(AdPlugin adPlugin, PlayerContext playerContext) {
        mPlayerContext = playerContext;
        mPlayer = playerContext.getPlayer();
        statisticsTrack = (PlayerStatisticsPlugin) playerContext.getPlayerTrack();
        adRequester = adPlugin;
    }

    @Override
    public void intercept(Chain<Void> chain) {
        //play offline
        if ("local".equals(mPlayer.getVideoInfo().getPlayType())) {
            //vip user can not load ad
            if (!VipUserService.getInstance().getUserPowerByIdSync(100000, 2)) {
                adChain = chain;
                requestOfflineAd();
            } else {
                chain.proceed();
            }
        } else {
            chain.proceed();
        }
    }

    private void requestOfflineAd() {
        statisticsTrack.getTrack().resetAdInfo();
        statisticsTrack.getTrack().markAdRequestStart();
        statisticsTrack.getTrack().setSessionToken("1");
        // The config value is in seconds: the default "1" gives 1000 ms and "0.5" gives 500 ms. A
        // non-numeric value makes parseFloat throw.
        timeoutMs = (int) (Float.parseFloat(OrangeConfig.getInstance().getConfig("network_retry_config", "offline_ad_timeout_threshold", "1")) * 1000);
        requestTimedOut = false;
        requestResponded = false;
        final int seq = ++requestSeq;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seq != requestSeq) return;
                requestTimedOut = true;
                // Example: with a 1000 ms timeout and an answer at 1200 ms, this runs first, finds
                // no response and skips the ad. The late answer then sees requestTimedOut set and
                // is dropped.
                if (requestResponded) return;
                // offlineAdTimeOut records the outcome: 3 here, 1 on success and 2 on failure.
                statisticsTrack.getTrack().offlineAdTimeOut = 3;

                PlayResult result = new PlayResult(mPlayer.getVideoInfo());
                result.setErrorMsg("request ad timeout");
                skipAdOnError(result);
            }
        }, timeoutMs);

        adRequester.loadPreAd(new IHttpCallback<VideoAdvInfo>() {
            @Override
            public void onSuccess(final VideoAdvInfo videoAdvInfo) {
                if (seq != requestSeq) return;
                requestResponded = true;
                // A response after the timeout is ignored, because skipAdOnError has already
                // resumed the chain unless the interceptor was destroyed.
                if (requestTimedOut) {
                    return;
                }
                statisticsTrack.getTrack().offlineAdTimeOut = 1;
                handleAdInfo(videoAdvInfo);
            }

            @Override
            public void onFailed(HttpError httpError) {
                if (seq != requestSeq) return;
                requestResponded = true;
                if (requestTimedOut) {
                    return;
                }
                statisticsTrack.getTrack().offlineAdTimeOut = 2;
                PlayResult result = new PlayResult(mPlayer.getVideoInfo());

                skipAdOnError(result);
            }
        });
    }

    /**
     * A null result resumes without an ad. After onDestroy the chain is not resumed, though a
     * non-null result is still recorded.
     */
    private void handleAdInfo(final VideoAdvInfo videoAdvInfo) {
        if (videoAdvInfo != null) {
            PlayerUtils.getYoukuVideoInfo(mPlayerContext).setAdvInfo(videoAdvInfo);
            statisticsTrack.getTrack().onAdInfo(videoAdvInfo);
            statisticsTrack.getTrack().setReqId(TextUtils.isEmpty(videoAdvInfo.REQID) ? "NULL" : videoAdvInfo.REQID);
            if (!destroyed) {
                // 联通免流可用时先替换广告地址再继续播放
                if (UnicomFreeFlowUtil.isFreeFlowAvailable()
                        && videoAdvInfo.VAL != null && videoAdvInfo.VAL.size() != 0 && AdUtil.needReplaceAdUrl(videoAdvInfo)) {
                    UnicomVideoUrlLoader urlLoader = UnicomVideoUrlLoader.getInstance();
                    urlLoader.replaceAdvUrls(videoAdvInfo, mPlayer.getVideoInfo().getTitle(), new Runnable() {
                        @Override
                        public void run() {
                            AdCacheManager.getInstance().replaceAdv(videoAdvInfo);
                            adChain.proceed();
                        }
                    });
                } else {
                    AdCacheManager.getInstance().replaceAdv(videoAdvInfo);
                    adChain.proceed();
                }

            }
        } else if (!destroyed) {
            adChain.proceed();
        }
    }

    private void skipAdOnError(PlayResult result) {
        // Sets the request id and session token to "NULL" and records error type "2" before
        // resuming without an ad. Once the interceptor is destroyed, this method does nothing.
        if (!destroyed) {
            statisticsTrack.getTrack().setReqId("NULL");
            statisticsTrack.getTrack().setSessionToken("NULL");
            statisticsTrack.getTrack().setAdErrorType("2");
            statisticsTrack.getTrack().onAdInfo((VideoAdvInfo) null);
            adChain.proceed();
        }
    }

    void onDestroy() {
        destroyed = true;
        // Only the pending timeout is removed. The HTTP callback can still arrive, and the
        // destroyed flag keeps handleAdInfo and skipAdOnError from resuming the chain.
        mHandler.removeCallbacksAndMessages(null);
    }

}
