/*
 * Holds the play chain while an image ad is shown. onGetVideoInfoSuccess stores the ad info of the
 * video being loaded. The next intercept checks it for an entry of type "76" and, outside DLNA
 * mode, keeps the chain and posts a show_image_ad request on the event bus instead of proceeding.
 * The chain resumes when an ad of type 5 is dismissed or fails. The stored info is cleared after
 * each intercept that sees it, so it applies to one play only.
 */
package com.youku.player2.plugin.advertisement;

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

    private VideoAdvInfo pendingAdvInfo;
    private Chain chain;

    private PlayerContext mPlayerContext;

    public ImageAdInterceptor(PlayerContext playerContext) {
        mPlayerContext = playerContext;
    }

    @Override
    public void intercept(Chain<Void> chain) {
        // No ad info stored since the last intercept, so there is nothing to show.
        if (pendingAdvInfo == null) {
            chain.proceed();
        } else {
            boolean hasAd = !hasNoImageAd(pendingAdvInfo);
            if (hasAd && !ModeManager.isDlna(mPlayerContext)) {
                this.chain = chain;
                mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/show_image_ad"));
            } else {
                chain.proceed();
            }
            // Cleared whether or not the ad is shown, so a later intercept without fresh video
            // info proceeds directly.
            pendingAdvInfo = null;
        }
    }

    @Override
    public void onAdvInfoGetted(boolean b) {

    }

    // image ads carry the ad type "76"
    private boolean hasNoImageAd(VideoAdvInfo videoAdvInfo) {
        // Missing info or a missing ad list counts as no image ad. The loop returns false at the
        // first matching entry.
        if (videoAdvInfo == null || videoAdvInfo.VAL == null) {
            return true;
        }
        int length = videoAdvInfo.VAL.size();
        for (int i = 0; i < length; ++i) {
            if (videoAdvInfo.VAL.get(i).AT.equals("76")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMidAdLoadingStartListener() {
    }

    @Override
    public void onMidAdLoadingEndListener() {

    }

    @Override
    public void onSkipAdClicked(String nextVid) {
    }

    @Override
    public void updatePlugin(int type) {

    }

    @Override
    public void onAdDismiss(int type) {
        // Only type 5 resumes the held chain; other types, and a chain that was never held, are
        // ignored.
        if (type == 5) {
            if (chain != null) {
                chain.proceed();
            }
        }
    }

    @Override
    public void onAdFail(int adType, int showCount, int videoCount, AdvInfo advInfo) {
        if (adType == 5) {
            if (chain != null) {
                chain.proceed();
            }
        }
    }

    @Override
    public void onAdClicked(int clickType) {
        // A click on a type 5 ad announces the click, then posts a resume-play request carrying
        // value true.
        if (clickType == 5) {
            mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_image_ad_click"));
            Event event = new Event("kubus://player/request/request_player_resume_play_change");
            Map<String, Object> data = new HashMap<>();
            data.put("value", true);
            event.data = data;
            mPlayerContext.getEventBus().post(event);
        }
    }

    public void onGetVideoInfoSuccess(PlayerData playerData){
        // Replaces any ad info left over from a previous video info that no intercept consumed.
        pendingAdvInfo = playerData.getAdvInfo();
    }
}
