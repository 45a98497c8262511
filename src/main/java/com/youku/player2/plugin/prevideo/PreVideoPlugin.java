/*
 * Drives a recommendation overlay shown while the player plays its pre-video, and reacts to
 * event-bus notifications and to clicks passed on from PreVideoView. Ad start, end, countdown,
 * error, screen-mode and new-request notifications show, hide, relabel or re-lay out the view. The
 * start, end, countdown and error handlers return early when the current video info carries no
 * pre-video info. Two fields hold shared state: isShowing, which is the answer to visibility
 * requests, and timeLeft, the last countdown value, which click analytics use to work out elapsed
 * time. Click handlers send analytics and then skip, navigate or post a series item click. The
 * favorite helpers derive a show id and a video id from the pre-video action info and pass them to
 * FavoriteManager.
 */
package com.youku.player2.plugin.prevideo;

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
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.HashMap;
import java.util.Map;

public class PreVideoPlugin extends AbsPlugin implements BasePresenter {

    /**
     * Last countdown value taken from on_ad_count_change; it starts at 0. The click trackers
     * subtract it from preVideoDuration to report how many seconds were watched.
     */
    public int timeLeft = 0;
    private PreVideoView preVideoView;
    /**
     * Visibility as set by this plugin; requestVisibility answers with it. onScreenModeChange and
     * onNewRequest ask the view directly instead.
     */
    private boolean isShowing = false;

    public PreVideoPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        this.preVideoView = new PreVideoView(context.getActivity(), context.getLayerManager(), config.getLayerId());
        this.mAttachToParent = true;
        preVideoView.setPresenter(this);
        context.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayPreVideo(Event event) {
        // Ad notifications for a video without pre-video info are ignored, so the overlay only
        // appears for the pre-video case.
        if (getPlayerContext().getPlayer().getVideoInfo().getPreVideoInfo() == null)
            return;
        e.d("PreVideoPlugin", "onStartPlayPreVideo");
        isShowing = true;
        preVideoView.show();
        // Exposure is always reported with the small-player spm here, whatever the current screen
        // mode.
        trackExposure("a2h08.8165823.smallplayer.vip_recommend");
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onEndPlayPreVideo(Event event) {
        SdkVideoInfo videoInfo = getPlayerContext().getPlayer().getVideoInfo();
        if (getPlayerContext().getPlayer().getVideoInfo().getPreVideoInfo() == null)
            return;

        e.d("PreVideoPlugin", "onEndPlayPreVideo");
        // Besides hiding the view, removePreVideo clears the pre-video from the video info, so
        // later ad notifications for the same video fail the guard and do nothing.
        preVideoView.hide();
        isShowing = false;
        if (videoInfo != null)
            videoInfo.removePreVideo();
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_count_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCountDownUpdate(Event event) {
        SdkVideoInfo videoInfo = getPlayerContext().getPlayer().getVideoInfo();
        if (getPlayerContext().getPlayer().getVideoInfo().getPreVideoInfo() == null)
            return;
        // The event data is expected to be a map whose "count" entry is an Integer. For example,
        // count 5 stores timeLeft = 5 and shows the label "5" followed by a unit suffix.
        Integer timeLeft = (Integer) ((Map<String, Object>) event.data).get("count");

        e.d("PreVideoPlugin", "onCountDownUpdate = " + timeLeft);

        this.timeLeft = timeLeft;
        preVideoView.setCountdownText(timeLeft + "秒");
    }

    /**
     * An ad error and a pending mobile-network tip both end the overlay.
     */
    @Subscribe(eventType = {"kubus://advertisement/notification/on_play_ad_error", "kubus://flow/notification/play_3g_tip_pending"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreVideoError(Event event) {
        if (getPlayerContext().getPlayer().getVideoInfo().getPreVideoInfo() == null)
            return;

        // Reuses the normal end path by building a synthetic end event, so hiding, the flag reset
        // and pre-video removal stay in one place.
        onEndPlayPreVideo(new Event("kubus://player/notification/on_ad_play_end"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        if (!preVideoView.isShow())
            return;
        // Mode 0 calls setLayout(true), modes 1 and 2 call setLayout(false), and any other value
        // leaves the layout unchanged. Nothing changes while the view is hidden.
        Integer mode = (Integer) event.data;
        if(mode == null)
            return;
        switch (mode) {
            case 0:
                preVideoView.setLayout(true);
                break;
            case 1:
            case 2:
                preVideoView.setLayout(false);
                break;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // A new playback request hides a leftover overlay. The pre-video info is not removed here.
        if (preVideoView.isShow()) {
            preVideoView.hide();
            isShowing = false;
        }
    }

    @Subscribe(eventType = "kubus://player/request/pre_video_visibility", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestVisibility(Event event) {
        e.d("PreVideoPlugin", "is pre video Showing = " + isShowing);
        // Replies to the request event with the current isShowing boolean.
        mPlayerContext.getEventBus().response(event, isShowing);
    }

    public void doClickBack() {
        // The back click is not handled locally; it is broadcast so that other listeners on the
        // bus can react.
        getPlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
    }

    /**
     * The click is tracked before removePreVideo runs, because trackClick returns without sending
     * once the pre-video info is gone. After the overlay is hidden and the pre-video removed,
     * skipAllAd ends the remaining ad playback.
     */
    public void doClickCountdown() {
        if(ModeManager.isSmallScreen(getPlayerContext())){
            trackClick("a2h08.8165823.smallplayer.vip_recommend_close","vip_recommend_close");
        } else {
            trackClick("a2h08.8165823.fullplayer.vip_recommend_close","vip_recommend_close");
        }

        preVideoView.hide();
        isShowing = false;
        if (getPlayerContext().getPlayer().getVideoInfo() != null)
            getPlayerContext().getPlayer().getVideoInfo().removePreVideo();
        if (getPlayerContext().getPlayer() != null) {
            getPlayerContext().getPlayer().skipAllAd();
        }
    }

    public void doClickKnowMore() {
        SdkVideoInfo videoInfo = mPlayerContext.getPlayer().getVideoInfo();
        // Every link from the video info down to a non-empty action type and a non-empty
        // extra.value must be present; otherwise the click is neither tracked nor acted on.
        if (videoInfo == null || videoInfo.getPreVideoInfo() == null
                || videoInfo.getPreVideoInfo().text == null
                || videoInfo.getPreVideoInfo().text.actionInfo == null
                || TextUtils.isEmpty(videoInfo.getPreVideoInfo().text.actionInfo.type)
                || videoInfo.getPreVideoInfo().text.actionInfo.extra == null
                || TextUtils.isEmpty(videoInfo.getPreVideoInfo().text.actionInfo.extra.value)) {
            return;
        }
        if(ModeManager.isSmallScreen(getPlayerContext())){
            trackClick("a2h08.8165823.smallplayer.vip_recommend_see","vip_recommend_see");
        } else {
            trackClick("a2h08.8165823.fullplayer.vip_recommend_see","vip_recommend_see");
        }

        // JUMP_TO_VIDEO and JUMP_TO_SHOW post a series item click carrying extra.value.
        // JUMP_TO_URL opens extra.value in a web view, but only when an ILaunch service is
        // registered. Any other type is tracked but has no effect.
        switch (videoInfo.getPreVideoInfo().text.actionInfo.type) {
            case "JUMP_TO_VIDEO":
            case "JUMP_TO_SHOW":
                postCollectionItemClick(videoInfo.getPreVideoInfo().text.actionInfo.extra.value);
                break;
            case "JUMP_TO_URL":
                if (ServiceLocator.getService(ILaunch.class) != null) {
                    ServiceLocator.getService(ILaunch.class).goWebView(getPlayerContext().getContext(),videoInfo.getPreVideoInfo().text.actionInfo.extra.value);
                }
                break;
        }

    }

    private void postCollectionItemClick(String jumpToShowId) {
        // The request carries a one-entry map, {"value": id}, as its data.
        Event item_click = new Event("kubus://series/request/request_collection_item_click");
        Map<String, String> item_map = new HashMap<>();
        item_map.put("value", jumpToShowId);
        item_click.data = item_map;
        mPlayerContext.getEventBus().post(item_click);
    }

    public void enableVoice(int voiceStatus) {
        getPlayerContext().getPlayer().enableVoice(voiceStatus);
    }

    public int getVoiceStatus() {
        return getPlayerContext().getPlayer().getVoiceStatus();
    }

    /**
     * Vertical or panorama videos switch to mode 2 and all others to mode 1. These are the two
     * modes that onScreenModeChange lays out with setLayout(false).
     */
    public void updateScreenMode() {
        if (getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo() || getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
            ModeManager.changeScreenMode(mPlayerContext, 2);
        } else {
            ModeManager.changeScreenMode(mPlayerContext, 1);
        }
    }

    /**
     * 曝光埋点
     *
     * @param mSpmProgress spm
     */
    private void trackExposure(String mSpmProgress) {
        // Builds spm, vid, showid and metaId into a map and sends it as a custom analytics event.
        // A null or empty metaId is sent as "". Nothing is sent when there is no video info or no
        // pre-video info.
        SdkVideoInfo videoInfo = mPlayerContext.getPlayer().getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        Map map = null;
        if (videoInfo.getPreVideoInfo() != null) {
            map = new HashMap<String, String>();
            map.put("spm", mSpmProgress);
            map.put("vid", videoInfo.getVid());
            map.put("showid", videoInfo.getShowId());

            map.put("metaId", TextUtils.isEmpty(videoInfo.getPreVideoInfo().metaId) ? "" : videoInfo.getPreVideoInfo().metaId);

            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "",
                    map);
        }
    }

    public void trackClick(String mSpmProgress, String eventName) {
        SdkVideoInfo videoInfo = mPlayerContext.getPlayer().getVideoInfo();
        if (videoInfo == null) {
            return;
        }

        if (videoInfo.getPreVideoInfo() != null) {
            // PlayerData is fetched over the event dispatcher only to read preVideoDuration for
            // the time field.
            PlayerData playerData = (PlayerData) EventDispatcher.request(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));

            HashMap<String, String> map = new HashMap<>();
            map.put("spm", mSpmProgress);
            map.put("vid", videoInfo.getVid());
            map.put("showid", videoInfo.getShowId());
            // The time field is preVideoDuration minus timeLeft, clamped at zero. For example, a
            // duration of 15 with timeLeft 5 sends "10", while timeLeft 20 sends "0".
            map.put("time", playerData.preVideoDuration - timeLeft > 0 ? String.valueOf(playerData.preVideoDuration - timeLeft) : "0");

            map.put("metaId", TextUtils.isEmpty(videoInfo.getPreVideoInfo().metaId) ? "" : videoInfo.getPreVideoInfo().metaId);

            AnalyticsApi.sendControlEvent("page_playpage", eventName, map);
        }
    }

    /**
     * Same payload as trackClick plus favorite_state as passed in. The spm is chosen by
     * isFullScreen, whereas the other click handlers test isSmallScreen.
     */
    public void trackFavoriteClick(String favoriteState) {
        SdkVideoInfo videoInfo = mPlayerContext.getPlayer().getVideoInfo();
        if (videoInfo == null) {
            return;
        }

        if (videoInfo.getPreVideoInfo() != null) {
            PlayerData playerData = (PlayerData) EventDispatcher.request(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));

            HashMap<String, String> map = new HashMap<>();
            map.put("spm", ModeManager.isFullScreen(mPlayerContext) ?
                    "a2h08.8165823.fullplayer.vip_recommend_favorite" : "a2h08.8165823.smallplayer.vip_recommend_favorite");
            map.put("vid", videoInfo.getVid());
            map.put("showid", videoInfo.getShowId());
            map.put("time", playerData.preVideoDuration - timeLeft > 0 ? String.valueOf(playerData.preVideoDuration - timeLeft) : "0");

            map.put("metaId", TextUtils.isEmpty(videoInfo.getPreVideoInfo().metaId) ? "" : videoInfo.getPreVideoInfo().metaId);

            map.put("favorite_state", favoriteState);

            AnalyticsApi.sendControlEvent("page_playpage", "vip_recommend_favorite", map);
        }
    }

    /**
     * The favorite helpers read SdkVideoInfo through this request rather than from the player
     * directly.
     */
    public PlayerData getYoukuVideoInfo() {
        return (PlayerData) EventDispatcher.request(mPlayerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    //以下为看单相关动作
    //检查前贴是否在看单中
    public void changeKanDan(FavoriteManager.IOnCheckFavoriteListener iOnCheckFavoriteListener) {
        // Favorite state is only checked when the action type is a video or show jump. The
        // exposure is tracked first, then checkFavorite runs with the derived ids and reports its
        // result through the listener.
        if (canShowFavorite()) {
            trackExposure("a2h08.8165823.smallplayer.vip_recommend_favorite");
            e.d("PreVideoPlugin", "checkFavorite start");

            FavoriteManager.getInstance(mContext).checkFavorite(getPreShowId(), getPreVideoId(), iOnCheckFavoriteListener);
            e.d("PreVideoPlugin", "checkFavorite getPreShowId() =====" + getPreShowId() + "" +
                    "   ,getPreVideoId()===" + getPreVideoId());
        }

    }

    //收藏/取消收藏
    public void changeFavorite(boolean forceUpdate, FavoriteManager.IOnAddOrRemoveFavoriteListener iOnAddOrRemoveFavoriteListener) {
        e.d("PreVideoPlugin", "changeFavorite start");
        // Passes forceUpdate, the two derived ids and the fixed "PLAY" argument; the result
        // arrives through the listener.
        FavoriteManager.getInstance(mContext).addOrCancelFavorite(forceUpdate, getPreShowId(), getPreVideoId(), "PLAY", iOnAddOrRemoveFavoriteListener);
        e.d("PreVideoPlugin", "changeFavorite getPreShowId() =====" + getPreShowId() + "" +
                "   ,getPreVideoId()===" + getPreVideoId());
    }


    //actionInfo的type为JUMP_TO_VIDEO或JUMP_TO_SHOW时返回true
    private boolean canShowFavorite() {
        // 先取得videoInfo，需要用到里面的actionInfo
        SdkVideoInfo videoInfo = getYoukuVideoInfo().getSdkVideoInfo();
        e.d("PreVideoPlugin", "videoInfo" + videoInfo);
        // A null at any link of the chain, including the action type, means no favorite option.
        if (videoInfo == null
                || videoInfo.getPreVideoInfo() == null
                || videoInfo.getPreVideoInfo().text == null
                || videoInfo.getPreVideoInfo().text.actionInfo == null
                || videoInfo.getPreVideoInfo().text.actionInfo.extra == null
                || videoInfo.getPreVideoInfo().text.actionInfo.type == null) {
            return false;

        } else {

            e.d("PreVideoPlugin", "canShowJoinKanDan" +
                    " videoInfo.getPreVideoInfo().text.actionInfo.type===" + videoInfo.getPreVideoInfo().text.actionInfo.type +
                    ",   videoInfo.getPreVideoInfo().text.actionInfo.extra===" + videoInfo.getPreVideoInfo().text.actionInfo.extra);
            // This comparison ignores case, while the switches in getPreShowId and getPreVideoId
            // match exact case.
            if (videoInfo.getPreVideoInfo().text.actionInfo.type.equalsIgnoreCase("JUMP_TO_VIDEO") ||
                    videoInfo.getPreVideoInfo().text.actionInfo.type.equalsIgnoreCase("JUMP_TO_SHOW")
                    ) {
                return true;
            } else {
                return false;
            }
        }
    }

    //得到前贴的showid，根据不同的action type返回不同值
    private String getPreShowId() {
        // 先取得videoInfo，需要用到里面的actionInfo
        SdkVideoInfo videoInfo = getYoukuVideoInfo().getSdkVideoInfo();
        // Only JUMP_TO_SHOW yields a show id, taken from extra.value; every other type, and any
        // null link, gives "". For example, JUMP_TO_SHOW with value "x" returns "x", while
        // JUMP_TO_VIDEO returns "".
        if (videoInfo == null
                || videoInfo.getPreVideoInfo() == null
                || videoInfo.getPreVideoInfo().text == null
                || videoInfo.getPreVideoInfo().text.actionInfo == null
                || videoInfo.getPreVideoInfo().text.actionInfo.extra == null
                || videoInfo.getPreVideoInfo().text.actionInfo.type == null) {
            return "";
        } else {
            String id3 = "";
            switch (videoInfo.getPreVideoInfo().text.actionInfo.type) {
                case "JUMP_TO_VIDEO":
                    id3 = "";
                    break;
                case "JUMP_TO_SHOW":
                    id3 = videoInfo.getPreVideoInfo().text.actionInfo.extra.value;
                    break;
                case "JUMP_TO_URL":
                    id3 = "";
                    break;
                default:
                    id3 = "";
                    break;
            }
            return id3;
        }
    }

    //得到前贴的videoid，根据不同的action type返回不同值
    private String getPreVideoId() {
        // 先取得videoInfo，需要用到里面的actionInfo
        SdkVideoInfo videoInfo = getYoukuVideoInfo().getSdkVideoInfo();
        // Any null link in the chain returns "" instead of an id.
        if (videoInfo == null
                || videoInfo.getPreVideoInfo() == null
                || videoInfo.getPreVideoInfo().text == null
                || videoInfo.getPreVideoInfo().text.actionInfo == null
                || videoInfo.getPreVideoInfo().text.actionInfo.extra == null
                || videoInfo.getPreVideoInfo().text.actionInfo.type == null) {
            return "";
        } else {
            String videoId3 = "";
            // JUMP_TO_VIDEO takes the id from extra.value and JUMP_TO_SHOW takes it from
            // extra.videoId; other types give "". So a show action supplies both ids, while a
            // video action supplies only the video id.
            switch (videoInfo.getPreVideoInfo().text.actionInfo.type) {
                case "JUMP_TO_VIDEO":
                    videoId3 = videoInfo.getPreVideoInfo().text.actionInfo.extra.value;
                    break;
                case "JUMP_TO_SHOW":
                    videoId3 = videoInfo.getPreVideoInfo().text.actionInfo.extra.videoId;
                    break;
                case "JUMP_TO_URL":
                    videoId3 = "";
                    break;
                default:
                    videoId3 = "";
                    break;
            }
            return videoId3;
        }
    }

}
