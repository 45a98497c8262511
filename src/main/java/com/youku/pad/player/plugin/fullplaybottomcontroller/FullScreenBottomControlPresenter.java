/*
 * Drives the full-screen bottom play-control bar: it builds a FullScreenPlayControlView, turns its
 * button clicks into event-bus posts plus analytics events, and recomputes which buttons are
 * visible whenever playback, screen mode, DLNA mode or sticky bus state changes. Read-only data
 * such as the danmaku manager, next-video availability, prize info and watch-someone info is
 * fetched with synchronous bus requests, and each such request is released in a finally block so
 * request/release pairs stay balanced. refreshView is the central redraw that chains the
 * per-element update methods, while individual subscribers call only the subset their event
 * affects. The quality list is cached on the presenter and cleared on every new play request.
 */
package com.youku.pad.player.plugin.fullplaybottomcontroller;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.draralor.utils.Util;
import com.taobao.orange.OrangeConfig;
import com.youku.analytics.AnalyticsApi;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.data.WatchSomeoneInfo;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.pad.R;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.player.detail.DetailCache;
import com.youku.player.config.OnlineConfigManager;
import com.youku.player.goplay.Language;
import com.youku.player.module.PlayerPrizeAccessInfo;
import com.youku.player.module.PlayerPrizeListInfo;
import com.youku.player.module.PlayerTmallNightInfo;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.plugin.interests.PrizeStatistics;
import com.youku.player2.plugin.playcontrol.BasePlayControlPresenter;
import com.youku.player2.plugin.playcontrol.PlayControlContract;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited view field is cast to FullScreenPlayControlView in almost every method, so
 * createFullScreenView must return that type or a subclass. Implementing OnInflateListener lets
 * the lazily inflated bar call back into onInflate.
 */
public class FullScreenBottomControlPresenter extends BasePlayControlPresenter implements OnInflateListener, FullScreenPlayControlContract.Presenter {

    /**
     * Cached quality labels for the current video, filled by getDefinitions when null or empty and
     * reset to null in onNewRequest. Code reading the field directly, rather than through
     * getDefinitions, can see null before the first lookup.
     */
    public List<String> definitions;

    /**
     * Consulted by supportBeisu only for devices that MediaPlayerProxy classes as neither 3G-RAM
     * nor 4G-RAM, matched against Build.MODEL with exact, case-sensitive string equality.
     */
    private String[] modelWhiteList = {"SM-G9200", "vivo X7", "HUAWEI NXT-TL00", "OPPO R9sk", "NX563J", "OPPO R7sm", "OPPO R9s Plus", "vivo X9Plus", "MI 5", "MHA-AL00", "PRO 6 Plus", "ONEPLUS A5000"};
    /**
     * Holds the most recent delayed speed-tracking timer; each speed click cancels it and installs
     * a new one, so only the last choice within five seconds is reported.
     */
    private Timer mTimer = null;

    @Override
    protected PlayControlContract.View createView(PlayerContext playerContext) {
        // Delegates to the factory method below so subclasses can supply a different full-screen
        // view.
        return createFullScreenView(playerContext);
    }

    public FullScreenBottomControlPresenter(PlayerContext context, PluginConfig config) {
        // The view must already exist once super returns, because it is cast and configured on the
        // next lines; hot points get the player and this presenter is registered for inflate
        // callbacks.
        super(context, config);
        ((FullScreenPlayControlView) view).initHotPoint(context.getPlayer());
        ((FullScreenPlayControlView) view).setOnInflateListener(this);
    }

    protected FullScreenPlayControlView createFullScreenView(PlayerContext playerContext) {
        // Uses the base class's layer id, this bar's layout resource, and the placeholder the
        // plugin manager keeps under this plugin's name.
        return new FullScreenPlayControlView(
                playerContext.getActivity(),
                playerContext.getLayerManager(),
                mLayerId,
                R.layout.plugin_player_overlay_full_play_control,
                playerContext.getPluginManager().getViewPlaceholder(mName)
        );
    }

    public void onPlayNextClick() {
        // Posts the next-video request before tracking, so the request goes out even when tracking
        // is skipped for missing video info.
        postPlayNextRequest(true);
        trackClick("a2h08.8165823.fullplayer.next", "splayernextvideo");
    }

    /**
     * The flag travels boxed in a map under the key "value", so receivers must read event.data as
     * a Map rather than as a Boolean.
     */
    private void postPlayNextRequest(Boolean value) {
        Event event = new Event("kubus://player/request/play_next");
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        event.data = params;
        mPlayerContext.getEventBus().post(event);
    }

    public void onFormatClick() {
        // Tracking fires whenever a definition list exists or the video is cached, even if the
        // panel is not opened; for example a single definition ["720p"] on an uncached video
        // tracks the click but shows nothing.
        if (getDefinitions() != null || mPlayer.getVideoInfo().isCached()) {
            // The panel only opens when there is more than one quality to choose from or the video
            // is cached.
            if (getDefinitions().size() > 1 || mPlayer.getVideoInfo().isCached()) {
                mPlayerContext.getEventBus().post(new Event("kubus://function/notification/change_quality_show"));

                // In DLNA mode the control bar is deliberately left visible; elsewhere it is
                // hidden once the quality panel opens.
                if (!ModeManager.isDlna(mPlayerContext)) {
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
                }
            }

            trackClick("a2h08.8165823.fullplayer.format", "splayervideoformat");
        }
    }

    public void onLanguageClick() {
        // Opens the language panel and hides the bar unconditionally; visibility of this button is
        // already gated by updateLangBtnState.
        mPlayerContext.getEventBus().post(new Event("kubus://function/notification/change_language_show"));
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));

        trackClick("a2h08.8165823.fullplayer.lang", "splayerlangSwitch");
    }

    public void onSeriesClick() {
        Event event = new Event("kubus://function/notification/series_show");
        // The series panel is opened with data 0, which receivers read as the event payload.
        event.data = 0;
        mPlayerContext.getEventBus().post(event);
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        // Tracks through trackSeriesBtnClick, which sends only the spm and no vid or showid.
        trackSeriesBtnClick();
    }

    public void onInterestsClick() {
        if (PrizeStatistics.isTmallShowLive(getPlayerPrizeAccessInfo())) {
            PrizeStatistics.reportPageView(6, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
        } else {
            PrizeStatistics.reportPageView(4, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
        }
        // The interests panel is opened after reporting and the bar is hidden behind it.
        getPlayerContext().getEventBus().post(new Event("show_interests_view"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    public void onDanmakuActivityClick() {
        // Opens the danmaku activity panel and hides the bar, with no tracking.
        getPlayerContext().getEventBus().post(new Event("kubus://function/notification/danmaku_activity_panel_show"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));

    }

    @Override
    protected void refreshView() {
        // Runs the base refresh first, then re-derives every bottom-bar element; applyScreenMode
        // and onScreenStatusChange call this when the bar is shown in the secondary play state.
        // Each helper reads the state it needs on its own, and updateQualityView may also post a
        // dolby_state request as a side effect.
        super.refreshView();
        updateLangBtnState();
        updateQualityView();
        ((FullScreenPlayControlView) view).refreshHotPoint();
        updatePlaySpeedView();
        updateSeriesView();
        updateGiftView();
        updateDanmakuActivityButton();
        updatePlayNextButton();
        updateVerticalBtnState();
        initDamakuWordViewState();
    }

    @Subscribe(eventType = "kubus://player/request/on_refresh_watch_someone_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetWatchSomeoneInfo(Event event) {
        // The event payload is ignored; the info is fetched fresh through a bus request.
        updateWatchSomeoneState();
    }

    @Subscribe(eventType = "kubus://dlna/notification/on_dlna_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        ((FullScreenPlayControlView) view).refreshHotPoint();
        updatePlaySpeedView();
        updateQualityView();
        initDamakuWordViewState();
    }

    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_word_view_state_init", priority = 1, threadMode = ThreadMode.POSTING)
    public void initDamakuWordViewState(Event event) {
        // Bus entry point that forwards to the no-argument overload so both paths share one rule.
        initDamakuWordViewState();
    }

    public void initDamakuWordViewState(){
        // DLNA playback and audio lock take precedence and hide the danmaku entry whatever the
        // danmaku state.
        if (isDlna() || isAudioLocked()) {
            ((FullScreenPlayControlView) view).setmDanmakuEntryViewVisibility(false);
            return;
        }

        DanmakuManager danmakuManager = getDanmakuManager();
        // The manager may be null when its bus request fails; the decision is then left to
        // PlayerSupport.canShowDanmaku with that null.
        if (PlayerSupport.canShowDanmaku(danmakuManager, PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
            ((FullScreenPlayControlView) view).setmDanmakuEntryViewVisibility(true);
        }else {
            ((FullScreenPlayControlView) view).setmDanmakuEntryViewVisibility(false);
        }
    }

    public void updateWatchSomeoneState() {
        // Does nothing before inflation; onInflate calls this again, so an early refresh event is
        // not lost.
        if (((FullScreenPlayControlView) view).isInflated()) {
            WatchSomeoneInfo info = null;
            Event event = new Event("kubus://player/request/get_watch_someone_info");
            try {
                Response response = getPlayerContext().getEventBus().request(event);
                // A non-200 response or any exception leaves info null, which takes the hide
                // branch below.
                if (response.code == 200) {
                    info = (WatchSomeoneInfo) response.body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getPlayerContext().getEventBus().release(event);
            }
            if (info != null) {
                ((FullScreenPlayControlView) view).setWatchSomeoneLayoutVisibility(true);
                // With one person the single avatar is set and button state (true, true); with
                // two, both avatars and (true, false); with three or more no avatar call is made
                // but the time marks are still set.
                if (info.getmWatchSomeonePersonList() != null && info.getmWatchSomeonePersonList().size() > 0) {
                    switch (info.getmWatchSomeonePersonList().size()) {
                        case 1:
                            ((FullScreenPlayControlView) view).setWatchSomeoneImgUrl(info.getmWatchSomeonePersonList().get(0).getImg());
                            ((FullScreenPlayControlView) view).setWatchSomeoneBtnState(true, true);
                            break;
                        case 2:
                            ((FullScreenPlayControlView) view).setWatchSomeoneImgUrl(info.getmWatchSomeonePersonList().get(0).getImg(), info.getmWatchSomeonePersonList().get(1).getImg());
                            ((FullScreenPlayControlView) view).setWatchSomeoneBtnState(true, false);
                            break;
                        default:
                            break;
                    }
                    ((FullScreenPlayControlView) view).setWatchSomeoneTimeInfo(info.getmWatchSomeoneTimeList());
                } else {
                    ((FullScreenPlayControlView) view).setWatchSomeoneBtnState(false, false);
                    ((FullScreenPlayControlView) view).setWatchSomeoneTimeInfo(null);
                }
            } else {
                ((FullScreenPlayControlView) view).setWatchSomeoneTimeInfo(null);
                ((FullScreenPlayControlView) view).setWatchSomeoneLayoutVisibility(false);
            }
            ((FullScreenPlayControlView) view).refreshSeekBar();
        }
    }

    private void updateVerticalBtnState() {
        ((FullScreenPlayControlView) view).setVerticalBtnVisibility(ModeManager.isFullScreen(getPlayerContext()) && getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo());
    }

    private DanmakuManager getDanmakuManager() {
        // Returns null on a non-200 response or an exception, after logging the message.
        Event event = new Event("kubus://danmaku/notification/get_danmaku_manager");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if(response.code == 200){
                return (DanmakuManager)response.body;
            }
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    private void updatePlayNextButton() {
        // Hidden entirely in DLNA and vertical full screen; elsewhere the button is shown but
        // enabled only when a next video exists.
        if (ModeManager.isDlna(getPlayerContext()) || ModeManager.isVerticalFullScreen(getPlayerContext())) {
            ((FullScreenPlayControlView) view).setPlayNextButtonVisibility(false);
            return;
        }
        ((FullScreenPlayControlView) view).setPlayNextButtonVisibility(true);
        ((FullScreenPlayControlView) view).setPlayNextButtonEnable(hasNextVideo());
    }

    /**
     * Returns false on a non-200 code or any exception; a null body makes the Boolean unboxing
     * throw inside the try, which is caught and likewise yields false.
     */
    private boolean hasNextVideo() {
        Event event = new Event("kubus://player/request/has_next_video");
        try {
            Response response = getPlayerContext().getEventBus().request(event);
            if (response.code == 200)
                return (Boolean) response.body;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getPlayerContext().getEventBus().release(event);
        }
        return false;
    }

    @Subscribe(eventType = {"kubus://audio/request/response_lock_play_change", "kubus://player/notification/notify_control_top_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onAudioModeChange(Event event){
        updatePlaySpeedView();
    }

    @Override
    public void onRealVideoStart() {
        // Rechecked once real playback begins, since the displayed text comes from the player's
        // current speed.
        updatePlaySpeedView();
    }

    @Subscribe(eventType = "kubus://vr/response\uff0fresponse_switch_vr_on", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVrStateChange(Event event) {
        updatePlaySpeedView();
    }

    @Subscribe(eventType = "kubus://danmaku/notification/update_danmaku_word_view", priority = 1, threadMode = ThreadMode.POSTING)
    public void updateDamakuWordView(Event event) {
        // Ignored during DLNA; otherwise event.data must be a Boolean, as a null payload would
        // throw on unboxing.
        if (ModeManager.isDlna(mPlayerContext))
            return;
        boolean show = (Boolean) event.data;
        ((FullScreenPlayControlView) view).setmDanmakuEntryViewVisibility(show);
    }

    /**
     * Returns false whenever the online playbackSpeed setting is 0. Otherwise 3G-RAM devices need
     * OrangeConfig key playback_speed_3g_ram to equal 1, 4G-RAM devices need playback_speed_4g_ram
     * to equal 1 (both defaulting to "0"), and other devices must be on the model list. A
     * non-numeric value throws NumberFormatException, which is caught and leaves false; for
     * example playbackSpeed 1, a 4G-RAM device and value "1" gives true, while value "true" gives
     * false.
     */
    public boolean supportBeisu() {
        boolean isWhiteList = false;
        int playBackSpeed = OnlineConfigManager.getInstance().getOnlineConfiguration().result.playbackSpeed;
        if (playBackSpeed != 0) {
            try {
                if (MediaPlayerProxy.is3GRAM()) {
                    int is3GRAM = Integer.parseInt(OrangeConfig.getInstance().getConfig("youku_pad_player", "playback_speed_3g_ram", "0"));
                    if (is3GRAM == 1) {
                        isWhiteList = true;
                    }
                } else if (MediaPlayerProxy.is4GRAM()) {
                    int is4GRAM = Integer.parseInt(OrangeConfig.getInstance().getConfig("youku_pad_player", "playback_speed_4g_ram", "0"));
                    if (is4GRAM == 1) {
                        isWhiteList = true;
                    }
                } else {
                    isWhiteList = Arrays.asList(modelWhiteList).contains(android.os.Build.MODEL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isWhiteList;
    }

    public void onPlaySpeedClick() {
        // Cycles 1 or 0 to 1.2, 1.2 to 1.5 and 1.5 back to 1; any other speed, such as 2.0,
        // matches no branch and is posted again unchanged.
        double playSpeed = mPlayer.getPlaySpeed();
        if (playSpeed == 1 || playSpeed == 0) {
            playSpeed = 1.2;
        } else if (playSpeed == 1.2) {
            playSpeed = 1.5;
        } else if (playSpeed == 1.5) {
            playSpeed = 1;
        }
        Event event = new Event("kubus://player/notification/set_play_speed");
        event.data = playSpeed;
        getPlayerContext().getEventBus().post(event);
        // Refreshes the button right after posting the new speed; the text comes from the player,
        // not from the local value.
        updatePlaySpeedView();

        // Cancelling the previous timer drops its pending report, so clicks at 0 s (1.2) and 2 s
        // (1.5) send only "1.5", at about 7 s.
        if (null != mTimer) {
            mTimer.cancel();
        }
        // A local final copy lets the task cancel its own timer even after mTimer has been
        // replaced, ending that timer's background thread once it has fired.
        final Timer timer = new Timer();
        mTimer = timer;
        final double finalSpeed = playSpeed;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                trackBeisuClick("a2h08.8165823.fullplayer.speed_play", "speed_play", String.valueOf(finalSpeed));

                timer.cancel();
            }
        }, 5000);
    }


    private void trackBeisuClick(String sPM, String click, String state) {
        // Skipped when there is no video info; the state field carries the chosen speed as a
        // string, e.g. "1.2".
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", sPM);
            args.put("vid", mPlayer.getVideoInfo().getVid());

            args.put("showid", mPlayer.getVideoInfo().getShowId());

            args.put("state", state);
            AnalyticsApi.sendControlEvent("page_playpage", click, args);
        }
    }

    public void updatePlaySpeedView() {
        // Any one of DLNA, audio lock, active VR, feeds mode or a missing player_speed plugin
        // hides the button before supportBeisu is consulted.
        if (isDlna() || isAudioLocked() || isVrEnable() || mPlayer.isFeedsMode() || !getPlayerContext().getPluginManager().hasPlugin("player_speed")) {
            ((FullScreenPlayControlView) view).setPlaySpeedVisibility(false);
            return;
        }
        boolean isShow = supportBeisu();
        ((FullScreenPlayControlView) view).setPlaySpeedVisibility(isShow);
        if (isShow) {
            double speed = getPlayerContext().getPlayer().getPlaySpeed();
            ((FullScreenPlayControlView) view).setPlaySpeedText(speed == 0f ? "倍速" : getPlayerContext().getPlayer().getPlaySpeed() + "X");

        }
    }

    private void updateLangBtnState() {
        // Hidden in DLNA, vertical full screen, for cached videos, or without the language plugin;
        // only the last branch can show it.
        if (ModeManager.isDlna(mPlayerContext) || ModeManager.isVerticalFullScreen(getPlayerContext())) {
            ((FullScreenPlayControlView) view).setLanguageVisibility(false);
        } else if (mPlayer.getVideoInfo().isCached()) {
            ((FullScreenPlayControlView) view).setLanguageVisibility(false);
        } else if (!getPlayerContext().getPluginManager().hasPlugin("player_language_settings")) {
            ((FullScreenPlayControlView) view).setLanguageVisibility(false);
        } else {
            // Shown only when the video offers more than one language and the current language has
            // a non-empty label, which becomes the button text.
            if (PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getLanguage().size() > 1) {
                String langText = getLanguageText();
                if (langText != null && !langText.isEmpty()) {
                    ((FullScreenPlayControlView) view).setLanguageVisibility(true);
                    ((FullScreenPlayControlView) view).setLangText(langText);
                } else {
                    ((FullScreenPlayControlView) view).setLanguageVisibility(false);
                }
            } else {
                ((FullScreenPlayControlView) view).setLanguageVisibility(false);
            }
        }
    }

    public boolean isDlna() {
        return ModeManager.isDlna(mPlayerContext);
    }

    private boolean isAudioLocked() {
        // A missing sticky event counts as unlocked; when present, its data must be a Boolean.
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        return event != null && (Boolean) event.data;
    }

    public boolean isVrEnable() {
        Player player = getPlayerContext().getPlayer();

        // True only with the VR plugin present and a panorama video whose panorama info exists and
        // whose type is any value other than 9; each link guards the null check of the next.
        return getPlayerContext().getPluginManager().hasPlugin("player_vr_time_count")
                && player.getVideoInfo() != null
                && player.getVideoInfo().isPanorama()
                && player.getVideoInfo().getPanoramaInfo() != null
                && player.getVideoInfo().getPanoramaInfo().getPanoramaType() != 9;
    }


    private void updateGiftView() {
        // Each call fetches fresh access info through a bus request; when shown, the icon uses the
        // info's img field.
        PlayerPrizeAccessInfo playerPrizeAccessInfo = getPlayerPrizeAccessInfo();
        //请求有结果但jumpUrl为空时，隐藏礼物icon
        if (ModeManager.isDlna(mPlayerContext) || playerPrizeAccessInfo == null || TextUtils.isEmpty((playerPrizeAccessInfo.jumpUrl))) {
            ((FullScreenPlayControlView) view).setGiftVisibility(false);
        } else {
            ((FullScreenPlayControlView) view).setGiftVisibility(true);
            ((FullScreenPlayControlView) view).setGiftUrl(playerPrizeAccessInfo.img);
        }
    }

    private void updateDanmakuActivityButton() {
        // Reads the latest sticky state; the map's "view_visibility" entry must be a Boolean,
        // since a missing key would throw on unboxing.
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_activity_btn_state_changed");
        if (event != null && event.data != null) {
            HashMap<String, Object> data = (HashMap<String, Object>) event.data;
            if (data != null) {
                boolean visible = (Boolean) data.get("view_visibility");
                if (visible) {
                    ((FullScreenPlayControlView) view).setDanmakuActivityBtnVisibility(true);
                } else {
                    ((FullScreenPlayControlView) view).setDanmakuActivityBtnVisibility(false);
                }
            }
        } else {
            ((FullScreenPlayControlView) view).setDanmakuActivityBtnVisibility(false);
        }
    }

    private void updateSeriesView() {
        ((FullScreenPlayControlView) view).setSeries(1, "选集");
        ((FullScreenPlayControlView) view).setSeriesVisibility(CollectionUtils.isNotEmpty(DetailCache.mSeriesVideoDataInfo.seriesVideos));
    }

    public String getLanguageText() {
        String langText = null;
        // Returns null when the video has no current language, which updateLangBtnState treats as
        // "hide".
        Language language = PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCurrentLanguage();
        if (language != null)
            langText = language.lang;
        return langText;
    }

    private void updateQualityView() {
        // Hidden in DLNA, during audio-lock playback, or in vertical full screen unless the video
        // is a panorama.
        if (ModeManager.isDlna(mPlayerContext) || isLockPlaying() || (ModeManager.isVerticalFullScreen(getPlayerContext()) && !getPlayerContext().getPlayer().getVideoInfo().isPanorama())) {
            ((FullScreenPlayControlView) view).setQualityVisibility(false);
        } else if (!getPlayerContext().getPluginManager().hasPlugin("player_quality_settings")) {
            ((FullScreenPlayControlView) view).setQualityVisibility(false);
        } else if (getDefinitions().size() > 1 || mPlayer.getVideoInfo().isCached()) {
            String definitionText = getDefinitionText(mPlayer.getVideoInfo().getCurrentQuality());
            // An empty or null label leaves the current visibility unchanged rather than hiding
            // the view.
            if (definitionText != null && !definitionText.isEmpty()) {
                // The label at index 6 of DefinitionHelper.definition_text triggers a dolby_state
                // request with data 2 before the view is updated.
                if (definitionText.equals(DefinitionHelper.definition_text[6])) {
                    Event event = new Event("kubus://player/request/dolby_state");
                    event.data = 2;
                    getPlayerContext().getEventBus().post(event);
                }

                ((FullScreenPlayControlView) view).setQualityVisibility(true);
                String s = definitionText;
                // Normalises any casing of "1080p" to "1080P" for display.
                if (s.equalsIgnoreCase("1080p"))
                    s = "1080P";
                ((FullScreenPlayControlView) view).setQualityText(getPlayerContext().getPlayer().getVideoInfo() != null && mPlayer.getVideoInfo().isCached() && !Util.isWifi() ? "本地" : s);
                ((FullScreenPlayControlView) view).setQualityTextColor(mContext.getResources().getColor(R.color.white));

                ((FullScreenPlayControlView) view).setQualityClickable(!mPlayer.getVideoInfo().isCached() || Util.isWifi());
            }
        } else {
            ((FullScreenPlayControlView) view).setQualityVisibility(false);
        }
    }

    private boolean isLockPlaying() {
        // Same sticky audio-lock test as isAudioLocked.
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        return event != null && (Boolean) event.data;
    }

    @Override
    public void applyControlShow(boolean show) {
        // Under screen lock the request is ignored, including the icon update.
        if (ModeManager.isLockScreen(getPlayerContext())) {
            return;
        }
        // On Android N and later in multi-window mode the bar is hidden whatever show asks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPlayerContext().getActivity().isInMultiWindowMode()) {
            ((FullScreenPlayControlView) view).hide();
        } else {
            // Outside the secondary play state the bar is left as it is, though the icon below is
            // still refreshed.
            if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                if (show) {
                    super.applyControlShow(show);
                } else {
                    ((FullScreenPlayControlView) view).hide();
                }
            }

            // Re-evaluates the custom player-control icon each time show or hide is applied
            // outside multi-window.
            updatePlayerControlIcon();
        }
    }

    @Override
    public void applyScreenLock(boolean lock) {
        // In the default play state lock changes are ignored; otherwise lock hides the bar and
        // unlock shows it.
        if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
            return;
        }

        if (lock) {
            ((FullScreenPlayControlView) view).hide();
        } else {
            ((FullScreenPlayControlView) view).show();
        }
    }

    @Override
    public void applyScreenMode(int screenMode) {
        // Acts only when the sticky control-show event says the controls are visible; then the bar
        // is shown and fully refreshed in the secondary state, otherwise hidden.
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (null != event && (Boolean) event.data) {
            if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                ((FullScreenPlayControlView) view).show(false);
                refreshView();
            } else {
                ((FullScreenPlayControlView) view).hide(false);
            }
        }
    }

    @Subscribe(eventType = "kubus://series/notification/on_screen_status_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event) {
        Event event1 = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        // Same rule as applyScreenMode, except that during an ad the bar is hidden first, before
        // the play state is considered.
        if (null != event1 && (Boolean) event1.data) {
            if (PlayerStateManager.getInstance().isPlayingAd()) {
                ((FullScreenPlayControlView) view).hide(false);
            } else if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                ((FullScreenPlayControlView) view).show(false);
                refreshView();
            } else {
                ((FullScreenPlayControlView) view).hide(false);
            }
        }
    }

    @Subscribe(eventType = "kubus://playNextTip/request/on_detail_series_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDetailSeriesChange(Event event) {
        // The series change may change whether a next video exists, so the button's enabled state
        // is recomputed.
        updatePlayNextButton();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        ((FullScreenPlayControlView) view).onActivityDestory();
    }

    private String getDefinitionText(int definition) {
        // May give a null or empty label; updateQualityView guards against that,
        // onQualityChangeSuccess does not.
        return DefinitionHelper.getDefinitionText(definition);
    }

    public List<String> getDefinitions() {
        // An empty cached list counts as missing, so a video with no definitions is looked up
        // again on every call.
        if (definitions == null || definitions.size() <= 0) {
            definitions = DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
        }
        return definitions;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Hides open function panels before the base error handling, whose result is returned
        // unchanged.
        mPlayerContext.getEventBus().post(new Event("kubus://function/notification/func_hide"));
        return super.onError(mp, what, extra);
    }

    @Override
    public boolean onStartPlayMidAD(int duration) {
        // Function panels are hidden before a mid-roll ad starts.
        mPlayerContext.getEventBus().post(new Event("kubus://function/notification/func_hide"));
        return super.onStartPlayMidAD(duration);
    }

    @Override
    public void onQualityChangeSuccess() {
        // The view is refreshed for every successful switch; the extra tracking fires only when
        // the new label equals one fixed label.
        updateQualityView();

        if (getDefinitionText(mPlayer.getVideoInfo().getCurrentQuality()).equals("超清")) {
            trackFormatChoice("a2h08.8165823.fullplayer.formatchoice", "splayerformatchoice");
        }
    }

    private void trackFormatChoice(String sPM, String click) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", sPM);
            // The format value is the fixed string "3" for this tracked choice.
            args.put("format", "3");
            args.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());

            args.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());

            AnalyticsApi.sendControlEvent("page_playpage", click, args);
        }
    }

    @Override
    protected void onNewRequest(PlayVideoInfo2 videoInfo) {
        // Base handling runs first; hot points are refreshed only in the secondary play state.
        super.onNewRequest(videoInfo);
        if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            ((FullScreenPlayControlView) view).refreshHotPoint();
        }
        // Clearing the cache makes the next getDefinitions read the new video's definitions
        // instead of the previous video's.
        definitions = null;
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        ((FullScreenPlayControlView) view).hide(false);
    }

    @Subscribe(eventType = "kubus://dlna/notification/on_change_dlna_quality", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaQualityChange(Event event) {
        // event.data must be an Integer definition code; the quality view refreshes only when that
        // code maps to a non-empty label.
        String stringdefinition = getDefinitionText((Integer) event.data);
        if (stringdefinition != null && stringdefinition.length() > 0)
            updateQualityView();
    }

    public void switchScreenMode() {
        // Requests screen mode 2 through ModeManager.
        ModeManager.changeScreenMode(getPlayerContext(), 2);
    }

    public PlayerPrizeAccessInfo getPlayerPrizeAccessInfo() {
        // Returns null on a non-200 response or an exception; the list and night-info getters
        // below follow the same pattern with their own event names.
        PlayerPrizeAccessInfo playerPrizeAccessInfo = null;
        Event event = new Event("get_player_prize_access_info");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200)
                playerPrizeAccessInfo = (PlayerPrizeAccessInfo) response.body;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return playerPrizeAccessInfo;
    }

    public PlayerPrizeListInfo getPlayerPrizeListInfo() {
        PlayerPrizeListInfo playerPrizeListInfo = null;
        Event event = new Event("get_player_prize_list_info");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200)
                playerPrizeListInfo = (PlayerPrizeListInfo) response.body;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return playerPrizeListInfo;
    }

    public PlayerTmallNightInfo getPlayerTmallNightInfo() {
        PlayerTmallNightInfo playerTmallNightInfo = null;
        Event event = new Event("get_player_tmall_night_info");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200)
                playerTmallNightInfo = (PlayerTmallNightInfo) response.body;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return playerTmallNightInfo;
    }

    public void showInterestsPanel(boolean bShow) {
        // Nothing happens for false; for true an exposure is reported with scene code 6 or 4,
        // chosen as in onInterestsClick.
        if (bShow) {
            if (PrizeStatistics.isTmallShowLive(getPlayerPrizeAccessInfo())) {
                PrizeStatistics.reportShowContent(6, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
            } else {
                PrizeStatistics.reportShowContent(4, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
            }
        }
    }


    public void trackSeriesBtnClick() {
        // Unlike trackClick, this sends only the spm and also fires when there is no video info.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("spm", "a2h08.8165823.fullplayer.showlist");

        AnalyticsApi.sendControlEvent("page_playpage", "splayershowlistClick", args);
    }

    /**
     * Declared sticky so a point list posted before registration is still delivered; the handler
     * re-reads the sticky event instead of using its argument.
     */
    @Subscribe(eventType = "kubus://danmaku/notification/update_danmaku_scenario_point", priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void updateScenarioInteractPoint(Event event) {
        updateScenarioPoints();
    }

    public void updateScenarioPoints() {
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/update_danmaku_scenario_point");
        // With no sticky event nothing changes; otherwise the raw List is passed to the view and
        // hot points are redrawn over it.
        if (event != null) {
            List list = (List) event.data;
            ((FullScreenPlayControlView) view).onScenarioInteractPointListLoaded(list);
            ((FullScreenPlayControlView) view).refreshHotPoint();
        }
    }

    @Override
    public void onInflate() {
        // Replays the state that updates skipped before inflation: watch-someone info, scenario
        // points, the speed button and the current position.
        updateWatchSomeoneState();
        updateScenarioPoints();
        updatePlaySpeedView();
        ((FullScreenPlayControlView) view).setCurrentProgress(mPlayer.getCurrentPosition());
        // Set last; getHolderView returns null until this runs.
        mHolderView = ((FullScreenPlayControlView) view).getInflatedView();
    }

    @Subscribe(eventType = "kubus://player/request/get_seekbar_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void getThumbPoint(Event event) {
        // Answers the synchronous bus request with the view's current seek-bar info.
        getPlayerContext().getEventBus().response(event, ((FullScreenPlayControlView) view).getSeekBarInfo());
    }


    public void onJustLookAtTaClick() {
        // Tracks before opening the watch-someone panel and hiding the bar.
        trackClick("a2h08.8165823.fullplayer.just_look_at_ta", "just_look_at_ta");
        mPlayerContext.getEventBus().post(new Event("request_watch_someone_show"));
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    public void onDanmakuClick(int progress) {
        // The tapped seek-bar progress is forwarded as the event's data.
        Event event = new Event("kubus://danmaku/request/full_control_danmaku_click");
        event.data = progress;
        mPlayerContext.getEventBus().post(event);
    }

    public void trackExposure(String sPM) {
        // Sent as custom event 2201 "ShowContent" with spm, vid and showid; skipped without video
        // info.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", sPM);
            args.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());

            args.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", args);
        }
    }


    @Override
    public void trackClick(String sPM, String click) {
        // Skipped entirely when the player has no video info, so clicks before video info loads
        // are not recorded.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", sPM);
            args.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());

            args.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());

            AnalyticsApi.sendControlEvent("page_playpage", click, args);
        }
    }

    @Override
    public View getHolderView() {
        return mHolderView;
    }

    /**
     * Reads a JSON string from the user operation service; the control switch counts only when the
     * "PLAYER_CONTROL_IMG" object has a type equal to that same key. With video info present the
     * switch also requires no audio lock, a non-panorama video and bus video info with control
     * images enabled. The image URL is read from "seekNormalBigImg" whatever the type, and a parse
     * failure leaves false and null.
     */
    private void updatePlayerControlIcon() {
        boolean isShowShotTao = false;
        String playerControlImageUrl = null;
        if (mPlayerContext != null) {
            IUserOperationListener userOperationListener = (IUserOperationListener) getPlayerContext().getServices("user_operation_manager");
            if (userOperationListener != null) {
                String module = userOperationListener.getPlayerShotTaoAndPlayerPrize();
                if (!TextUtils.isEmpty(module)) {
                    try {
                        JSONObject itemsObj = new JSONObject(module);
                        if (itemsObj != null) {
                            JSONObject playerControlImage = itemsObj.optJSONObject("PLAYER_CONTROL_IMG");
                            if (playerControlImage != null) {
                                String playerControlImageType = playerControlImage.optString("type");
                                if (TextUtils.equals("PLAYER_CONTROL_IMG", playerControlImageType)) {
                                    isShowShotTao = playerControlImage.optBoolean("controlSwitch", false);
                                    if (mPlayer.getVideoInfo() != null) {
                                        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
                                        isShowShotTao = isShowShotTao && (event == null || !(Boolean) event.data) && !mPlayer.getVideoInfo().isPanorama() && PlayerSupport.getVideoInfoFromBus(mPlayerContext) != null && PlayerSupport.getVideoInfoFromBus(mPlayerContext).isControlImgEnabled();
                                    }
                                }
                                playerControlImageUrl = playerControlImage.optString("seekNormalBigImg");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            ((FullScreenPlayControlView) view).updatePlayerIcon(isShowShotTao, playerControlImageUrl);
        }
    }

    @Override
    public void playPauseClick() {
        // Tracks pause when currently playing and play otherwise, before the base class toggles
        // playback; with no player nothing happens.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                trackClick("a2h08.8165823.fullplayer.pause", "splayerpause");
            } else {
                trackClick("a2h08.8165823.fullplayer.play", "splayerplay");
            }
            super.playPauseClick();
        }
    }

}
