/*
 * Drives the small-screen bottom control bar of the player. It listens to event-bus notifications
 * and player callbacks, then recomputes which buttons the SmallScreenPlayControlView shows: speed,
 * series, play-next, danmaku entry, watch-someone and the control icon. It also turns button
 * clicks into bus events plus analytics. Other plugins' data is pulled either with a bus request,
 * which is released in a finally block and yields null or false on a non-200 code or an exception,
 * or by reading a sticky event. refreshView is the central redraw, re-run whenever the bar is
 * shown in the default play state. The definition list is cached in a field and cleared on each
 * new play request, and one Timer field holds the pending speed-analytics report.
 */
package com.youku.pad.player.plugin.smallplaybottomcontroller;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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
import com.youku.pad.player.PlayerStateManager;
import com.youku.player.config.OnlineConfigManager;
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
 * Every view call casts the inherited view field to SmallScreenPlayControlView, so the view must
 * be the one built by createPlayControlView; any other PlayControlContract.View returned from
 * createView would fail at each cast at runtime.
 */
public class SmallPlayBottomPresenter extends BasePlayControlPresenter implements OnInflateListener, SmallScreenPlayControlContract.Presenter {
    /**
     * Filled lazily by getDefinitions and reset to null in onNewRequest, so a list loaded for one
     * video is not reused after a new play request.
     */
    public List<String> definitions;         // 当前节目的清晰度
    /**
     * 倍速白名单
     */
    private String[] modelWhiteList = {"SM-G9200", "vivo X7", "HUAWEI NXT-TL00", "OPPO R9sk", "NX563J", "OPPO R7sm", "OPPO R9s Plus", "vivo X9Plus", "MI 5", "MHA-AL00", "PRO 6 Plus", "ONEPLUS A5000"};
    /**
     * Holds the latest pending speed-analytics task; togglePlaySpeed cancels it before scheduling
     * a new one, so only the last choice made within five seconds is reported.
     */
    private Timer mTimer = null;

    @Override
    protected PlayControlContract.View createView(PlayerContext mPlayerContext) {
        // Delegates to createPlayControlView so a subclass can supply its own layout while keeping
        // the SmallScreenPlayControlView type the casts in this class rely on.
        return createPlayControlView(mPlayerContext);
    }

    public SmallPlayBottomPresenter(PlayerContext context, PluginConfig config) {
        // The hot-point setup and inflate listener use the view prepared by the base constructor,
        // so they must come after super; registering this listener is what makes onInflate run
        // once the layout exists.
        super(context, config);
        ((SmallScreenPlayControlView) view).initHotPoint(context.getPlayer());
        ((SmallScreenPlayControlView) view).setOnInflateListener(this);
    }

    protected SmallScreenPlayControlView createPlayControlView(PlayerContext mPlayerContext) {
        return new SmallScreenPlayControlView(mPlayerContext.getActivity(), mPlayerContext.getLayerManager(), mLayerId, R.layout.plugin_player_overlay_small_play_control, mPlayerContext.getPluginManager().getViewPlaceholder(mName));
    }

    /**
     * 播放下一个
     */
    public void playNextVideo() {
        // The request is posted before the click is tracked; tracking still requires video info
        // and is skipped without it.
        postPlayNextRequest(true);
        trackClick("a2h08.8165823.smallplayer.nextvideo", "sdetailplayernextvideo");
    }
    /**
     * The flag travels in a map under the key "value", which is the key the play_next receiver
     * reads.
     */
    private void postPlayNextRequest(Boolean value) {
        Event event = new Event("kubus://player/request/play_next");
        Map<String, Boolean> map = new HashMap<>();
        map.put("value", value);
        event.data = map;
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * 显示清晰度弹层
     */
    public void showQualityPanel() {
        // The panel opens only when there is a real choice, more than one definition, or when the
        // video is cached; a single-definition online video does nothing. In DLNA mode the control
        // bar is left visible.
        if ((getDefinitions() != null && getDefinitions().size() > 1) || mPlayer.getVideoInfo().isCached()) {
            mPlayerContext.getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
            if (!ModeManager.isDlna(mPlayerContext))
                mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        }
    }

    /**
     * 显示全屏语言切换面板
     */
    public void showLanguagePanel() {
        // Unlike the quality panel, this always hides the control bar, DLNA mode included.
        mPlayerContext.getEventBus().post(new Event("kubus://function/notification/change_language_show"));
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    // 显示选集页
    public void showSeriesPanel() {
        Event event = new Event("kubus://function/notification/series_show");
        // Data 0 is passed to the series panel with the show notification; the click is tracked
        // after the bar is hidden.
        event.data = 0;
        mPlayerContext.getEventBus().post(event);
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        trackSeriesBtnClick();
    }

    /**
     * 显示爱逛工作
     */
    public void showInterestsPanel() {
        // The page-view type is 6 while the prize access info reports a live Tmall show and 4
        // otherwise; each argument is fetched by its own bus request and may be null on failure.
        if (PrizeStatistics.isTmallShowLive(getPlayerPrizeAccessInfo())) {
            PrizeStatistics.reportPageView(6, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
        } else {
            PrizeStatistics.reportPageView(4, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
        }
        // The panel is opened only after the page view is reported, and the control bar is hidden
        // afterwards.
        getPlayerContext().getEventBus().post(new Event("show_interests_view"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
    }
    /**
     * 显示弹幕活动面板
     */
    public void showDanmakuActivityPanel() {
        getPlayerContext().getEventBus().post(new Event("kubus://function/notification/danmaku_activity_panel_show"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
    }
    /**
     * 刷新界面
     */
    @Override
    protected void refreshView() {
        // The base refresh runs first; each later step reads the current mode, plugins and bus
        // state, so calling refreshView again brings every button up to date.
        super.refreshView();
        ((SmallScreenPlayControlView) view).refreshHotPoint();
        refreshPlaySpeed();
        refreshSeries();
        refreshDanmakuActivityBtn();
        refreshPlayNextButton();
        updateVerticalBtnState();
        initDamakuWordViewState();
    }
    /**
     * 看他入口是否显示
     */
    @Subscribe(eventType = "kubus://player/request/on_refresh_watch_someone_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetWatchSomeoneInfo(Event event) {
        // The event carries nothing used here; the info is fetched again by a separate request.
        updateWatchSomeoneState();
    }

    /**
     * 切换dlna模式事件响应
     */
    @Subscribe(eventType = "kubus://dlna/notification/on_dlna_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        ((SmallScreenPlayControlView) view).refreshHotPoint();
        // Switching DLNA changes whether the speed button and danmaku entry may appear, so both
        // are recomputed with the hot points.
        refreshPlaySpeed();
        initDamakuWordViewState();
    }

    /**
     * 初始化弹幕浮层显示状态
     */
    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_word_view_state_init", priority = 1, threadMode = ThreadMode.POSTING)
    public void initDamakuWordViewState(Event event) {
        // Subscriber entry that forwards to the no-argument version, which refreshView and the
        // DLNA handler also call.
        initDamakuWordViewState();
    }

    public void initDamakuWordViewState() {
        // DLNA and audio lock playback hide the danmaku entry before the danmaku manager is
        // requested; otherwise visibility follows PlayerSupport.canShowDanmaku, which receives
        // null if the manager request fails.
        if (isDlna() || isAudioLockPlaying()) {
            ((SmallScreenPlayControlView) view).setmDanmakuEntryViewVisibility(false);
            return;
        }
        if (PlayerSupport.canShowDanmaku(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
            ((SmallScreenPlayControlView) view).setmDanmakuEntryViewVisibility(true);
        } else {
            ((SmallScreenPlayControlView) view).setmDanmakuEntryViewVisibility(false);
        }
    }

    public void updateWatchSomeoneState() {
        // Before inflation the watch-someone views do not exist, so nothing happens; onInflate
        // calls this again to catch up.
        if (((SmallScreenPlayControlView) view).isInflated()) {
            WatchSomeoneInfo watchSomeoneInfo;
            Event event = new Event("kubus://player/request/get_watch_someone_info");
            try {
                Response response = getPlayerContext().getEventBus().request(event);
                // A non-200 answer is treated the same as an exception, as no info, so the layout
                // is hidden below.
                watchSomeoneInfo = response.code == 200 ? (WatchSomeoneInfo) response.body : null;
            } catch (Exception e) {
                e.printStackTrace();
                watchSomeoneInfo = null;
            } finally {
                // Releasing in finally frees the request event on every path, including the
                // exception path.
                getPlayerContext().getEventBus().release(event);
            }
            if (watchSomeoneInfo != null) {
                ((SmallScreenPlayControlView) view).setWatchSomeoneLayoutVisibility(true);
                if (watchSomeoneInfo.getmWatchSomeonePersonList() != null && watchSomeoneInfo.getmWatchSomeonePersonList().size() > 0) {
                    // Only one or two people get avatars: one sets one image and passes (true,
                    // true), two set both images and pass (true, false); three or more set no
                    // image and leave the button state untouched, though the time info is still
                    // applied.
                    switch (watchSomeoneInfo.getmWatchSomeonePersonList().size()) {
                        case 1:
                            ((SmallScreenPlayControlView) view).setWatchSomeoneImgUrl(watchSomeoneInfo.getmWatchSomeonePersonList().get(0).getImg());
                            ((SmallScreenPlayControlView) view).setWatchSomeoneBtnState(true, true);
                            break;
                        case 2:
                            ((SmallScreenPlayControlView) view).setWatchSomeoneImgUrl(watchSomeoneInfo.getmWatchSomeonePersonList().get(0).getImg(), watchSomeoneInfo.getmWatchSomeonePersonList().get(1).getImg());
                            ((SmallScreenPlayControlView) view).setWatchSomeoneBtnState(true, false);
                            break;
                        default:
                            break;
                    }
                    ((SmallScreenPlayControlView) view).setWatchSomeoneTimeInfo(watchSomeoneInfo.getmWatchSomeoneTimeList());
                } else {
                    ((SmallScreenPlayControlView) view).setWatchSomeoneBtnState(false, false);
                    ((SmallScreenPlayControlView) view).setWatchSomeoneTimeInfo(null);
                }
            } else {
                ((SmallScreenPlayControlView) view).setWatchSomeoneTimeInfo(null);
                ((SmallScreenPlayControlView) view).setWatchSomeoneLayoutVisibility(false);
            }
            ((SmallScreenPlayControlView) view).refreshSeekBar();
        }
    }

    private void updateVerticalBtnState() {
        ((SmallScreenPlayControlView) view).setVerticalBtnVisibility(ModeManager.isFullScreen(getPlayerContext()) && getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo());
    }
    private DanmakuManager getDanmakuManager() {
        // Returns null on a non-200 code or an exception; the event is released in finally
        // whatever the outcome.
        Event event = new Event("kubus://danmaku/notification/get_danmaku_manager");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200)
                return (DanmakuManager) response.body;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    /**
     * 是否有可播放的下一个节目
     */
    private void refreshPlayNextButton() {
        // In DLNA or vertical full screen the button is hidden; otherwise it is always visible and
        // only its enabled state reflects hasNextVideo.
        if (ModeManager.isDlna(getPlayerContext()) || ModeManager.isVerticalFullScreen(getPlayerContext())) {
            ((SmallScreenPlayControlView) view).setPlayNextButtonVisibility(false);
        } else {
            ((SmallScreenPlayControlView) view).setPlayNextButtonVisibility(true);
            ((SmallScreenPlayControlView) view).setPlayNextButtonEnable(hasNextVideo());
        }
    }

    /**
     * 有下一个视频可播放，可以播放下一个视频
     *
     * @return 是否有下一个视频
     */
    private boolean hasNextVideo() {
        Event event = new Event("kubus://player/request/has_next_video");
        try {
            Response response = getPlayerContext().getEventBus().request(event);
            // A 200 response with a null body fails on unboxing, the catch absorbs it, and the
            // method returns false.
            if (response.code == 200)
                return (Boolean) response.body;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getPlayerContext().getEventBus().release(event);
        }
        return false;
    }

    /**
     * 音频锁屏播放或顶部控制栏显示状态变化时刷新倍速按钮
     */
    @Subscribe(eventType = {"kubus://audio/request/response_lock_play_change", "kubus://player/notification/notify_control_top_show_change"},
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onAudioModeChange(Event event) {
        refreshPlaySpeed();
    }

    @Override
    public void onRealVideoStart() {
        // Refreshes the speed button when real video playback starts, in addition to the bus
        // events that refresh it.
        refreshPlaySpeed();
    }

    /**
     * vr状态改变事件响应
     */
    @Subscribe(eventType = "kubus://vr/response\uff0fresponse_switch_vr_on", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVrStateChange(Event event) {
        refreshPlaySpeed();
    }
    /**
     * 更新小窗模式弹幕浮层显示与隐藏
     */
    @Subscribe(eventType = "kubus://danmaku/notification/update_danmaku_word_view", priority = 1, threadMode = ThreadMode.POSTING)
    public void updateDamakuWordView(Event event) {
        if (!ModeManager.isDlna(mPlayerContext)) {
            // event.data must be a Boolean; in DLNA mode the event is ignored, so the entry keeps
            // the state initDamakuWordViewState gave it.
            boolean startshow = (Boolean) event.data;
            ((SmallScreenPlayControlView) view).setmDanmakuEntryViewVisibility(startshow);
        }
    }

    public boolean supportBeisu() {
        boolean beisu = false;
        // A configured value of 0 disables the feature regardless of device; any other value goes
        // on to the RAM checks.
        int playBackSpeed = OnlineConfigManager.getInstance().getOnlineConfiguration().result.playbackSpeed;
        String playBackSpeedLog = "supportBeisu ----> playBackSpeed = " + playBackSpeed;
        if (playBackSpeed != 0) {
            try {
                // Decision order: the 3G RAM class gives false, the 4G class gives true, and
                // otherwise membership of Build.MODEL in modelWhiteList decides. An exception from
                // the RAM probes leaves the result false.
                if (!MediaPlayerProxy.is3GRAM()) {
                    if (MediaPlayerProxy.is4GRAM()) {
                        beisu = true;
                    } else {
                        boolean mIsWhiteList;
                        mIsWhiteList = Arrays.asList(modelWhiteList).contains(android.os.Build.MODEL);
                        String log = "supportBeisu ------> android.os.Build.MODEL = " + android.os.Build.MODEL + " / isWhiteList = " + mIsWhiteList;
                        beisu = mIsWhiteList;
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return beisu;
    }

    public void togglePlaySpeed() {
        // Cycle: 0 or 1.0 goes to 1.2, 1.2 to 1.5, 1.5 to 1.0, and any other speed, for example
        // 2.0, is posted unchanged. Comparisons are exact double equality, so a speed like
        // 1.2000001 counts as other.
        double speed = 1.5;
        double playSpeed = mPlayer.getPlaySpeed();
        if (playSpeed == 1.0 || playSpeed == 0) {
            speed = 1.2;
        } else if (playSpeed == 1.5) {
            speed = 1.0;
        } else if (playSpeed != 1.2) {
            speed = playSpeed;
        }

        final double finalSpeed = speed;
        Event speedEvent = new Event("kubus://player/notification/set_play_speed"); // 设置播放器倍速
        speedEvent.data = speed;
        getPlayerContext().getEventBus()
                .post(speedEvent);
        // The button text reads the player's speed, so it shows the new value only once the posted
        // event has been applied.
        refreshPlaySpeed();
        if (mTimer != null) {
            // Cancelling the previous timer drops its unsent report: toggling 1.0 to 1.2 to 1.5
            // within five seconds sends only "1.5".
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                trackBeisuClick("a2h08.8165823.fullplayer.speed_play", "speed_play", String.valueOf(finalSpeed));
                // The task cancels its own Timer after reporting; it uses the local reference
                // because mTimer may already hold a newer timer.
                timer.cancel();
            }
        }, 5 * 1000);
    }

    private void trackBeisuClick(String spm, String eventName, String state) {
        // Nothing is sent without video info; the chosen speed goes in as the state parameter
        // beside vid and showid.
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", spm);
            params.put("vid", mPlayer.getVideoInfo().getVid());
            params.put("showid", mPlayer.getVideoInfo().getShowId());
            params.put("state", state);
            AnalyticsApi.sendControlEvent("page_playpage", eventName, params);
        }
    }

    public void refreshPlaySpeed() {
        // Any one of DLNA, audio lock play, VR, feeds mode or a missing "player_speed" plugin
        // hides the button before supportBeisu is consulted.
        if (isDlna() || isAudioLockPlaying() || isVrEnable() || mPlayer.isFeedsMode() || !getPlayerContext().getPluginManager().hasPlugin("player_speed")) {
            ((SmallScreenPlayControlView) view).setPlaySpeedVisibility(false);
            return;
        }
        boolean beisuVisible = supportBeisu();
        ((SmallScreenPlayControlView) view).setPlaySpeedVisibility(beisuVisible);
        if (beisuVisible) {
            double playSpeed = getPlayerContext().getPlayer().getPlaySpeed();
            // Speed 0 shows the label "倍速"; otherwise the speed gets an X suffix, so 1.5 becomes
            // "1.5X" and 1.0 becomes "1.0X".
            String text = playSpeed == 0 ? "倍速" : getPlayerContext().getPlayer().getPlaySpeed() + "X";
            ((SmallScreenPlayControlView) view).setPlaySpeedText(text);
        }
    }

    public boolean isDlna() {
        return ModeManager.isDlna(mPlayerContext);
    }

    private boolean isAudioLockPlaying() {
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        // Reads the last sticky lock-play event; no sticky event means not locked, and its data
        // must be a Boolean.
        return event != null && (boolean) event.data;
    }

    public boolean isVrEnable() {
        final Player player = getPlayerContext().getPlayer();
        // Requires the VR plugin and a panorama video with panorama info whose type is not 9; any
        // missing piece gives false.
        return getPlayerContext().getPluginManager().hasPlugin("player_vr_time_count")
                && player.getVideoInfo() != null
                && player.getVideoInfo().isPanorama()
                && player.getVideoInfo().getPanoramaInfo() != null
                && !(player.getVideoInfo().getPanoramaInfo().getPanoramaType() == 9);
    }
    /**
     * 弹幕活动按钮是否显示
     */
    private void refreshDanmakuActivityBtn() {
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_activity_btn_state_changed");
        // No sticky event or null data hides the button; otherwise the map's "view_visibility"
        // Boolean decides, and a missing key would fail on unboxing.
        if (event != null && event.data != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) event.data;
            if (map != null) {
                boolean viewVisibility = (boolean) map.get("view_visibility");
                if (viewVisibility)
                    ((SmallScreenPlayControlView) view).setDanmakuActivityBtnVisibility(true);
                else ((SmallScreenPlayControlView) view).setDanmakuActivityBtnVisibility(false);
            }
        } else {
            ((SmallScreenPlayControlView) view).setDanmakuActivityBtnVisibility(false);
        }
    }
    /**
     * 是否显示选集按钮
     */
    private void refreshSeries() {
        int uiType;
        boolean enable;
        IPlayerService manager = getPlayerContext().getServices("user_operation_manager");
        // Needs the user operation service and a screen that is not vertical full screen. The
        // button is enabled only when the first or second card series exists, and the UI type from
        // createSeries is passed to setSeries with the label.
        if (manager != null && !ModeManager.isVerticalFullScreen(getPlayerContext())) {
            uiType = ((IUserOperationListener) manager).createSeries();
            enable = ((IUserOperationListener) manager).getFirstCardSeries() != null || ((IUserOperationListener) manager).getSecondCardSeries() != null;
            ((SmallScreenPlayControlView) view).setSeries(uiType, "选集");
            ((SmallScreenPlayControlView) view).setSeriesVisibility(enable);
        } else {
            ((SmallScreenPlayControlView) view).setSeriesVisibility(false);
        }
    }

    @Override
    public void applyControlShow(boolean show) {
        // While the screen is locked, show and hide requests are ignored entirely, including the
        // icon refresh.
        if (ModeManager.isLockScreen(getPlayerContext()))
            return;
        // isInMultiWindowMode exists from API 24 (N); in multi-window mode the bar is always
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPlayerContext().getActivity().isInMultiWindowMode()) {
            ((SmallScreenPlayControlView) view).hide();
        } else {
            // Outside the default play state the bar's visibility is left as it is, but
            // refreshPlayerIcon still runs.
            if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
                if (show)
                    super.applyControlShow(show);
                else
                    ((SmallScreenPlayControlView) view).hide();
            }
            refreshPlayerIcon();
        }
    }

    @Override
    public void applyScreenLock(boolean locked) {
        // In the secondary play state lock changes leave the bar alone.
        if (PlayerStateManager.playStateSecondary != PlayerStateManager.getInstance().getPlayState()) {
            if (locked)
                ((SmallScreenPlayControlView) view).hide();
            else
                ((SmallScreenPlayControlView) view).show();
        }
    }

    @Override
    public void applyScreenMode(int mode) {
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        // Acts only when the last sticky control-show event reports the bar as shown; in the
        // default play state the bar is shown and fully refreshed, otherwise hidden.
        if (event != null && (boolean) event.data) {
            if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
                ((SmallScreenPlayControlView) view).show(false);
                refreshView();
            } else
                ((SmallScreenPlayControlView) view).hide(false);
        }
    }
    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        ((SmallScreenPlayControlView) view).onActivityDestory();
    }

    private String getDefinitionText(int definition) {
        return DefinitionHelper.getDefinitionText(definition);
    }

    public List<String> getDefinitions() {
        if (definitions != null && definitions.size() > 0)
            return definitions;
        // An empty list is not treated as cached, so each later call refetches until a non-empty
        // list arrives or onNewRequest clears it.
        definitions = DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
        return definitions;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Functional panels are hidden on a player error and when a mid-roll ad starts, before the
        // base class handles either.
        mPlayerContext.getEventBus().post(new Event("kubus://function/notification/func_hide"));
        return super.onError(mp, what, extra);
    }

    @Override
    public boolean onStartPlayMidAD(int prepTipsofMidAd) {
        mPlayerContext.getEventBus().post(new Event("kubus://function/notification/func_hide"));
        return super.onStartPlayMidAD(prepTipsofMidAd);
    }

    @Override
    public void onQualityChangeSuccess() {
    }

    @Override
    protected void onNewRequest(PlayVideoInfo2 videoInfo) {
        super.onNewRequest(videoInfo);
        // Hot points are refreshed only in the default play state; clearing definitions makes the
        // next getDefinitions call reload for the new video.
        if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState())
            ((SmallScreenPlayControlView) view).refreshHotPoint();
        definitions = null;
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        ((SmallScreenPlayControlView) view).hide(false);
    }

    @Subscribe(eventType = "kubus://dlna/notification/on_change_dlna_quality", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaQualityChange(Event event) {
        String definitionn = getDefinitionText((int) event.data);
        if (definitionn != null) {
            definitionn.length();
        }
    }


    @Subscribe(eventType = {"kubus://series/notification/on_screen_status_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event) {
        Event e = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        // Does nothing unless the bar is flagged as shown. Checks run in order: a playing ad or a
        // locked screen hides the bar, then the default play state shows and refreshes it, and any
        // other state hides it.
        if (e != null && (boolean) e.data) {
            if (PlayerStateManager.getInstance().isPlayingAd()) {
                ((SmallScreenPlayControlView) view).hide(false);
            } else if (PlayerStateManager.getInstance().isLocked()) {
                ((SmallScreenPlayControlView) view).hide(false);
            } else {
                if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
                    ((SmallScreenPlayControlView) view).show(false);
                    refreshView();
                } else
                    ((SmallScreenPlayControlView) view).hide(false);
            }
        }
    }

    @Subscribe(eventType = "kubus://playNextTip/request/on_detail_series_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDetailSeriesChange(Event event) {
        // A series change can change hasNextVideo, so only the play-next button is recomputed.
        refreshPlayNextButton();
    }

    /**
     * 跳转到全屏模式
     */
    public void switchToFullScreen() {
        ModeManager.changeScreenMode(getPlayerContext(), 2);
    }

    public PlayerPrizeAccessInfo getPlayerPrizeAccessInfo() {
        // Same request pattern as getDanmakuManager: null on a non-200 code or an exception, with
        // the event always released.
        Event event = new Event("get_player_prize_access_info");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200)
                return (PlayerPrizeAccessInfo) response.body;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    public PlayerPrizeListInfo getPlayerPrizeListInfo() {
        Event event = new Event("get_player_prize_list_info");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200)
                return (PlayerPrizeListInfo) response.body;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    /**
     * 获取天猫奇妙夜控制对象
     */
    public PlayerTmallNightInfo getPlayerTmallNightInfo() {
        Event event = new Event("get_player_tmall_night_info");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200)
                return (PlayerTmallNightInfo) response.body;
        } catch (Exception e) {
            Log.e("PlayerController", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    public void updateInterestsPanel(boolean state) {
        // Reports only when state is true; false does nothing. The type is chosen as in
        // showInterestsPanel, 6 for a live Tmall show and 4 otherwise.
        if (state) {
            if (PrizeStatistics.isTmallShowLive(getPlayerPrizeAccessInfo())) {
                PrizeStatistics.reportShowContent(6, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
            } else {
                PrizeStatistics.reportShowContent(4, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), getPlayerPrizeAccessInfo(), getPlayerTmallNightInfo(), getPlayerPrizeListInfo());
            }
        }
    }


    /**
     * 选集按钮点击打点
     * spm：a2h08.8165823.fullplayer.episodeiconclick
     * param：playertype：local/online；group_type：showlist/playlist/recommend/clip/free/scg
     */
    public void trackSeriesBtnClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", "a2h08.8165823.fullplayer.episodeiconclick");
        // group_type comes from getGroup_type; playertype is "local" for local playback, otherwise
        // "online".
        params.put("group_type", getGroup_type());
        params.put("playertype", mPlayer.getVideoInfo().isLocalPlay() ? "local" : "online");
        AnalyticsApi.sendControlEvent("page_playpage", "episodeiconclick", params);
    }

    /**
     * 统计group_type
     */
    public String getGroup_type() {
        // UI types 1 and 2 both map to "showlist". Type 0, returned when the user operation
        // service is missing, and any unlisted type keep the initial empty string.
        String group_type = "";
        switch (getSeriesUiType()) {
            case 1:
                group_type = "showlist";
                break;
            case 2:
                group_type = "showlist";
                break;
            case 3:
                group_type = "playlist";
                break;
            case 4:
                group_type = "recommend";
                break;
            case 5:
                group_type = "clip";
                break;
            case 6:
                group_type = "free";
                break;
            case 7:
                group_type = "scg";
                break;
        }
        return group_type;
    }

    public int getSeriesUiType() {
        IPlayerService manager = getPlayerContext().getServices("user_operation_manager");
        int uiType = 0;
        if (manager != null) {
            // The same createSeries call that refreshSeries uses, so the tracked group matches the
            // button's UI type.
            uiType = ((IUserOperationListener) manager).createSeries();
        }
        return uiType;
    }

    /**
     * Subscribed as sticky, so a point list posted before this presenter registered is delivered
     * too.
     */
    @Subscribe(eventType = "kubus://danmaku/notification/update_danmaku_scenario_point", priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void updateScenarioInteractPoint(Event event) {
        refreshScenarioInteractPoints();
    }

    public void refreshScenarioInteractPoints() {
        // Reads the sticky event instead of the handler argument, so onInflate can reuse it;
        // nothing changes if no list was ever posted.
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/update_danmaku_scenario_point");
        if (event != null) {
            List scenarioInteractPointList = (List) event.data;
            ((SmallScreenPlayControlView) view).onScenarioInteractPointListLoaded(scenarioInteractPointList);
            ((SmallScreenPlayControlView) view).refreshHotPoint();
        }
    }
    @Override
    public void onInflate() {
        // Replays, after inflation, the updates that need the inflated views: watch-someone state,
        // interaction points, speed button and current progress. mHolderView is set last, so
        // getHolderView returns the inflated layout from then on.
        updateWatchSomeoneState();
        refreshScenarioInteractPoints();
        refreshPlaySpeed();
        ((SmallScreenPlayControlView) view).setCurrentProgress(mPlayer.getCurrentPosition());
        mHolderView = ((SmallScreenPlayControlView) view).getInflatedView();
    }

    @Subscribe(eventType = "kubus://player/request/get_seekbar_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void getThumbPoint(Event event) {
        // Answers the request with the seek-bar info the view holds at the moment of the call.
        getPlayerContext().getEventBus().response(event, ((SmallScreenPlayControlView) view).getSeekBarInfo());
    }

    public void clickJustLookAtTa() {
        trackClick("a2h08.8165823.fullplayer.just_look_at_ta", "just_look_at_ta");
        // The click is tracked first, then the watch-someone panel is requested and the control
        // bar hidden.
        mPlayerContext.getEventBus().post(new Event("request_watch_someone_show"));
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    public void onFullControlDanmakuClick(int progress) {
        Event event = new Event("kubus://danmaku/request/full_control_danmaku_click");
        // The progress value is forwarded as the event data for the danmaku plugin.
        event.data = progress;
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * 全屏按钮点击
     * spm：a2h08.8165823.smallplayer.fullscreen
     */
    public void onFullscreenClick() {
        Event event = new Event("kubus://series/notification/on_go_fullscreen_click");
        mPlayerContext.getEventBus().post(event);
        // Posts the go-fullscreen notification rather than switching modes itself, then tracks the
        // click.
        trackClick("a2h08.8165823.smallplayer.fullscreen", "sdetailplayerfullscreen");
    }

    /**
     * 曝光
     */
    public void trackExposure(String spm) {
        // Custom event id 2201 named "ShowContent" is sent only when video info exists.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", spm);
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", params);
        }
    }

    @Override
    public void trackClick(String spm, String button) {
        // Overrides the base tracking so every click carries vid and showid; without video info
        // nothing is sent.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", spm);
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendControlEvent("page_playpage", button, params);
        }
    }

    @Override
    public View getHolderView() {
        return mHolderView;
    }

    private void refreshPlayerIcon() {
        // The icon defaults to hidden with no URL. The JSON from the user operation service must
        // hold a "PLAYER_CONTROL_IMG" object whose type field repeats that name. controlSwitch,
        // false by default, is then turned off by audio lock play, a panorama video, or bus video
        // info that is missing or lacks control-image support.
        String mUrl = null;
        boolean isShowBtn = false;
        if (mPlayerContext != null) {
            IUserOperationListener mIUserOperationListener = (IUserOperationListener) getPlayerContext().getServices("user_operation_manager");
            if (mIUserOperationListener != null) {
                String data = mIUserOperationListener.getPlayerShotTaoAndPlayerPrize();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object != null) {
                            JSONObject obj = object.optJSONObject("PLAYER_CONTROL_IMG");
                            if (obj != null) {
                                if (TextUtils.equals("PLAYER_CONTROL_IMG", obj.optString("type"))) {
                                    isShowBtn = obj.optBoolean("controlSwitch", false);
                                    if (mPlayer.getVideoInfo() != null) {
                                        Event mEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
                                        boolean isAudioMode = mEvent != null && (boolean) mEvent.data;
                                        isShowBtn = isShowBtn && (!isAudioMode) && (!mPlayer.getVideoInfo().isPanorama()) && PlayerSupport.getVideoInfoFromBus(mPlayerContext) != null && PlayerSupport.getVideoInfoFromBus(mPlayerContext).isControlImgEnabled();
                                    }
                                }
                                // The URL is read whenever the object exists, even when the type
                                // check fails; a JSON parse error keeps the defaults.
                                mUrl = obj.optString("seekNormalBigImg");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            ((SmallScreenPlayControlView) view).updatePlayerIcon(isShowBtn, mUrl);
        }
    }

    @Override
    public void playPauseClick() {
        if (mPlayer != null) {
            // The click is tracked before super toggles playback, so a playing player records
            // "pause" and a paused one records "play".
            if (mPlayer.isPlaying()) {
                trackClick("a2h08.8165823.smallplayer.pause", "sdetailplayerpause");
            } else {
                trackClick("a2h08.8165823.smallplayer.play", "sdetailplayerplay");
            }
            super.playPauseClick();
        }
    }
}
