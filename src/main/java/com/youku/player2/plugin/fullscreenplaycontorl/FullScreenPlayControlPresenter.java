/*
 * Runs the full-screen playback control bar. It decides which buttons are visible and what they
 * show (quality, language, speed, series, gift, danmaku, play-next, vertical and watch-someone),
 * and turns button taps into event-bus posts. State comes in through the player context's event
 * bus: request/response calls whose events are released in finally blocks, and sticky events such
 * as the audio lock-play flag. refreshView recomputes all the button states, and the subscribed
 * handlers recompute only the parts tied to their event. The quality list is cached in definitions
 * and cleared on each new play request.
 */
package com.youku.player2.plugin.fullscreenplaycontorl;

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
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.pad.R;
import com.youku.player.config.OnlineConfigManager;
import com.youku.player.goplay.Language;
import com.youku.player.module.PlayerPrizeAccessInfo;
import com.youku.player.module.PlayerPrizeListInfo;
import com.youku.player.module.PlayerTmallNightInfo;
import com.youku.player2.plugin.interests.PrizeStatistics;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.plugin.playcontrol.PlayControlContract;
import com.youku.player2.plugin.playcontrol.BasePlayControlPresenter;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnInflateListener makes onInflate run once the view has inflated its layout. Until
 * then updateWatchSomeoneState does nothing, because the view reports isInflated as false.
 */
public class FullScreenPlayControlPresenter extends BasePlayControlPresenter implements OnInflateListener, FullScreenPlayControlContract.Presenter {
    // Device models that may use play speed when the RAM checks do not apply
    private String[] speedWhiteList = {
            "SM-G9200", "vivo X7", "HUAWEI NXT-TL00", "OPPO R9sk", "NX563J", "OPPO R7sm", "OPPO R9s Plus",
            "vivo X9Plus", "MI 5", "MHA-AL00", "PRO 6 Plus", "ONEPLUS A5000"
    };
    /**
     * Cached quality list for the current video. getDefinitions refills it whenever it is null or
     * empty, and onNewRequest sets it back to null so the next video builds its own list. It may
     * be null if read directly before the first getDefinitions call.
     */
    public List<String> definitions;
    /**
     * Holds the pending speed-tracking timer. switchPlaySpeed cancels the previous timer, so
     * within a burst of taps only the last chosen speed is reported.
     */
    private Timer mTimer = null;

    public FullScreenPlayControlPresenter(PlayerContext playerContext, PluginConfig pluginConfig) {
        // The parent constructor builds view through createView(), so the casts below already see
        // a FullScreenPlayControlView.
        super(playerContext, pluginConfig);
        ((FullScreenPlayControlView) this.view).initHotPoint(playerContext.getPlayer());
        ((FullScreenPlayControlView) this.view).setOnInflateListener(this);
    }

    @Override
    protected PlayControlContract.View createView(PlayerContext playerContext) {
        // Delegates to createFullScreenView so a subclass can replace the view without overriding
        // createView.
        return createFullScreenView(playerContext);
    }

    /**
     * Subclasses may supply their own view, but every method in this class casts view to
     * FullScreenPlayControlView.
     */
    protected FullScreenPlayControlView createFullScreenView(PlayerContext playerContext) {
        return new FullScreenPlayControlView(playerContext.getActivity(), playerContext.getLayerManager(), this.mLayerId, R.layout.player_overlay_full_play_control, playerContext.getPluginManager().getViewPlaceholder(this.mName));
    }

    public void playNext() {
        // Posts the play-next request with a true flag. The flag's meaning lies with the handler
        // of that request.
        requestPlayNext(true);
    }

    private void requestPlayNext(Boolean bool) {
        // The Boolean travels in a map under the key "value", not as bare event data.
        Event event = new Event("kubus://player/request/play_next");
        HashMap hashMap = new HashMap();
        hashMap.put("value", bool);
        event.data = hashMap;
        this.mPlayerContext.getEventBus().post(event);
    }

    public void showQualityPanel() {
        // The panel opens when the video has more than one definition or is cached. For example,
        // ["HD","SD"] posts the show event. A single definition on an uncached video posts
        // nothing.
        if ((getDefinitions() != null || this.mPlayer.getVideoInfo().isCached()) && (getDefinitions().size() > 1 || this.mPlayer.getVideoInfo().isCached())) {
            this.mPlayerContext.getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
            // In DLNA the control bar is left visible while the quality panel opens; elsewhere it
            // is hidden.
            if (!ModeManager.isDlna(this.mPlayerContext)) {
                this.mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
            }
        }
    }

    public void showLanguagePanel() {
        this.mPlayerContext.getEventBus().post(new Event("kubus://function/notification/change_language_show"));
        this.mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    public void showSeriesPanel() {
        Event event = new Event("kubus://function/notification/series_show");
        // The series panel event carries 0 as its data. The control bar is then hidden and the
        // click is tracked.
        event.data = 0;
        this.mPlayerContext.getEventBus().post(event);
        this.mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        trackSeriesBtnClick();
    }

    public void showInterestsPanel() {
        // The page view is reported with type 6 while the Tmall show is live, otherwise with type
        // 4. Each getter call issues its own bus request, so access info is requested twice here.
        if (PrizeStatistics.isTmallShowLive(getPlayerPrizeAccessInfo())) {
            PrizeStatistics.reportPageView(6, PlayerSupport.getVideoInfoFromBus(getPlayerContext()),
                    getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
        } else {
            PrizeStatistics.reportPageView(4, PlayerSupport.getVideoInfoFromBus(getPlayerContext()),
                    getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
        }
        // Posts the panel show before the hide-control request, matching the other show*Panel
        // methods.
        getPlayerContext().getEventBus().post(new Event("show_interests_view"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
    }


    public void showDanmakuActivityPanel() {
        getPlayerContext().getEventBus().post(new Event("kubus://function/notification/danmaku_activity_panel_show"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
    }


    @Override
    protected void refreshView() {
        // Runs super first, then recomputes each button from the current player, mode and bus
        // state. applyScreenMode calls this after a switch into full or vertical full screen, so
        // every button matches the new mode.
        super.refreshView();
        updateLangBtnState();
        updateQualityState();
        ((FullScreenPlayControlView) this.view).refreshHotPoint();

        updatePlaySpeedState();
        updateSeriesState();
        updateGiftState();
        updateDanmakuActivityBtnState();
        updatePlayNextBtnState();
        updateVerticalBtnState();

        initDamakuWordViewState();
    }

    @Subscribe(eventType = {"kubus://player/request/on_refresh_watch_someone_info"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetWatchSomeoneInfo(Event event) {
        // Rebuilds the watch-someone UI whenever its source data is refreshed. The event contents
        // are not read.
        updateWatchSomeoneState();
    }

    @Subscribe(eventType = {"kubus://dlna/notification/on_dlna_mode_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        ((FullScreenPlayControlView) this.view).refreshHotPoint();
        // Only the speed, quality, hot-point and danmaku-entry states depend on DLNA here. The
        // other buttons catch up on the next refreshView.
        updatePlaySpeedState();
        updateQualityState();

        initDamakuWordViewState();
    }

    @Subscribe(eventType = {"kubus://danmaku/notification/danmaku_word_view_state_init"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void initDamakuWordViewState(Event event) {
        // Bus entry point for the no-argument overload below.
        initDamakuWordViewState();
    }

    public void initDamakuWordViewState() {
        // The danmaku entry is hidden in DLNA and audio lock play. Otherwise it follows
        // PlayerSupport.canShowDanmaku().
        if (isDlna() || isAudioLockPlay()) {
            ((FullScreenPlayControlView) this.view).setmDanmakuEntryViewVisibility(false);
        } else if (PlayerSupport.canShowDanmaku(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
            ((FullScreenPlayControlView) this.view).setmDanmakuEntryViewVisibility(true);
        } else {
            ((FullScreenPlayControlView) this.view).setmDanmakuEntryViewVisibility(false);
        }

    }

    /**
     * Does nothing until the view is inflated, which is why onInflate calls it again. Null info
     * clears the time markers and hides the layout. An empty person list shows the layout with the
     * button state (false,false). One person sets one image with (true,true), and two persons set
     * two images with (true,false). Three or more match no case, so the images and button keep
     * their previous state while the time info is still updated. The seek bar is refreshed last so
     * it redraws after the time info changes.
     */
    public void updateWatchSomeoneState() {
        if (((FullScreenPlayControlView) this.view).isInflated()) {
            Event event = new Event("kubus://player/request/get_watch_someone_info");
            WatchSomeoneInfo watchSomeoneInfo = null;
            try {
                Response response = getPlayerContext().getEventBus().request(event);
                // Any code other than 200 leaves the info null, so the layout gets hidden below.
                if (response.code == 200) {
                    watchSomeoneInfo = (WatchSomeoneInfo) response.body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The release runs on success, on failure and after exceptions alike.
                getPlayerContext().getEventBus().release(event);
            }
            if (watchSomeoneInfo != null) {
                ((FullScreenPlayControlView) this.view).setWatchSomeoneLayoutVisibility(true);
                if (watchSomeoneInfo.getmWatchSomeonePersonList() == null || watchSomeoneInfo.getmWatchSomeonePersonList().size() <= 0) {
                    ((FullScreenPlayControlView) this.view).setWatchSomeoneBtnState(false, false);
                    ((FullScreenPlayControlView) this.view).setWatchSomeoneTimeInfo(null);
                } else {
                    // The switch has no default branch, so only lists of size 1 and 2 change the
                    // image and button state.
                    switch (watchSomeoneInfo.getmWatchSomeonePersonList().size()) {
                        case 1:
                            ((FullScreenPlayControlView) this.view).setWatchSomeoneImgUrl(watchSomeoneInfo.getmWatchSomeonePersonList().get(0).getImg());
                            ((FullScreenPlayControlView) this.view).setWatchSomeoneBtnState(true, true);
                            break;
                        case 2:
                            ((FullScreenPlayControlView) this.view).setWatchSomeoneImgUrl(watchSomeoneInfo.getmWatchSomeonePersonList().get(0).getImg(), watchSomeoneInfo.getmWatchSomeonePersonList().get(1).getImg());
                            ((FullScreenPlayControlView) this.view).setWatchSomeoneBtnState(true, false);
                            break;
                    }
                    ((FullScreenPlayControlView) this.view).setWatchSomeoneTimeInfo(watchSomeoneInfo.getmWatchSomeoneTimeList());
                }
            } else {
                ((FullScreenPlayControlView) this.view).setWatchSomeoneTimeInfo(null);
                ((FullScreenPlayControlView) this.view).setWatchSomeoneLayoutVisibility(false);
            }
            ((FullScreenPlayControlView) this.view).refreshSeekBar();
        }
    }

    /**
     * Shown only in landscape full screen and only for a video flagged as vertical.
     */
    private void updateVerticalBtnState() {
        ((FullScreenPlayControlView) this.view).setVerticalBtnVisibility(ModeManager.isFullScreen(getPlayerContext()) && getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo());
    }

    /**
     * Returns the body on a 200 response, and null on any other code or on an exception (which is
     * logged). The finally block releases the event even on the early returns, because finally
     * runs before the method returns.
     */
    private DanmakuManager getDanmakuManager() {
        DanmakuManager danmakuManager;
        Event event = new Event("kubus://danmaku/notification/get_danmaku_manager");
        try {
            Response response = this.mPlayerContext.getEventBus().request(event);
            if (response.code != 200) {
                danmakuManager = null;
                return danmakuManager;
            }
            danmakuManager = (DanmakuManager) response.body;
            return danmakuManager;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    private void updatePlayNextBtnState() {
        // Play-next is hidden in DLNA and vertical full screen. Otherwise it is visible and
        // enabled only when a next video exists.
        if (ModeManager.isDlna(getPlayerContext()) || ModeManager.isVerticalFullScreen(getPlayerContext())) {
            ((FullScreenPlayControlView) this.view).setPlayNextButtonVisibility(false);
            return;
        }
        ((FullScreenPlayControlView) this.view).setPlayNextButtonVisibility(true);
        ((FullScreenPlayControlView) this.view).setPlayNextButtonEnable(hasNextVideo());
    }

    /**
     * Returns false on a non-200 code or on any exception. A null or non-Boolean body throws
     * inside the try, is caught, and also gives false.
     */
    private boolean hasNextVideo() {
        Event event = new Event("kubus://player/request/has_next_video");
        try {
            Response response = getPlayerContext().getEventBus().request(event);
            if (response.code == 200) {
                return ((Boolean) response.body).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getPlayerContext().getEventBus().release(event);
        }
        return false;
    }

    /**
     * Audio lock play and the top-control visibility change both only affect the speed button, so
     * one handler serves both events.
     */
    @Subscribe(eventType = {"kubus://audio/request/response_lock_play_change", "kubus://player/notification/notify_control_top_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onAudioModeChange(Event event) {
        updatePlaySpeedState();
    }

    @Override
    public void onRealVideoStart() {
        // Speed support is checked again when real content starts playing.
        updatePlaySpeedState();
    }

    @Subscribe(eventType = {"kubus://vr/response\uff0fresponse_switch_vr_on"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onVrStateChange(Event event) {
        // VR being switched on hides the speed button through isVrEnable inside
        // updatePlaySpeedState.
        updatePlaySpeedState();
    }

    @Subscribe(eventType = {"kubus://danmaku/notification/update_danmaku_word_view"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void updateDamakuWordView(Event event) {
        // The event data must be a Boolean. It is ignored in DLNA so the entry stays hidden there.
        if (!ModeManager.isDlna(this.mPlayerContext)) {
            ((FullScreenPlayControlView) this.view).setmDanmakuEntryViewVisibility(((Boolean) event.data).booleanValue());
        }
    }

    /**
     * A playbackSpeed of 0 in the online config returns false without further checks. Devices with
     * 3G or 4G RAM are then decided by their own remote switch, which counts only when it parses
     * to exactly 1; a missing value defaults to "0", giving false. Other devices must appear in
     * speedWhiteList. For example, playbackSpeed 1, a 3G-RAM device and the switch "1" give true,
     * while the switch "2" gives false. A non-numeric switch throws NumberFormatException, which
     * is caught and gives false.
     */
    public boolean supportBeisu() {
        boolean support;
        int playBackSpeed = OnlineConfigManager.getInstance().getOnlineConfiguration().result.playbackSpeed;
        String str = "supportBeisu ----> playBackSpeed = " + playBackSpeed;
        support = false;
        if (playBackSpeed != 0) {
            try {
                if (MediaPlayerProxy.is3GRAM()) {
                    int ram3gSwitch = Integer.parseInt(OrangeConfig.getInstance().getConfig("network_retry_config", "playback_speed_3g_ram", "0"));
                    String str2 = "supportBeisu ----> is3GRAM = " + ram3gSwitch;
                    if (ram3gSwitch != 1) {
                        support = false;
                    } else {
                        support = true;
                    }
                } else if (MediaPlayerProxy.is4GRAM()) {
                    int ram4gSwitch = Integer.parseInt(OrangeConfig.getInstance().getConfig("network_retry_config", "playback_speed_4g_ram", "0"));
                    String str2 = "supportBeisu ----> is4GRAM = " + ram4gSwitch;
                    if (ram4gSwitch != 1) {
                        support = false;
                    } else {
                        support = true;
                    }
                } else {
                    // List.contains uses String.equals, so Build.MODEL must match an entry
                    // exactly, including case and spaces.
                    support = Arrays.asList(this.speedWhiteList).contains(Build.MODEL);
                    String str2 = "supportBeisu ------> android.os.Build.MODEL = " + Build.MODEL + " / isWhiteList = " + support;
                }
            } catch (Exception e) {
                e.printStackTrace();
                support = false;
            }
        }
        return support;
    }

    // Cycles the speed 1.0 -> 1.2 -> 1.5 -> 1.0; other speeds are kept
    public void switchPlaySpeed() {
        // The default of 1.5 is the result for the empty 1.2 branch below.
        double speed = 1.5;
        double playSpeed = this.mPlayer.getPlaySpeed();
        // A speed of 0.0 is treated as normal speed and moves to 1.2. The comparisons use ==, so
        // only these exact double values match. Any other speed, such as 1.25, falls to the last
        // branch and is posted again unchanged.
        if (playSpeed == 1.0d || playSpeed == 0.0d) {
            speed = 1.2d;
        } else if (playSpeed == 1.2d) {
            // 1.2 moves on to 1.5
        } else if (playSpeed == 1.5d) {
            speed = 1.0d;
        } else {
            speed = playSpeed;
        }
        Event event = new Event("kubus://player/notification/set_play_speed");
        event.data = Double.valueOf(speed);
        getPlayerContext().getEventBus().post(event);
        // Refreshes the speed label right after posting the new speed.
        updatePlaySpeedState();
        // If the user taps at 0s (1.2) and again at 3s (1.5), the first timer is cancelled. Only
        // "1.5" is tracked, at about 8s.
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        final Timer timer = new Timer();
        this.mTimer = timer;
        // Copied to a final local so the anonymous TimerTask can capture it.
        final double finalSpeed = speed;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                FullScreenPlayControlPresenter.this.trackBeisuClick("a2h08.8165823.fullplayer.speed_play", "speed_play", String.valueOf(finalSpeed));
                // Cancelling the Timer after its single run ends the timer's background thread.
                timer.cancel();
            }
        }, 5000);
    }

    /**
     * When called from switchPlaySpeed this runs on the Timer thread, not the UI thread. Nothing
     * is sent when the player has no video info.
     */
    private void trackBeisuClick(String spm, String controlName, String state) {
        if (this.mPlayer.getVideoInfo() != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("spm", spm);
            hashMap.put("vid", this.mPlayer.getVideoInfo().getVid());
            hashMap.put("showid", this.mPlayer.getVideoInfo().getShowId());
            hashMap.put("state", state);
            AnalyticsApi.sendControlEvent("page_playpage", controlName, hashMap);
        }
    }

    public void updatePlaySpeedState() {
        // The speed button is hidden in DLNA, audio lock play, VR, feeds mode, or when the
        // player_speed plugin is absent. Otherwise its visibility follows supportBeisu.
        if (isDlna() || isAudioLockPlay() || isVrEnable() || this.mPlayer.isFeedsMode() || !getPlayerContext().getPluginManager().hasPlugin("player_speed")) {
            ((FullScreenPlayControlView) this.view).setPlaySpeedVisibility(false);
            return;
        }
        boolean supportBeisu = supportBeisu();
        ((FullScreenPlayControlView) this.view).setPlaySpeedVisibility(supportBeisu);
        // A speed of 0.0 shows the fixed label. Any other speed is shown as the double's text plus
        // "X", so 1.5 becomes "1.5X" and 1.0 becomes "1.0X".
        if (supportBeisu) {
            ((FullScreenPlayControlView) this.view).setPlaySpeedText(getPlayerContext().getPlayer().getPlaySpeed() == 0.0d ? "倍速" : getPlayerContext().getPlayer().getPlaySpeed() + "X");
        }
    }

    private void updateLangBtnState() {
        // The language button is hidden in DLNA, in vertical full screen, for cached videos, and
        // when the language-settings plugin is absent.
        if (isDlna() || ModeManager.isVerticalFullScreen(getPlayerContext()) || this.mPlayer.getVideoInfo().isCached() || !getPlayerContext().getPluginManager().hasPlugin("player_language_settings")) {
            ((FullScreenPlayControlView) this.view).setLanguageVisibility(false);
            return;
        }
        // The button is shown only when the bus video info lists more than one language and the
        // current language name is non-empty. That name becomes the button text.
        if (PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getLanguage().size() > 1) {
            String lang = getCurrentLang();
            if (lang != null && !lang.isEmpty()) {
                ((FullScreenPlayControlView) this.view).setLanguageVisibility(true);
                ((FullScreenPlayControlView) this.view).setLangText(lang);
                return;
            }
        }
        ((FullScreenPlayControlView) this.view).setLanguageVisibility(false);
    }

    public boolean isDlna() {
        return ModeManager.isDlna(this.mPlayerContext);
    }

    /**
     * Reads the last posted lock-play event. If none was posted the result is false. The data must
     * be a Boolean.
     */
    private boolean isAudioLockPlay() {
        Event stickyEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        return stickyEvent != null && ((Boolean) stickyEvent.data).booleanValue();
    }

    public boolean isVrEnable() {
        Player player = getPlayerContext().getPlayer();
        // True only with the VR time-count plugin present and a panorama video whose panorama info
        // exists and whose type is anything other than 9.
        return getPlayerContext().getPluginManager().hasPlugin("player_vr_time_count") && player.getVideoInfo() != null && player.getVideoInfo().isPanorama() && player.getVideoInfo().getPanoramaInfo() != null && player.getVideoInfo().getPanoramaInfo().getPanoramaType() != 9;
    }

    /**
     * Issues the same request as getPlayerPrizeAccessInfo. The gift is hidden in DLNA, when the
     * info is missing, or when jumpUrl is empty; otherwise the view shows the info's img.
     */
    private void updateGiftState() {
        Event event = new Event("get_player_prize_access_info");
        PlayerPrizeAccessInfo playerPrizeAccessInfo = null;
        try {
            Response response = this.mPlayerContext.getEventBus().request(event);
            playerPrizeAccessInfo = response.code == 200 ? (PlayerPrizeAccessInfo) response.body : null;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(event);
        }
        if (isDlna() || playerPrizeAccessInfo == null || TextUtils.isEmpty(playerPrizeAccessInfo.jumpUrl)) {
            ((FullScreenPlayControlView) this.view).setGiftVisibility(false);
            return;
        }
        ((FullScreenPlayControlView) this.view).setGiftVisibility(true);
        ((FullScreenPlayControlView) this.view).setGiftUrl(playerPrizeAccessInfo.img);
    }

    private void updateDanmakuActivityBtnState() {
        HashMap map;
        // If no sticky event has been posted, or it carries no data, the button is hidden.
        // Otherwise the Boolean under "view_visibility" in its HashMap decides.
        Event stickyEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_activity_btn_state_changed");
        if (stickyEvent == null || stickyEvent.data == null) {
            ((FullScreenPlayControlView) this.view).setDanmakuActivityBtnVisibility(false);
        } else if ((map = (HashMap) stickyEvent.data) == null) {
            return;
        } else if (((Boolean) map.get("view_visibility")).booleanValue()) {
            ((FullScreenPlayControlView) this.view).setDanmakuActivityBtnVisibility(true);
        } else {
            ((FullScreenPlayControlView) this.view).setDanmakuActivityBtnVisibility(false);
        }
    }

    private void updateSeriesState() {
        boolean hasSeries = false;
        // The series button is hidden when the user_operation_manager service is missing or the
        // screen is vertical full screen. The service is cast to IUserOperationListener below.
        IPlayerService services = getPlayerContext().getServices("user_operation_manager");
        if (services == null || ModeManager.isVerticalFullScreen(getPlayerContext())) {
            ((FullScreenPlayControlView) this.view).setSeriesVisibility(false);
            return;
        }
        int createSeries = ((IUserOperationListener) services).createSeries();
        // hasSeries is true when at least one of the first and second card series is non-null.
        if (!(((IUserOperationListener) services).getFirstCardSeries() == null && ((IUserOperationListener) services).getSecondCardSeries() == null)) {
            hasSeries = true;
        }
        ((FullScreenPlayControlView) this.view).setSeries(createSeries, "选集");
        ((FullScreenPlayControlView) this.view).setSeriesVisibility(hasSeries);
    }

    /**
     * Returns null when the bus video info has no current language. updateLangBtnState treats that
     * the same as an empty name.
     */
    public String getCurrentLang() {
        Language language = PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getCurrentLanguage();
        if (language != null) {
            return language.lang;
        }
        return null;
    }

    private void updateQualityState() {
        // The quality button is hidden in DLNA, during lock play, in vertical full screen for
        // non-panorama videos, or without the quality-settings plugin. Panorama videos keep it in
        // vertical full screen.
        if (isDlna() || isLockPlaying() || ((ModeManager.isVerticalFullScreen(getPlayerContext()) && !getPlayerContext().getPlayer().getVideoInfo().isPanorama()) || !getPlayerContext().getPluginManager().hasPlugin("player_quality_settings"))) {
            ((FullScreenPlayControlView) this.view).setQualityVisibility(false);
        } else if (getDefinitions().size() > 1 || this.mPlayer.getVideoInfo().isCached()) {
            String definitionText = getDefinitionText(this.mPlayer.getVideoInfo().getCurrentQuality());
            // An empty definition text returns early and leaves the button's visibility as it was.
            if (definitionText == null || definitionText.isEmpty()) {
                return;
            }
            // When the text equals entry 6 of DefinitionHelper.definition_text, a dolby_state
            // request with data 2 is posted. This happens on every refresh while that quality is
            // current.
            if (definitionText.equals(DefinitionHelper.definition_text[6])) {
                Event event = new Event("kubus://player/request/dolby_state");
                event.data = 2;
                getPlayerContext().getEventBus().post(event);
            }
            ((FullScreenPlayControlView) this.view).setQualityVisibility(true);
            FullScreenPlayControlView fullScreenPlayControlView = (FullScreenPlayControlView) this.view;
            // Any casing of "1080p" is shown as "1080P". Other texts pass through unchanged.
            String qualityText = definitionText.equalsIgnoreCase("1080p") ? "1080P" : definitionText;
            boolean isLocalWithoutWifi;
            // A cached video played without Wi-Fi shows the fixed local label instead of the
            // definition text.
            if (getPlayerContext().getPlayer().getVideoInfo() == null || !this.mPlayer.getVideoInfo().isCached() || Util.isWifi()) {
                isLocalWithoutWifi = false;
            } else {
                isLocalWithoutWifi = true;
            }
            if (isLocalWithoutWifi) {
                qualityText = "本地";
            }
            fullScreenPlayControlView.setQualityText(qualityText);
            ((FullScreenPlayControlView) this.view).setQualityTextColor(this.mContext.getResources().getColor(R.color.white));
            FullScreenPlayControlView fullScreenPlayControlView2 = (FullScreenPlayControlView) this.view;
            // The button is not clickable only for a cached video without Wi-Fi. An uncached
            // video, or any video on Wi-Fi, stays clickable.
            fullScreenPlayControlView2.setQualityClickable(!this.mPlayer.getVideoInfo().isCached() || Util.isWifi());
        } else {
            ((FullScreenPlayControlView) this.view).setQualityVisibility(false);
        }
    }

    /**
     * Performs the same sticky-event check as isAudioLockPlay. It is used by the quality button.
     */
    private boolean isLockPlaying() {
        Event stickyEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        return stickyEvent != null && ((Boolean) stickyEvent.data).booleanValue();
    }

    @Override
    public void applyControlShow(boolean show) {
        // Nothing changes while the screen is locked.
        if (!ModeManager.isLockScreen(getPlayerContext())) {
            // isInMultiWindowMode exists only from API 24, hence the version check. In
            // multi-window mode the bar is hidden even when show is true.
            if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {
                ((FullScreenPlayControlView) this.view).hide();
            } else {
                // Outside full and vertical full screen the visibility is left alone, but the
                // player icon below is still refreshed.
                if (ModeManager.isFullScreen(getPlayerContext()) || ModeManager.isVerticalFullScreen(getPlayerContext())) {
                    if (show) {
                        super.applyControlShow(show);
                    } else {
                        ((FullScreenPlayControlView) this.view).hide();
                    }
                }
                refreshPlayerIcon();
            }
        }
    }

    @Override
    public void applyScreenLock(boolean hidden) {
        // Acts only in landscape full screen. In vertical full screen a lock change does not touch
        // this view.
        if (ModeManager.isFullScreen(this.mPlayerContext)) {
            if (hidden) {
                ((FullScreenPlayControlView) this.view).hide();
            } else {
                ((FullScreenPlayControlView) this.view).show();
            }
        }
    }

    @Override
    public void applyScreenMode(int mode) {
        // Acts only when the last control-show sticky event says the controls are showing. If that
        // event is absent or false, a mode change does nothing here.
        Event stickyEvent = this.mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (stickyEvent != null && ((Boolean) stickyEvent.data).booleanValue()) {
            if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {
                ((FullScreenPlayControlView) this.view).hide();
            } else if (ModeManager.isFullScreen(this.mPlayerContext) || ModeManager.isVerticalFullScreen(this.mPlayerContext)) {
                ((FullScreenPlayControlView) this.view).show(false);
                // Buttons depend on the screen mode, so the view is rebuilt after showing it in
                // the new mode.
                refreshView();
            } else {
                ((FullScreenPlayControlView) this.view).hide(false);
            }
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_destroy"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        ((FullScreenPlayControlView) this.view).onActivityDestory();
    }

    private String getDefinitionText(int i) {
        return DefinitionHelper.getDefinitionText(i);
    }

    /**
     * Rebuilds the list when it is null or empty, so an empty list is fetched again on each call
     * rather than cached.
     */
    public List<String> getDefinitions() {
        if (this.definitions == null || this.definitions.size() <= 0) {
            this.definitions = DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
            return this.definitions;
        }
        return this.definitions;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Function panels are hidden before the base class handles the error, and its return value
        // is passed through.
        this.mPlayerContext.getEventBus().post(new Event("kubus://function/notification/func_hide"));
        return super.onError(mediaPlayer, what, extra);
    }

    @Override
    public boolean onStartPlayMidAD(int i) {
        // Function panels are likewise hidden when a mid-roll ad starts.
        this.mPlayerContext.getEventBus().post(new Event("kubus://function/notification/func_hide"));
        return super.onStartPlayMidAD(i);
    }

    @Override
    public void onQualityChangeSuccess() {
        // Reflects the new quality on the button as soon as a quality switch succeeds.
        updateQualityState();
    }

    @Override
    protected void onNewRequest(PlayVideoInfo2 request) {
        super.onNewRequest(request);
        if (ModeManager.isFullScreen(this.mPlayerContext) || ModeManager.isVerticalFullScreen(this.mPlayerContext)) {
            ((FullScreenPlayControlView) this.view).refreshHotPoint();
        }
        // Dropping the cached list makes the next getDefinitions read the new video's qualities.
        this.definitions = null;
    }

    @Subscribe(eventType = {"kubus://dlna/notification/on_change_dlna_quality"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaQualityChange(Event event) {
        // The event data must be an Integer quality. The refresh runs only when that quality maps
        // to non-empty text.
        String definitionText = getDefinitionText(((Integer) event.data).intValue());
        if (definitionText != null && definitionText.length() > 0) {
            updateQualityState();
        }
    }

    public void switchScreenMode() {
        // Hands the switch to ModeManager with mode 2.
        ModeManager.changeScreenMode(getPlayerContext(), 2);
    }

    /**
     * Each call issues a fresh bus request. It returns the body on 200, and null on other codes or
     * on an exception, which is logged. The event is released in finally on every path.
     */
    public PlayerPrizeAccessInfo getPlayerPrizeAccessInfo() {
        PlayerPrizeAccessInfo playerPrizeAccessInfo;
        Event event = new Event("get_player_prize_access_info");
        try {
            Response response = this.mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (PlayerPrizeAccessInfo) response.body;
            }
            playerPrizeAccessInfo = null;
            return playerPrizeAccessInfo;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    /**
     * Follows the same request, null-on-failure and release pattern as getPlayerPrizeAccessInfo.
     */
    public PlayerPrizeListInfo getPlayerPrizeListInfo() {
        PlayerPrizeListInfo playerPrizeListInfo;
        Event event = new Event("get_player_prize_list_info");
        try {
            Response response = this.mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (PlayerPrizeListInfo) response.body;
            }
            playerPrizeListInfo = null;
            return playerPrizeListInfo;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    /**
     * Follows the same request, null-on-failure and release pattern as getPlayerPrizeAccessInfo.
     */
    public PlayerTmallNightInfo getPlayerTmallNightInfo() {
        PlayerTmallNightInfo playerTmallNightInfo;
        Event event = new Event("get_player_tmall_night_info");
        try {
            Response response = this.mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (PlayerTmallNightInfo) response.body;
            }
            playerTmallNightInfo = null;
            return playerTmallNightInfo;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    /**
     * Reports nothing when the gift is not visible. The 6 and 4 types follow the same live-show
     * rule as showInterestsPanel.
     */
    public void trackGiftExposure(boolean visible) {
        if (visible) {
            if (PrizeStatistics.isTmallShowLive(getPlayerPrizeAccessInfo())) {
                PrizeStatistics.reportShowContent(6, PlayerSupport.getVideoInfoFromBus(getPlayerContext()),
                        getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
            } else {
                PrizeStatistics.reportShowContent(4, PlayerSupport.getVideoInfoFromBus(getPlayerContext()),
                        getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
            }
        }
    }

    public void trackSeriesBtnClick() {
        HashMap hashMap = new HashMap();
        hashMap.put("spm", "a2h08.8165823.fullplayer.episodeiconclick");
        hashMap.put("group_type", getGroup_type());
        // The player type is "local" for local playback and "online" otherwise.
        hashMap.put("playertype", this.mPlayer.getVideoInfo().isLocalPlay() ? "local" : "online");
        AnalyticsApi.sendControlEvent("page_playpage", "episodeiconclick", hashMap);
    }

    /**
     * Maps the series UI type to an analytics label. Types 1 and 2 both give "showlist". Any
     * unlisted value, including the 0 returned when the service is missing, gives an empty string.
     */
    public String getGroup_type() {
        String groupType;
        switch (getSeriesUiType()) {
            case 1:
            case 2:
                groupType = "showlist";
                break;
            case 3:
                groupType = "playlist";
                break;
            case 4:
                groupType = "recommend";
                break;
            case 5:
                groupType = "clip";
                break;
            case 6:
                groupType = "free";
                break;
            case 7:
                groupType = "scg";
                break;
            default:
                groupType = "";
                break;
        }
        return groupType;
    }

    public int getSeriesUiType() {
        // Returns 0 when the user_operation_manager service is missing; otherwise returns the
        // service's createSeries value.
        IPlayerService services = getPlayerContext().getServices("user_operation_manager");
        if (services != null) {
            return ((IUserOperationListener) services).createSeries();
        }
        return 0;
    }

    /**
     * The event argument is ignored. updateScenarioInteractPoints re-reads the sticky copy from
     * the bus.
     */
    @Subscribe(eventType = {"kubus://danmaku/notification/update_danmaku_scenario_point"}, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void updateScenarioInteractPoint(Event event) {
        updateScenarioInteractPoints();
    }

    /**
     * Does nothing until a scenario-point event has been posted. The data must be a List, and hot
     * points are redrawn after it is loaded.
     */
    public void updateScenarioInteractPoints() {
        Event stickyEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/update_danmaku_scenario_point");
        if (stickyEvent != null) {

            List list = (List) stickyEvent.data;
            ((FullScreenPlayControlView) this.view).onScenarioInteractPointListLoaded(list);
            ((FullScreenPlayControlView) this.view).refreshHotPoint();
        }
    }

    /**
     * Runs once the layout exists. The watch-someone state is filled in now that isInflated
     * passes, then scenario points and speed are restored. The progress is set to the player's
     * current position, and the inflated view is stored for getHolderView.
     */
    @Override
    public void onInflate() {
        updateWatchSomeoneState();
        updateScenarioInteractPoints();
        updatePlaySpeedState();
        ((FullScreenPlayControlView) this.view).setCurrentProgress(this.mPlayer.getCurrentPosition());
        this.mHolderView = ((FullScreenPlayControlView) this.view).getInflatedView();
    }

    @Subscribe(eventType = {"kubus://player/request/get_seekbar_info"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void getThumbPoint(Event event) {
        // Answers the seek-bar info request with the view's data through the bus response.
        getPlayerContext().getEventBus().response(event, ((FullScreenPlayControlView) this.view).getSeekBarInfo());
    }

    public void showWatchSomeone() {
        trackClick("a2h08.8165823.fullplayer.just_look_at_ta", "just_look_at_ta");
        // Tracks the click first, then requests the watch-someone panel and hides the control bar.
        this.mPlayerContext.getEventBus().post(new Event("request_watch_someone_show"));
        this.mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    public void onDanmakuBtnClick(int i) {
        Event event = new Event("kubus://danmaku/request/full_control_danmaku_click");
        // The integer is forwarded unchanged to the danmaku request.
        event.data = Integer.valueOf(i);
        this.mPlayerContext.getEventBus().post(event);
    }

    /**
     * Sends a custom event with id 2201 and name "ShowContent". Nothing is sent when the player
     * has no video info.
     */
    public void trackExposure(String spm) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("spm", spm);
            hashMap.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            hashMap.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", hashMap);
        }
    }

    @Override
    public void trackClick(String spm, String controlName) {
        // Sends a control event with the spm, vid and showid. Nothing is sent when the player has
        // no video info.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("spm", spm);
            hashMap.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            hashMap.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendControlEvent("page_playpage", controlName, hashMap);
        }
    }

    @Override
    public View getHolderView() {
        // Returns the view stored by onInflate once inflation has happened.
        return this.mHolderView;
    }

    /**
     * The icon is shown only when the operation JSON holds a PLAYER_CONTROL_IMG object whose type
     * field matches and whose controlSwitch is true. With video info present it must also not be
     * lock play or a panorama video, and the bus video info must allow the control image. Example:
     * {"PLAYER_CONTROL_IMG":{"type":"PLAYER_CONTROL_IMG","controlSwitch":true,"seekNormalBigImg":"x"}}
     * on such a video gives (true,"x"). Malformed JSON is caught and leaves (false,null).
     */
    private void refreshPlayerIcon() {
        boolean showIcon = false;
        String imgUrl = null;
        if (this.mPlayerContext != null) {
            IUserOperationListener userOperationListener = (IUserOperationListener) getPlayerContext().getServices("user_operation_manager");
            if (userOperationListener != null) {
                String playerShotTaoAndPlayerPrize = userOperationListener.getPlayerShotTaoAndPlayerPrize();
                if (!TextUtils.isEmpty(playerShotTaoAndPlayerPrize)) {
                    try {
                        JSONObject jsonObject = new JSONObject(playerShotTaoAndPlayerPrize);
                        if (jsonObject != null) {
                            JSONObject controlImgJson = jsonObject.optJSONObject("PLAYER_CONTROL_IMG");
                            if (controlImgJson != null) {
                                String type = controlImgJson.optString("type");
                                if (TextUtils.equals("PLAYER_CONTROL_IMG", type)) {
                                    boolean optBoolean = controlImgJson.optBoolean("controlSwitch", false);
                                    if (this.mPlayer.getVideoInfo() != null) {
                                        Event stickyEvent = this.mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
                                        if (!optBoolean || (stickyEvent != null && ((Boolean) stickyEvent.data).booleanValue()) || this.mPlayer.getVideoInfo().isPanorama() || PlayerSupport.getVideoInfoFromBus(this.mPlayerContext) == null || !PlayerSupport.getVideoInfoFromBus(this.mPlayerContext).isControlImgEnabled()) {
                                            showIcon = false;
                                        } else {
                                            showIcon = optBoolean;
                                        }
                                    } else {
                                        // Without video info, the remote controlSwitch alone
                                        // decides.
                                        showIcon = optBoolean;
                                    }
                                }
                                // The URL is read even when the type does not match. optString
                                // yields an empty string when the key is missing.
                                imgUrl = controlImgJson.optString("seekNormalBigImg");
                            } else {
                                imgUrl = null;
                            }
                        } else {
                            imgUrl = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            ((FullScreenPlayControlView) this.view).updatePlayerIcon(showIcon, imgUrl);
        }
    }
}
