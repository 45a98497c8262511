/*
 * Maps positions between the playing stream, which contains inline cut ads, and the content
 * timeline without them. Cut-ad points come from the video info on the bus, each with a
 * stream-time start and a length al, and the scan relies on them being ordered by start. isInCutAd
 * updates cutAdIndex, which getRealPosition and getAdvNumber read, so the last queried position
 * decides the ad number. A new request resets the index, and on video-info success the saved
 * progress is shifted from content time to stream time.
 */
package com.youku.player2.plugin.cutad;

import com.youku.kubus.Event;
import com.youku.kubus.Request;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.player.goplay.Point;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;

import java.util.ArrayList;
import java.util.Map;

public class CutAdPlugin extends AbsPlugin implements BasePresenter {

    private final Player mPlayer;
    // 当前插播广告的序号
    private int cutAdIndex = 0;

    public CutAdPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mPlayer = playerContext.getPlayer();
        mAttachToParent = true;
        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = {"kubus://player/request/is_playing_embedded_stream_ad"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void isPlayingCutAdv(Event event) {
        Request request = mPlayerContext.getEventBus().getRequest(event);
        Map hashMap = (Map) request.params;
        int currentPosition = (int) hashMap.get("currentPosition");
        boolean isPlayCutAdv = isInCutAd(currentPosition);
        mPlayerContext.getEventBus().response(event, isPlayCutAdv);
    }

    /**
     * Example with points (start 100, al 30) and (500, 20). Position 200 passes the first ad,
     * stops before the second, sets cutAdIndex to 1 and returns false. Position 510 lies in [500,
     * 520], sets 1 and returns true, and position 600 passes both ads, sets 2 and returns false.
     * Both ends of an ad count as inside.
     */
    private boolean isInCutAd(int position) {
        if (PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints() != null
                && PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints().size() > 0) {
            ArrayList<Point> cutAdv = PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints();
            for (int i = 0; i < cutAdv.size(); i++) {
                String pointStr = "start = " + cutAdv.get(i).start + ", al = " + cutAdv.get(i).al;
                if (position >= cutAdv.get(i).start
                        && position <= (cutAdv.get(i).start + cutAdv.get(i).al)) {
                    cutAdIndex = i;
                    return true;
                } else if (position > (cutAdv.get(i).start + cutAdv.get(i).al)) {
                    cutAdIndex = i + 1;
                } else if (position < cutAdv.get(i).start) {
                    cutAdIndex = i;
                    break;
                }
            }
        }
        return false;
    }

    @Subscribe(eventType = {"kubus://player/request/get_real_position"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void getRealPosition(Event event) {
        Request request = mPlayerContext.getEventBus().getRequest(event);
        Map hashMap = (Map) request.params;
        int currentPosition = (int) hashMap.get("currentPosition");
        boolean isEmbeddedStreatmAd = (boolean) hashMap.get("is_embedded_stream_ad");
        boolean isInCutAd = isInCutAd(currentPosition);
        int timeCount = 0;
        // timeCount sums the lengths of every ad before cutAdIndex. With the points above and
        // position 600 it is 50, giving a real position of 550.
        if (cutAdIndex > 0) {
            if (PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints() != null
                    && PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints().size() > 0) {
                for (int i = 0; i < cutAdIndex; i++) {
                    timeCount += PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints().get(i).al;
                }
            }
        }

        int realPosition;
        if (isInCutAd) {
            if (PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints() != null
                    && PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints().size() > 0) {
                // Inside an ad, an embedded-ad caller gets the offset into the ad, and any other
                // caller gets the content position where the ad sits. Position 510 gives 10 or 500
                // - 30 = 470.
                if (isEmbeddedStreatmAd) {
                    realPosition = currentPosition - (int) PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints().get(cutAdIndex).start;
                } else {
                    realPosition = (int) PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCutAdPoints().get(cutAdIndex).start - timeCount;
                }
            } else {
                realPosition = currentPosition - timeCount;
            }
        } else {
            realPosition = currentPosition - timeCount;
        }
        mPlayerContext.getEventBus().response(event, realPosition);
    }

    @Subscribe(eventType = {"kubus://player/request/get_adv_number"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void getAdvNumber(Event event) {
        // Returns the index left by the last isInCutAd call, or 0 after a new request; nothing is
        // recomputed here.
        mPlayerContext.getEventBus().response(event, cutAdIndex);
    }

    /**
     * Turns a content position into a stream position by adding the length of each ad whose start
     * is at or before the running value, so earlier shifts can bring later ads into range. Content
     * 550 becomes 580 after the first ad, then 600 because 580 is at least 500. The input is
     * returned unchanged when there is no video info or no points.
     */
    private int toAdjustedPosition(PlayerData videoInfo, int realPosition) {
        if (videoInfo != null) {
            if (videoInfo.getCutAdPoints() != null && videoInfo.getCutAdPoints().size() > 0) {
                for (int i = 0; i < videoInfo.getCutAdPoints().size(); i++) {
                    if (realPosition >= videoInfo.getCutAdPoints().get(i).start) {
                        realPosition = realPosition + videoInfo.getCutAdPoints().get(i).al;
                    }
                }

            }
        }
        String realPositionStr = "getCurrentPosition(int r    ealPosition) = " + realPosition;
        return realPosition;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_youku_video_info_success"}, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // Converts the stored progress from content time to stream time.
        mPlayer.getVideoInfo().setProgress(toAdjustedPosition(PlayerSupport.getVideoInfoFromBus(getPlayerContext()), mPlayer.getVideoInfo().getProgress()));
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // Each new request starts counting ads from zero.
        cutAdIndex = 0;
    }
}
