/*
 * Holds playback at this interceptor step while an image ad is shown, then lets the chain go on
 * when that ad ends. onVideoInfoLoaded stores the ad info. intercept then either proceeds at once,
 * or keeps the chain and posts a show request. The dismiss and fail callbacks resume the kept
 * chain, and the click callback posts notifications. Each stored ad info is used by one intercept
 * call only.
 */
package com.youku.pad.player.plugin.advertisement;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.util.DetailMessage;
import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;

import java.util.HashMap;
import java.util.Map;

public class ImageAdInterceptor implements DetailMessage, PluginAdContract.AdListener, Interceptor<Void> {

    private PlayerContext mPlayerContext;
    /**
     * Set by onVideoInfoLoaded and cleared at the end of every intercept that finds it non-null,
     * so each loaded ad info is checked once.
     */
    private VideoAdvInfo pendingAdInfo;
    /**
     * Chain kept while the image ad shows; onAdDismiss and onAdFail with type 5 call proceed on
     * it.
     */
    private Chain chain;

    public ImageAdInterceptor(PlayerContext playerContext) {
        mPlayerContext = playerContext;
    }

    @Override
    public void intercept(Chain<Void> chain) {
        if (pendingAdInfo == null) {
            chain.proceed();
            return;
        }

        boolean hasImage = !hasNoImageAd(pendingAdInfo);
        if (hasImage && !ModeManager.isDlna(mPlayerContext)) {
            this.chain = chain;
            //如果没处在cast模式则显示暖贴
            mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/show_image_ad"));
        } else {
            chain.proceed();
        }
        pendingAdInfo = null;
    }

    private boolean hasNoImageAd(VideoAdvInfo videoAdvInfo) {
        if (videoAdvInfo == null || videoAdvInfo.VAL == null) {
            return true;
        }
        int VALsize = videoAdvInfo.VAL.size();

        for (int i = 0; i < VALsize; i++) {
            // Only an entry whose AT equals "76" counts as an image ad; a null VAL, or a list with
            // no such entry, means there is none.
            if (videoAdvInfo.VAL.get(i).AT.equals("76")) {
                return false;
            }
        }
        return true;
    }

    public void onVideoInfoLoaded(PlayerData playData) {
        new StringBuilder().append(" ImageAdIntercept -----> onGetVideoInfoSuccess, videoAdvInfo is null :")
                .append(playData.getAdvInfo() == null).toString();
        pendingAdInfo = playData.getAdvInfo();
    }

    @Override
    public void onAdvInfoGetted(boolean success) {
    }

    @Override
    public void onMidAdLoadingStartListener() {
    }

    @Override
    public void onMidAdLoadingEndListener() {

    }

    @Override
    public void onSkipAdClicked(String skip) {

    }

    @Override
    public void updatePlugin(int index) {

    }


    @Override
    public void onAdDismiss(int adType) {
        if (adType == 5 && chain != null) {
            chain.proceed();
        }
    }

    @Override
    public void onAdFail(int adType, int error, int great, AdvInfo advInfo) {
        if (adType == 5 && chain != null) {
            chain.proceed();
        }
    }

    @Override
    public void onAdClicked(int type) {
        if (type == 5) {
            // 暖贴点击回调
            mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_image_ad_click"));
            // After a type 5 click, a resume-play change request is posted with true under the
            // "value" key of the event data.
            Event event = new Event("kubus://player/request/request_player_resume_play_change");
            Map<String, Object> data = new HashMap<>();
            data.put("value", true);
            event.data = data;
            mPlayerContext.getEventBus().post(event);
        }
    }
}
