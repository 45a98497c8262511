/*
 * Drives the overlay shown while an after-video clip plays, using player events on the event bus
 * to show it, hide it and follow its countdown. Start and end notifications show or hide
 * AfterVideoView. Each countdown tick records the seconds left and the current playback position,
 * and preparing the next video passes that position to addAfterVideoUrl. The view calls back into
 * the public methods for back, close, learn-more, voice, screen-mode and favorite actions, which
 * post bus events, skip ads, open a web view or use FavoriteManager. The handlers share
 * playPosition, timeLeft and isShowing, and the analytics helpers read timeLeft to report elapsed
 * seconds.
 */
package com.youku.player2.plugin.aftervideo;

import android.text.TextUtils;

import cn.com.mma.mobile.tracking.util.e;

import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.pad.R;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the plugin and the presenter of its view; it registers itself on the event bus in
 * its constructor, so its handlers run for every matching event in this player context.
 */
public class AfterVideoPlugin extends AbsPlugin implements BasePresenter {

    /**
     * Player position captured on each countdown tick; reset to 0 on a new request and handed to
     * addAfterVideoUrl when the next video prepares.
     */
    private int playPosition = 0;
    private AfterVideoView afterVideoView;
    /**
     * Last countdown value received; the tracking helpers report elapsed time as
     * afterVideoDuration minus this value.
     */
    public int timeLeft = 0;           //剩余时长（秒）
    /**
     * Answer given to after_video_visibility requests; set when the overlay is shown and cleared
     * on every path that hides it.
     */
    private boolean isShowing = false;

    public AfterVideoPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        // The view is built for this plugin's layer with the player2_pre_video layout and the
        // placeholder the plugin manager holds under mName.
        afterVideoView = new AfterVideoView(playerContext.getActivity(), playerContext.getLayerManager(), pluginConfig.getLayerId(), R.layout.player2_pre_video, playerContext.getPluginManager().getViewPlaceholder(mName));
        mAttachToParent = true;
        // The presenter link must exist before registration, because any handler may call back
        // through the view as soon as events arrive.
        afterVideoView.setPresenter(this);
        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_after_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAfterVideo(Event event) {
        // Each handler checks hasAfterVideo first, and getVideoInfo is used without a null check,
        // so video info must be present when these events fire.
        if (getPlayerContext().getPlayer().getVideoInfo().hasAfterVideo()) {
            e.d("AfterVideoPlugin", "onStartPlayAfterVideo");
            isShowing = true;
            afterVideoView.show();
            // Posts a request for the player controls to be hidden while the overlay is visible.
            getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
            // Exposure always uses the small-player spm, whatever the current screen mode.
            trackExposure("a2h08.8165823.smallplayer.vip_recommend");
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_after_ad_play_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onEndPlayAfterVideo(Event event) {
        if (getPlayerContext().getPlayer().getVideoInfo().hasAfterVideo()) {
            e.d("AfterVideoPlugin", "onEndPlayAfterVideo");
            isShowing = false;
            afterVideoView.hide();
            if (getPlayerContext().getPlayer().getVideoInfo() != null) {
                // Removes the after-video from the video info once its playback has ended.
                getPlayerContext().getPlayer().getVideoInfo().removeAfterVideo();
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_count_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCountDownUpdate(Event event) {
        // Ticks arriving while the view is hidden are ignored, so timeLeft and playPosition keep
        // their last values.
        if (getPlayerContext().getPlayer().getVideoInfo().hasAfterVideo() && afterVideoView.isShow()) {
            // The payload must be a Map with an Integer under "count"; unboxing a missing count
            // into the int timeLeft throws a NullPointerException.
            Map<String, Integer> map = (Map<String, Integer>) event.data;
            Integer count = map.get("count");
            e.d("AfterVideoPlugin", "onCountDownUpdate = " + count);
            timeLeft = count;
            // A count of 15, for example, is shown as "15秒".
            afterVideoView.setCountdownText(count + "秒");
            // Saving the position on every tick lets onRealVideoStart pass where the clip reached.
            playPosition = getPlayerContext().getPlayer().getCurrentPosition();
        }
    }

    @Subscribe(eventType = {"kubus://advertisement/notification/on_play_ad_error", "kubus://flow/notification/play_3g_tip_pending"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onAfterVideoError(Event event) {
        if (getPlayerContext().getPlayer().getVideoInfo().hasAfterVideo()) {
            // Ad errors and a pending 3G tip end the overlay through the normal end path; the
            // event built here is not read by onEndPlayAfterVideo.
            onEndPlayAfterVideo(new Event("kubus://player/notification/on_ad_play_end"));
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // Clearing the position keeps a new request from reusing the previous clip's position.
        playPosition = 0;
        // Hides only a visible overlay and leaves the after-video data on the video info.
        if (afterVideoView.isShow()) {
            isShowing = false;
            afterVideoView.hide();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_preparing", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        if (getPlayerContext().getPlayer().getVideoInfo().hasAfterVideo()) {
            // Passes the saved position, which is 0 after a new request, to addAfterVideoUrl.
            getPlayerContext().getPlayer().addAfterVideoUrl(playPosition);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        if (afterVideoView.isShow()) {
            // Mode 0 selects setLayout(true) and modes 1 and 2 select setLayout(false); null or
            // any other value leaves the layout unchanged, as does a hidden view.
            Integer on_screen_mode = (Integer) event.data;
            if (on_screen_mode != null) {
                switch (on_screen_mode) {
                    case 0: {
                        afterVideoView.setLayout(true);
                        break;
                    }
                    case 1:
                    case 2: {
                        afterVideoView.setLayout(false);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(eventType = "kubus://player/request/after_video_visibility", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestVisibility(Event event) {
        e.d("PlayNextPlugin", "is after video Showing = " + isShowing);
        // Replies directly to the request with the current isShowing value.
        mPlayerContext.getEventBus().response(event, isShowing);
    }

    /**
     * A back click is only forwarded to the bus as a back-click notification.
     */
    public void doClickBack() {
        getPlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
    }

    public void doClickCountdown() {
        // Tracks the close click with the spm for the current screen size before the overlay state
        // changes, while timeLeft and the after-video info are still set.
        if (ModeManager.isSmallScreen(getPlayerContext())) {
            trackClick("a2h08.8165823.smallplayer.vip_recommend_close", "vip_recommend_close");
        } else {
            trackClick("a2h08.8165823.fullplayer.vip_recommend_close", "vip_recommend_close");
        }
        // Hides the view, removes the after-video, skips all ads and then calls onComplete, so
        // closing counts the same as playback finishing.
        isShowing = false;
        afterVideoView.hide();
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            getPlayerContext().getPlayer().getVideoInfo().removeAfterVideo();
        }
        if (getPlayerContext().getPlayer() != null) {
            getPlayerContext().getPlayer().skipAllAd();
        }
        //等于播完
        getPlayerContext().getPlayer().onComplete();
    }

    public void doClickKnowMore() {
        // The action runs only if every level of the chain exists and both the action type and
        // extra.value are non-empty; otherwise nothing is tracked or opened.
        if (getPlayerContext().getPlayer().getVideoInfo() != null
                && getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo() != null
                && getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().text != null
                && getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().text.actionInfo != null
                && !TextUtils.isEmpty(getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().text.actionInfo.type)
                && getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().text.actionInfo.extra != null
                && !TextUtils.isEmpty(getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().text.actionInfo.extra.value)) {
            if (ModeManager.isSmallScreen(getPlayerContext())) {
                trackClick("a2h08.8165823.smallplayer.vip_recommend_see", "vip_recommend_see");
            } else {
                trackClick("a2h08.8165823.fullplayer.vip_recommend_see", "vip_recommend_see");
            }
            // Any type other than the three handled here is tracked as a click but takes no
            // action.
            switch (getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().text.actionInfo.type) {
                case "JUMP_TO_VIDEO":
                case "JUMP_TO_SHOW": {
                    // Video and show targets both go through the series collection-item click
                    // request, carrying extra.value.
                    postCollectionItemClick(getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().text.actionInfo.extra.value);
                    break;
                }
                case "JUMP_TO_URL": {
                    // If no ILaunch service is registered, a URL action does nothing after its
                    // click has been tracked.
                    if (ServiceLocator.getService(ILaunch.class) != null) {
                        ServiceLocator.getService(ILaunch.class).goWebView(getPlayerContext().getContext(), getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().text.actionInfo.extra.value);
                    }
                    break;
                }
            }
        }
    }

    private void postCollectionItemClick(String value) {
        // The request payload is a map with the target under the key "value".
        Event event = new Event("kubus://series/request/request_collection_item_click");
        Map<String, String> map = new HashMap<>();
        map.put("value", value);
        event.data = map;
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * Voice control is passed straight to the player.
     */
    public void enableVoice(int isFull) {
        getPlayerContext().getPlayer().enableVoice(isFull);
    }

    public int getVoiceStatus() {
        return getPlayerContext().getPlayer().getVoiceStatus();
    }

    public void adjustScreenMode() {
        // Vertical or panorama videos go to mode 2 and all others to mode 1; onScreenModeChange
        // gives both modes the same layout.
        if (getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo() || getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
            ModeManager.changeScreenMode(mPlayerContext, 2);
        } else {
            ModeManager.changeScreenMode(mPlayerContext, 1);
        }
    }

    /**
     * Sends nothing unless after-video info exists; a null or empty metaId is sent as an empty
     * string.
     */
    private void trackExposure(String value) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null
                && getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", value);
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            params.put("metaId", !TextUtils.isEmpty(getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().metaId)
                    ? getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().metaId : "");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201,
                    "ShowContent", "", "", params);
        }
    }

    /**
     * Called with the spm for the current screen and the control event name, for example
     * "vip_recommend_close".
     */
    public void trackClick(String value, String event) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null
                && getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", value);
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            // For example, with afterVideoDuration 15 and timeLeft 5, time is "10". If the
            // difference is zero or negative, "0" is sent.
            params.put("time", (getPlayerContext().getPlayer().getVideoInfo().afterVideoDuration - timeLeft) > 0
                    ? String.valueOf(getPlayerContext().getPlayer().getVideoInfo().afterVideoDuration - timeLeft) : "0");
            params.put("metaId", !TextUtils.isEmpty(getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().metaId)
                    ? getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().metaId : "");
            AnalyticsApi.sendControlEvent("page_playpage", event, params);
        }
    }

    public void trackFavorite(String favoriteState) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null
                && getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The spm is chosen with isFullScreen here, while the click handlers use
            // isSmallScreen.
            params.put("spm", ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.vip_recommend_favorite" : "a2h08.8165823.smallplayer.vip_recommend_favorite");
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            params.put("time", (getPlayerContext().getPlayer().getVideoInfo().afterVideoDuration - timeLeft) > 0
                    ? String.valueOf(getPlayerContext().getPlayer().getVideoInfo().afterVideoDuration - timeLeft) : "0");
            params.put("metaId", !TextUtils.isEmpty(getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().metaId)
                    ? getPlayerContext().getPlayer().getVideoInfo().getAfterVideoInfo().metaId : "");
            params.put("favorite_state", favoriteState);
            AnalyticsApi.sendControlEvent("page_playpage", "vip_recommend_favorite", params);
        }
    }

    public PlayerData getPlayerVideoInfo() {
        // Makes a synchronous bus request for the player data; the result is cast to PlayerData
        // and used by the favorite helpers.
        return (PlayerData) EventDispatcher.request(mPlayerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    public void changeKanDan(FavoriteManager.IOnCheckFavoriteListener onCheckFavoriteListener) {
        // Favorite checks run only for video or show actions; in all other cases the listener is
        // never called.
        if (canShowFavorite()) {
            //埋点，曝光
            trackExposure("a2h08.8165823.smallplayer.vip_recommend_favorite");
            // FavoriteManager reports the favorite state for these ids through the supplied
            // listener.
            FavoriteManager.getInstance(mContext).checkFavorite(getPreShowId(), getPreVideoId(),
                    onCheckFavoriteListener);

            e.d("PreVideoPlugin", "checkFavorite getPreShowId() =====" + getPreShowId() + "   ,getPreVideoId()===" + getPreVideoId());
        }
    }

    public void changeFavorite(boolean ifAdd, FavoriteManager.IOnAddOrRemoveFavoriteListener onAddOrRemoveFavoriteListener) {
        // Adds the favorite when ifAdd is true and cancels it otherwise, using the same ids as
        // changeKanDan with "PLAY" as the source.
        FavoriteManager.getInstance(mContext).addOrCancelFavorite(ifAdd,
                getPreShowId(), getPreVideoId(), "PLAY", onAddOrRemoveFavoriteListener);
        e.d("PreVideoPlugin", "changeFavorite getPreShowId() =====" + getPreShowId() + "   ,getPreVideoId()===" + getPreVideoId());
    }

    private boolean canShowFavorite() {
        boolean canShowJoinKanDan = false;
        // The result of getPlayerVideoInfo is used without a null check.
        SdkVideoInfo videoInfo = getPlayerVideoInfo().getSdkVideoInfo();
        if (videoInfo != null
                && (videoInfo.getAfterVideoInfo() != null)
                && videoInfo.getAfterVideoInfo().text != null &&
                videoInfo.getAfterVideoInfo().text.actionInfo != null &&
                videoInfo.getAfterVideoInfo().text.actionInfo.extra != null) {
            e.d("PreVideoPlugin", "canShowJoinKanDan videoInfo.getAfterVideoInfo().text.actionInfo.type===" +
                    videoInfo.getAfterVideoInfo().text.actionInfo.type +
                    ",   videoInfo.getAfterVideoInfo().text.actionInfo.extra===" +
                    videoInfo.getAfterVideoInfo().text.actionInfo.extra);
            // Type matching here ignores case, but getPreShowId and getPreVideoId match
            // case-sensitively, so a lower-case type passes here yet yields empty ids.
            if ("JUMP_TO_VIDEO".equalsIgnoreCase(videoInfo.getAfterVideoInfo().text.actionInfo.type)
                    || "JUMP_TO_SHOW".equalsIgnoreCase(videoInfo.getAfterVideoInfo().text.actionInfo.type)) {
                canShowJoinKanDan = true;
            }
        }
        return canShowJoinKanDan;
    }

    private String getPreShowId() {
        String preShowId = "";
        final SdkVideoInfo videoInfo = getPlayerVideoInfo().getSdkVideoInfo();
        if (videoInfo != null
                && videoInfo.getAfterVideoInfo() != null
                && videoInfo.getAfterVideoInfo().text != null
                && videoInfo.getAfterVideoInfo().text.actionInfo != null
                && videoInfo.getAfterVideoInfo().text.actionInfo.extra != null) {
            // The type must be non-null here, because a switch on a null String throws a
            // NullPointerException; only JUMP_TO_SHOW gives a show id.
            switch (videoInfo.getAfterVideoInfo().text.actionInfo.type) {
                case "JUMP_TO_VIDEO":
                    preShowId = "";
                    break;
                case "JUMP_TO_SHOW":
                    preShowId = videoInfo.getAfterVideoInfo().text.actionInfo.extra.value;
                    break;
                case "JUMP_TO_URL":
                    preShowId = "";
                    break;
            }
        }
        return preShowId;
    }

    private String getPreVideoId() {
        String videoId = "";
        final SdkVideoInfo videoInfo = getPlayerVideoInfo().getSdkVideoInfo();
        if (videoInfo != null
                && videoInfo.getAfterVideoInfo() != null
                && videoInfo.getAfterVideoInfo().text != null
                && videoInfo.getAfterVideoInfo().text.actionInfo != null
                && videoInfo.getAfterVideoInfo().text.actionInfo.extra != null) {
            // A video action uses extra.value as the video id, a show action uses extra.videoId,
            // and every other type leaves it empty.
            switch (videoInfo.getAfterVideoInfo().text.actionInfo.type) {
                case "JUMP_TO_VIDEO":
                    videoId = videoInfo.getAfterVideoInfo().text.actionInfo.extra.value;
                    break;
                case "JUMP_TO_SHOW":
                    videoId = videoInfo.getAfterVideoInfo().text.actionInfo.extra.videoId;
                    break;
                case "JUMP_TO_URL":
                    videoId = "";
                    break;
            }
        }
        return videoId;
    }
}
