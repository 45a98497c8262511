/*
 * Drives a cover layer over the player from event-bus messages. A new request (when autoplay is
 * on), playback completion and a not-auto-play request load a cover URL and show it. Real playback
 * start, ads, errors, replay and hide requests hide it. The URL comes first from a bus request and
 * falls back to the video info's own cover image. Two flags record why the cover is up, so
 * screen-mode changes and the play button know whether to show it again, replay, or start user
 * playback, while PlayerCoverView calls back through the presenter methods.
 */
package com.youku.player2.plugin.playercover;

import android.text.TextUtils;
import android.view.View;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cover插件
 * 订阅消息     1.显示   2.隐藏
 */
public class PlayerCoverPlugin extends AbsPlugin implements OnInflateListener, PlayerCoverContract.Presenter<PlayerCoverView> {

    private static String TAG = "PlayerCoverPlugin";
    private PlayerCoverView coverView;
    /**
     * Set when the cover was shown at the end of playback; it makes small-screen mode re-show the
     * cover, full-screen hide it, and the play button replay. A new request, a replay or the
     * replay click clears it.
     */
    private boolean coverAfterCompletion = false;
    /**
     * Set when a not-auto-play request showed the cover; the play button then starts playback
     * through the activity once and clears it.
     */
    private boolean coverFromNotAutoPlay = false;

    /**
     * Creates the view, wires it back to this presenter and inflate listener, and registers on the
     * event bus last, so every handler below can rely on coverView existing.
     */
    public PlayerCoverPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        coverView = new PlayerCoverView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        coverView.setPresenter(this);
        coverView.setOnInflateListener(this);
        mAttachToParent = true;
        playerContext.getEventBus().register(this);
    }

    /**
     * 播放前的预加载
     */
    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, priority = 500)
    public void onNewRequest(Event event) {
        // The event data is a map holding the request's PlayVideoInfo2 under "play_video_info"; a
        // missing entry gives null, which loadCover still treats as a reason to show a cover.
        Map params = (Map) event.data;
        PlayVideoInfo2 playVideoInfo = (PlayVideoInfo2) params.get("play_video_info");
        // Both reasons for a cover are reset for each new request, so a cover from the previous
        // video does not make the play button replay or start playback.
        coverAfterCompletion = false;
        coverFromNotAutoPlay = false;

        // With the "ifautoplay" preference off nothing is shown here; the cover then comes only
        // from the not-auto-play request.
        if (isAutoPlay()) {
            loadCover(playVideoInfo);
        }
    }

    /**
     * Shows the cover when there is no video info, or when the device has internet and the play
     * type is not 1; otherwise nothing changes. For example, a play-type-1 video never gets a
     * cover from here, and without internet a video with info gets none either.
     */
    private void loadCover(PlayVideoInfo2 playVideoInfo) {
        if(playVideoInfo == null ||
                (Util.hasInternet() && playVideoInfo!=null && playVideoInfo.getPlayType() != 1)) {
            String url = null;

            // The URL comes first from whichever handler answers this bus request; a code of 200
            // with a map body supplies its "uri" entry.
            Event requestEvent = new Event("kubus://player/request/player_cover");
            try {
                Response response = mPlayerContext.getEventBus().request(requestEvent);
                if (response.code == 200 && response.body != null) {
                    url = ((Map<String, String>) response.body).get("uri");
                    String s = "showCover(url) REQUEST_PLAYER_COVER" + url;
                }

            } catch (Exception e) {
                // A failed request only leaves url null, so the fallback below still runs.
                e.printStackTrace();
            } finally {
                // The request event is released on success and on exception alike.
                mPlayerContext.getEventBus().release(requestEvent);
            }
            // Falls back to the video info's own cover image when the bus gave no URL; with no
            // info the url stays null, and showCover then shows the layer without loading an
            // image.
            if (playVideoInfo != null && TextUtils.isEmpty(url)) {
                url = playVideoInfo.getCoverImageUrl();
                String s = "showCover(url)  videoInfo.getCoverImageUrl()" + url;
            }
            // 设置封面
            coverView.showCover(url);
        }
    }

    /**
     * While playback waits on the 3G tip, the cover is shown without its play button.
     */
    @Subscribe(eventType = "kubus://flow/notification/play_3g_tip_pending", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPendingStartIntercept(Event event) {
        coverView.show3gCover();
    }

    /**
     * Both the 3G continue-play request and the flow hide request hide the cover and then post the
     * same cover-click notification that trackCoverClick posts; the flow hide request also reaches
     * hidePlayerCoverPlayBtn.
     */
    @Subscribe(eventType = {"kubus://flow/request/play_3g_tip_continue_play", "kubus://flow/request/hide_player_cover"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onHidePlayerCover(Event event) {
        coverView.hide();

        Event event2 = new Event("kubus://player/notification/on_player_cover_click");
        mPlayerContext.getEventBus().post(event2);
    }

    /**
     * Real video start, ad start, video-info failure, player error and image-ad display each hide
     * the cover; hide() does nothing if the cover was never inflated or is already gone.
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        coverView.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartPlayAD(Event event) {
        coverView.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onGetVideoInfoFailed(Event event) {
        coverView.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", threadMode = ThreadMode.POSTING, priority = 1)
    public void onError(Event event) {
        coverView.hide();
    }

    @Subscribe(eventType = "kubus://advertisement/notification/image_ad_showing", threadMode = ThreadMode.POSTING, priority = 1)
    public void onImageAdShowing(Event event) {
        coverView.hide();
    }


    /**
     * A cached video on a non-Wi-Fi connection closes the whole activity; otherwise back switches
     * the player to small screen (mode 0).
     */
    @Override
    public void onBackClick() {
        if (mPlayerContext.getPlayer().getVideoInfo().isCached() && !Util.isWifi()) {
            mPlayerContext.getActivity().finish();
        } else {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        //获取当前的屏幕模式：0：小屏，1：全屏，2：竖屏全屏
        Integer screenMode = (Integer) event.data;
        // After completion the cover follows the mode: mode 0 shows it again in the small layout,
        // modes 1 and 2 hide it. Otherwise only the layout is switched, and setSmall/setFull do
        // nothing while the cover is hidden; other mode values are ignored.
        if (screenMode != null) {
            switch (screenMode) {
                case 0:
                    if (coverAfterCompletion) {
                        coverView.show();
                    }
                    coverView.setSmall();
                    break;
                case 1:
                case 2:
                    if (coverAfterCompletion) {
                        coverView.hide();
                    } else {
                        coverView.setFull();
                    }
                    break;
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", threadMode = ThreadMode.POSTING, priority = 2)
    public void onPlayerCompletion(Event event) {
        // Defaults to true when the preference is unset.
        boolean isAutoPlayNext = AppUtils.getPreferenceBoolean("isAutoPlayNext", true);

        // 播放完成后 不会自动播放下一集时显示封面
        if (!isAutoPlayNext || !hasNextVideo()
                || getPlayerContext().getPlayer().getVideoInfo().getCurrentQuality() == 9) {
            // The cover is considered when auto-play-next is off, no next video is reported, or
            // the current quality is 9. A play-type-1 video off Wi-Fi then closes the activity and
            // on Wi-Fi gets no cover; a play-type-0 vertical video in vertical full screen is
            // returned to small screen and gets the cover.
            if (getPlayerContext().getPlayer().getPlayVideoInfo().getPlayType() == 1 && !Util.isWifi()) {
                getPlayerContext().getActivity().finish();
            } else {
                if (getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo()
                        && ModeManager.isVerticalFullScreen(getPlayerContext())) {
                    ModeManager.changeScreenMode(getPlayerContext(), 0);
                }
                if (getPlayerContext().getPlayer().getPlayVideoInfo().getPlayType() != 1) {
                    // The flag is set before loadCover, so the replay click and later screen-mode
                    // changes treat this as an end-of-playback cover even if loadCover shows
                    // nothing for lack of internet.
                    coverAfterCompletion = true;
                    loadCover(getPlayerContext().getPlayer().getPlayVideoInfo());
                }
            }
        }
    }

    @Subscribe(eventType = "kubus://cover/request/show_player_cover_view_not_auto_play", threadMode = ThreadMode.POSTING, priority = 1)
    public void showPlayerCoverNotAutoPlay(Event event) {
        // Marks the cover so the play button starts playback through the activity; the flag is set
        // even if loadCover then shows nothing.
        coverFromNotAutoPlay = true;
        String loginfo = "getPlayerContext().getPlayer()======" + getPlayerContext().getPlayer() +
                "\uff0cgetPlayerContext().getPlayer().getPlayVideoInfo()======" + getPlayerContext().getPlayer().getPlayVideoInfo();
        loadCover(getPlayerContext().getPlayer().getPlayVideoInfo());
    }


    /**
     * Returns the answer to the has-next-video bus request; with quality 9 no request is made, and
     * that case, a non-200 code or an exception all yield false.
     */
    private boolean hasNextVideo() {
        boolean isP2P = getPlayerContext().getPlayer().getVideoInfo() != null && getPlayerContext().getPlayer().getVideoInfo().getCurrentQuality() == 9;
        if (!isP2P) {
            Event event = new Event("kubus://player/request/has_next_video");
            try {
                Response response = getPlayerContext().getEventBus().request(event);
                if (response.code == 200) {
                    return (boolean) response.body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released whether the request succeeded or threw.
                getPlayerContext().getEventBus().release(event);
            }
        }
        return false;
    }


    @Subscribe(eventType = "kubus://player/notification/on_player_replay", threadMode = ThreadMode.POSTING, priority = 1, sticky = true)
    public void onPlayerReplay(Event event) {
        // Clearing the flag stops later small-screen mode changes from bringing the
        // end-of-playback cover back and keeps the play button from replaying again.
        coverAfterCompletion = false;
        coverView.hide();
    }

    /**
     * Runs once the view inflates: the layout matches the current screen mode, and mHolderView is
     * taken from the inflated view.
     */
    @Override
    public void onInflate() {

        if (ModeManager.isSmallScreen(getPlayerContext())) {
            coverView.setSmall();
        } else {
            coverView.setFull();
        }

        mHolderView = coverView.getView();
    }

    @Override
    public void trackCoverClick() {
        // Without video info nothing is posted or tracked, since vid and showid come from it.
        if (mPlayerContext.getPlayer().getVideoInfo() != null) {

            Event event = new Event("kubus://player/notification/on_player_cover_click");
            mPlayerContext.getEventBus().post(event);
            HashMap<String, String> props = new HashMap<String, String>();
            // The spm value differs between full-screen and small-screen players; vid and show id
            // identify the clicked video.
            props.put("spm",
                    ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.cover_play" :
                            "a2h08.8165823.smallplayer.cover_play");
            props.put("vid", mPlayerContext.getPlayer().getVideoInfo().getVid());
            props.put("showid", mPlayerContext.getPlayer().getVideoInfo().getShowId());

            AnalyticsApi.sendControlEvent(
                    "page_playpage", "cover_play", props);
        }
    }

    @Override
    public boolean isSmallScreen() {
        return ModeManager.isSmallScreen(mPlayerContext);
    }

    @Override
    public void replayPlayOnClick() {
        // Only an end-of-playback cover triggers a replay, and the flag is cleared first so a
        // second click does nothing.
        if (coverAfterCompletion) {
            coverAfterCompletion = false;
            getPlayerContext().getPlayer().replay();
        }
    }

    @Override
    public void playOnClick() {
        // Only a not-auto-play cover starts playback, once; it goes through userStartPlay when the
        // activity is a YoukuPlayerActivity, otherwise the flag is just cleared.
        if (coverFromNotAutoPlay) {
            coverFromNotAutoPlay = false;
            if (mPlayerContext.getActivity() != null &&
                    mPlayerContext.getActivity() instanceof YoukuPlayerActivity) {
                ((YoukuPlayerActivity) mPlayerContext.getActivity()).userStartPlay();
            }
        }
    }

    /**
     * Reads the "ifautoplay" preference, true when unset.
     */
    public boolean isAutoPlay() {
        return AppUtils.getPreferenceBoolean("ifautoplay", true);
    }

    @Override
    public boolean isShowinPlayer3gTip() {
        // Asks the 3G tip whether it is showing; an exception or a non-200 code counts as not
        // showing.
        Event event = new Event("kubus://tip3g/request/is_showing_player_3g_tip");
        try {
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                return (boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void postHidePlayer3gTipBg() {
        // showCover calls this when it hides its own play button for the 3G tip.
        Event event = new Event("kubus://tip3g/request/hide_player_3g_tip_background");
        mPlayerContext.getEventBus().post(event);
    }

    @Subscribe(eventType = "kubus://cover/request/is_showing_player_cover", threadMode = ThreadMode.POSTING, priority = 1)
    public void isPlayerCoverShowing(Event event) {
        // Answers true only when the cover view exists and is VISIBLE; during a fade-out it stays
        // VISIBLE, so this reports true until the animation ends.
        mPlayerContext.getEventBus().response(event, (coverView.getView() != null && coverView.getView().getVisibility() == View.VISIBLE));
    }

    /**
     * Reached by the play-button hide request and by the flow hide request, which
     * onHidePlayerCover also handles.
     */
    @Subscribe(eventType = {"kubus://cover/request/hide_player_cover_play_btn", "kubus://flow/request/hide_player_cover"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void hidePlayerCoverPlayBtn(Event event) {
        coverView.hidePlayBtn();
    }
}
