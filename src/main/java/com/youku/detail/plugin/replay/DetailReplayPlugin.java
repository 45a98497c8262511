/*
 * Drives an end-of-playback page for the detail player. When the completion event arrives and the
 * next video won't be auto-played, it either finishes the activity or shows the replay view and
 * fills it through refresh. New-request and replay events hide the page again, and screen-mode
 * events re-lay it out only while the endPageShown flag is set. The view calls back into the
 * public methods here for item clicks, replay, up/down and favorite actions, which forward to the
 * detail activity, the player, services and click tracking.
 */
package com.youku.detail.plugin.replay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageButton;

import com.draralor.utils.Util;
import com.youku.detail.api.IDetail;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.util.UpDownManager;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.favorite.IFavorite;
import com.youku.service.track.PlayerTrack;

import java.util.HashMap;
import java.util.List;

public class DetailReplayPlugin extends AbsPlugin implements BasePresenter {

    private DetailReplayView replayView;
    /**
     * Set true only when onPlayerCompletion shows the page; cleared by new-request and replay
     * events and by replayVideo, so screen-mode changes only move a page that is actually showing.
     */
    private boolean endPageShown = false;
    /**
     * The host activity is cast to IDetail in the constructor, so an activity not implementing it
     * fails there with a ClassCastException; it is also cast to Context for UpDownManager.
     */
    private IDetail detail;
    /**
     * Created and registered with the favorite service on the first valid favorite click, then
     * reused so later clicks don't register it again.
     */
    private IFavorite.FavoriteListener favoriteListener;

    public DetailReplayPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        replayView = new DetailReplayView(playerContext.getActivity(), playerContext.getLayerManager(), config.getLayerId());
        // Links the view's callbacks back to this plugin.
        replayView.setPresenter(this);
        this.detail = (IDetail) playerContext.getActivity();
        // Registration is what makes the @Subscribe methods below receive bus events.
        getPlayerContext().getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", priority = 2, threadMode = ThreadMode.POSTING)
    public void onPlayerCompletion(Event event) {
        // The end page is considered when any one holds: the autoplay preference is off (it
        // defaults to true), canPlayNextVideo says no, or the current quality is 9. With autoplay
        // on, a next video available and quality 3, nothing happens here.
        if(!AppUtils.getPreferenceBoolean("isAutoPlayNext", true) ||
                !canPlayNextVideo() || getVideoInfo().getCurrentQuality() == 9) {
            if (getPlayerContext().getPlayer().getPlayVideoInfo().getSourceType() == 1 && !Util.isWifi()) { //流量下，结束播放，直接退出
                getPlayerContext().getActivity().finish();
            } else {
                    // A vertical video in vertical fullscreen is switched to mode 0 before the
                    // page is shown.
                    if(getVideoInfo().isVerticalVideo() && ModeManager.isVerticalFullScreen(getPlayerContext())) {
                        ModeManager.changeScreenMode(getPlayerContext(), 0);
                    }
                    // The flag is set before showing so later screen-mode events know the page is
                    // up.
                    endPageShown = true;
                    replayView.show();
                    refresh();
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        endPageShown = false;
        replayView.hide();
    }

    public SdkVideoInfo getVideoInfo() {
        return getPlayerContext().getPlayer().getVideoInfo();
    }

    private List<PlayRelatedVideo> getRelatedVideos() {
        // Null when there is no current detail data; callers check for null and empty before use.
        return DetailDataStore.currentData != null ? DetailDataStore.currentData.getPlayRelatedVideos() : null;
    }

    public void exitOrFinish() {
        // In fullscreen this only leaves fullscreen; the activity is finished only from the
        // non-fullscreen mode.
        if (ModeManager.isFullScreen(getPlayerContext())) {
            ModeManager.changeScreenMode(getPlayerContext(), 0);
        } else {
            getPlayerContext().getActivity().finish();
        }
    }

    public void refresh() {
        // Loading starts and stops synchronously around the image and button-state updates.
        replayView.startLoading();
        replayView.setImage(getPlayVideoData().getImgUrl());
        updateUpDownState();
        updateCollectBtnState();
        replayView.stopLoading();
        replayView.setTitle(getVideoInfo().getTitle());
        // A null or empty related list shows the failure text instead of filling the view.
        if(getRelatedVideos() != null && getRelatedVideos().size() > 0) {
            replayView.fillView(getRelatedVideos());
        } else {
            replayView.loadingFailed("暂无相关推荐视频");
        }

        // Layout choice: fullscreen gets the full view, source type 1 gets the small view, and any
        // other source type hides the page.
        if (isFullScreen()) {
            replayView.showFullView();
        } else if (getPlayerContext().getPlayer().getPlayVideoInfo().getSourceType() == 1) {
            replayView.showSmallView();
        } else if (getPlayerContext().getPlayer().getPlayVideoInfo().getSourceType() != 1) {
            replayView.hide();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1004:
                    replayView.fillView(getRelatedVideos());
                    break;
                case 1005:
                    replayView.loadingFailed("");
                    break;
                case 1006:
                    replayView.loadingFailed("暂无相关推荐视频");
                    break;
            }
        }
    };

    private void updateUpDownState() {
        // Local playback skips the up/down lookup and shows the button unselected; otherwise a
        // stored state of 1 means selected.
        if (getVideoInfo().getPlayType().equals("local")) {
            replayView.updateDingBtnState(false);
        } else {
            UpDownManager upDownManager = new UpDownManager((Context) detail);
            replayView.updateDingBtnState(upDownManager.getUpDownState(getVideoInfo().getVid()) == 1 ? true : false);
        }
    }

    private void updateCollectBtnState() {
        if (getVideoInfo().getPlayType().equals("local")) {
            replayView.updateCollectBtnState(false);
        } else {
            // Selected only when detail data exists and its collect state is true; local playback
            // is always unselected.
            replayView.updateCollectBtnState((detail.getDetailData() != null && detail.getDetailData().getCollectState() == true) ? true : false);
        }
    }

    /**
     * position must index into the related list; a value outside it throws from videos.get.
     */
    public void onItemClick(int position) {
        List<PlayRelatedVideo> videos = getRelatedVideos();
        if (videos == null || videos.size() == 0) {
            return;
        }
        PlayRelatedVideo relatedVideo = videos.get(position);
        String showId = relatedVideo.getVideoid();
        String showIdTemp = relatedVideo.getVideoid();
        // The target id prefers the video id and falls back to the show id when the video id is
        // null or empty.
        if (showIdTemp == null || "".equals(showIdTemp)) {
            showId = relatedVideo.getShowid();
        }

        HashMap<String, String> track = new HashMap<String, String>();
        track.put("vid", getVideoInfo().getVid());
        String param = ModeManager.isFullScreen(mPlayerContext) ? "player" : "detail";

        // Builds the tracking suffix: "1_<videoid>_" when a video id exists, else "2_<showid>_".
        // For video id abc at position 0 in fullscreen, the spm becomes
        // player.videoendpageVideoClick.1_abc_1.
        String videoIdTemp = ((relatedVideo.getVideoid() == null) || "".equals(relatedVideo
                .getVideoid())) ? "2" + "_" + relatedVideo.getShowid() + "_" : "1" + "_"
                + relatedVideo.getVideoid() + "_";

        PlayerTrack.TrackCommonClickEvent("结束页视频" + (position + 1) + "点击", "视频结束页", track, param + ".videoendpageVideoClick." +
                videoIdTemp + (position + 1));
        // Click stats are recorded and the playlist id and favourite flag are cleared before
        // navigating; navigation happens even when detail data is null.
        if (detail.getDetailData() != null) {
            detail.getDetailData().recommendClickStatsNew(showId, 0);
            detail.getDetailData().clearPlayListId();
            detail.getDetailData().clearIsMyFavourite();
        }
        detail.goRelatedVideo(showId, true, 0);
    }

    //重播
    public void replayVideo() {
        // The page is hidden and the flag cleared before the validity check, so it disappears even
        // when there is no video info to replay.
        endPageShown = false;
        replayView.hide();
        if (isVideoInfoDataValid()) {
            // The detail's complete page is cleared before the player replays.
            detail.clearPlayCompletePage();

            getPlayerContext().getPlayer().replay();

            HashMap<String, String> param = new HashMap<String, String>();
            if (getVideoInfo() != null) {
                param.put("vid", getVideoInfo().getVid());
            }

            PlayerTrack.TrackCommonClickEvent("结束页重播", "视频结束页", param, (ModeManager.isFullScreen(getPlayerContext()) ? "player" : "detail") + ".videoendpageReplayClick");
        }
    }

    public void handleUpDownClick(final ImageButton upButton) {
        if (isVideoInfoDataValid()) {
            //up down
            UpDownManager upDownManager = new UpDownManager((Context) detail);
            // onStateNeedChange selects the button right away, and onResultsBack then sets it to
            // the state the manager reports.
            upDownManager.upVideo(getVideoInfo().getVid(), new UpDownManager.Callback() {
                @Override
                public void onStateNeedChange() {
                    upButton.setSelected(true);
                }

                @Override
                public void onResultsBack(boolean up) {
                    upButton.setSelected(up);
                }
            });

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("eventType", "interact");
            param.put("actionType", "updownClick");
            param.put("vid", getVideoInfo().getVid());
            PlayerTrack.TrackCommonClickEvent("结束页顶点击", "视频结束页", param, "player.videoendpageUpClick");
        }
    }

    public void onFavoriteClick(){
        if (isVideoInfoDataValid()) {
            //favorite
            if (favoriteListener == null) {
                favoriteListener = new IFavorite.FavoriteListener() {
                    @Override
                    public void onFavoriteChanged(@Nullable String showId, boolean isFavo) {
                        // Any favorite change reported by the service re-reads the collect state
                        // from the detail data.
                        updateCollectBtnState();
                    }
                };
                ServiceLocator.getService(IFavorite.class).addListener(favoriteListener);
            }
            // Passes the current vid, show id and playlist id; the button is updated through the
            // listener rather than here.
            ServiceLocator.getService(IFavorite.class).favorite(getVideoInfo().getVid(), getVideoInfo().getShowId(),
                    getVideoInfo().getPlaylistId());

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("eventType", "interact");
            param.put("actionType", "favorClick");
            param.put("vid", getVideoInfo().getVid());
            param.put("showId", getVideoInfo().getShowId());
            param.put("playlistId", getVideoInfo().getPlaylistId());
            PlayerTrack.TrackCommonClickEvent("结束页收藏点击", "视频结束页", param, "player.videoendpageFavorClick");
        }
    }

    private boolean isVideoInfoDataValid() {
        return getVideoInfo() != null ? true : false;
    }

    public boolean isFullScreen() {
        return ModeManager.isFullScreen(getPlayerContext());
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Ignored unless the end page was shown by onPlayerCompletion.
        if(endPageShown == true) {
            // event.data must be an Integer; another type throws ClassCastException, and null
            // returns early.
            Integer mode = (Integer) event.data;
            if(mode == null) {
                return;
            }
            switch (mode) {
                // Mode 1 shows the full view; any other mode follows refresh's rule: source type 1
                // shows the small view, others hide.
                case 1:
                    replayView.show();
                    replayView.showFullView();
                    break;
                default:
                    if (getPlayerContext().getPlayer().getPlayVideoInfo().getSourceType() == 1) {
                        replayView.show();
                        replayView.showSmallView();
                    } else if (getPlayerContext().getPlayer().getPlayVideoInfo().getSourceType() != 1) {
                        replayView.hide();
                    }
                    break;
            }
        }
    }

    @Subscribe(eventType= "kubus://player/notification/on_player_replay", priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onPlayerReplay(Event event){
        // A replay notification clears the flag and hides the page, matching onNewRequest.
        endPageShown = false;
        replayView.hide();
    }

    private boolean canPlayNextVideo() {
        // Asks the bus synchronously whether a next video can play.
        Event event = new Event("kubus://player/request/can_play_next_video");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            // Any code other than 200 counts as no next video.
            if (response.code != 200) {
                return false;
            }
            // A null or non-Boolean body throws here and is caught below, giving false.
            return (boolean)response.body;
        } catch (Exception exception) {
            Log.e("DetailReplayPlugin", "exception message : " + exception.getMessage());
        } finally {
            // The request event is released on every path, including after an exception.
            mPlayerContext.getEventBus().release(event);
        }
        return false;
    }

    public PlayerData getPlayVideoData() {
        // Supplies the player data whose image URL refresh puts on the page.
        return PlayerSupport.getVideoInfoFromBus(getPlayerContext());
    }
}
