/*
 * Connects the player's kubus event bus to a danmaku overlay: it starts, resumes, pauses, hides,
 * seeks and feeds positions to the DanmakuManager that DanmakuController holds, and marks danmaku
 * start and end on the play Track. A new request or replay releases the manager and sets
 * danmakuReset, so the next real-video start rebuilds the manager and reposts the button,
 * word-view and activity-view state. For isWorldCup videos that can show danmaku in full screen,
 * the video and cover layers shrink to a bottom-anchored 16:9 area above a band of danmaku size.
 * The adFullScreen field caches that decision, so most handlers relayout only when it flips.
 * Synchronous requests answer with the manager or a bitmap snapshot of the holder view.
 */
package com.youku.pad.player.plugin.danmaku;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.analytics.AnalyticsApi;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.danmaku.model.DanmakuAdvInfo;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.pad.R;
import com.youku.player.UtPlayEventListener;
import com.youku.player.ad.AdState;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.Point;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.cutad.EmbeddedStreamAdUtil;
import com.youku.playerservice.Player;
import com.youku.uplayer.LogTag;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 弹幕容器，控制播放器与弹幕模块间通信
 */
public class DanmakuHolderPlugin extends AbsPlugin implements BasePresenter, UtPlayEventListener {
    /**
     * Play Track fetched once in the constructor; every pause, ad, release and scroll-free path
     * pairs resumeDanmaku with onDanmakuStart and pauseDanmaku with onDanmakuEnd on it, guarded by
     * a null check.
     */
    private Track track;
    /**
     * 弹幕控制类
     */
    public DanmakuController managerControl;
    /**
     * 弹幕View，Holder布局文件
     */
    public DanmakuView2 holderView;
    /**
     * Field initializers run after the super constructor returns, so this reads mPlayerContext as
     * AbsPlugin left it; the Player reference is captured once and reused by every handler.
     */
    public Player mPlayer = this.mPlayerContext.getPlayer();
    /**
     * Set by onNewRequest and onPlayerReplay after they release the manager; onRealVideoStart
     * reads it to decide whether to rebuild the manager and views before resuming.
     */
    public boolean danmakuReset = false;
    /**
     * Last applied layout decision for the danmaku band; handlers recompute the condition and call
     * updateVideoLayout and updateCoverLayout only when the new value differs from this one.
     */
    private boolean adFullScreen = false;//广告是否处于全屏状态，默认非全屏
    /**
     * Moves to PREAD on pre-ad start, MIDAD on mid or after ad start, and REALVIDEO on real video
     * start or mid-ad end; onScreenModeChange reads it to keep the default layout while a pre-ad
     * plays.
     */
    private AdState adState = AdState.INITIALIZE;//AD状态
    /**
     * 弹幕Holder状态
     */
    private boolean holderShown = false;

    /**
     * Builds the holder view on this plugin's layer and the controller, both with this plugin as
     * presenter, before registering on the bus, because the subscribed handlers dereference
     * holderView and managerControl. Registering on the track makes onUtPlayerUserBehavior receive
     * the play reports that get the danmu field.
     */
    public DanmakuHolderPlugin(PlayerContext context, PluginConfig pluginConfig) {
        super(context, pluginConfig);
        holderView = new DanmakuView2(context.getContext(), context.getLayerManager(), this.mLayerId);
        holderView.setDanmakuViewPresenter(this);
        holderView.inflate();
        managerControl = new DanmakuController();
        managerControl.setPresenter(this);
        mAttachToParent = true;
        mPlayerContext.getEventBus().register(this);
        track = (Track) mPlayerContext.getPlayerTrack().getTrack();
        track.addPlayEventListener(this);
    }

    /**
     * Direct view toggles for other plugins; they change visibility only and do not start or pause
     * the manager.
     */
    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_holder_show", threadMode = ThreadMode.POSTING, priority = 1)
    public void showDanmakuHolderView(Event event) {
        holderView.show();
    }

    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_holder_hide", threadMode = ThreadMode.POSTING, priority = 1)
    public void hideDanmakuHolderView(Event event) {
        holderView.hide();
    }

    /**
     * Reruns the show, start or hide decision of initDanmakuHolderView without rebuilding the
     * manager.
     */
    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_holder_init", threadMode = ThreadMode.POSTING, priority = 1)
    public void initDanmakuHolderView(Event event) {
        initDanmakuHolderView();
    }

    /**
     * Sticky, so a request posted before this plugin registered still reaches it. The old manager
     * is released so danmaku of the previous video stop, and the flag makes the next real-video
     * start call initAndRequestDanmaku.
     */
    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, priority = 1, sticky = true)
    public void onNewRequest(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            managerControl.getDanmakuManager().release();
        }
        danmakuReset = true;
    }

    /**
     * Same reset as a new request: a replay releases the manager and has it rebuilt on the next
     * real-video start.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_replay", threadMode = ThreadMode.POSTING, priority = 1, sticky = true)
    public void onPlayerReplay(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            managerControl.getDanmakuManager().release();
        }
        danmakuReset = true;
    }

    /**
     * A pre-ad always gets the default layout, video and cover filling the container without
     * animation, whatever the danmaku band state was. The field is cleared first because
     * applyVideoLayout takes it as the layout choice.
     */
    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", threadMode = ThreadMode.POSTING, priority = Integer.MAX_VALUE)
    public void onStartPlayAD(Event event) {
        adFullScreen = false;
        applyVideoLayout(false, adFullScreen);
        applyCoverLayout(false);
        adState = AdState.PREAD;
    }

    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_end", threadMode = ThreadMode.POSTING, priority = Integer.MAX_VALUE)
    public void onMidADPlayEnd(Event event) {
        Map<String, Object> evtParams = (Map<String, Object>) event.data;
        evtParams.get("index");
        // The band layout applies only when all hold: player data exists, it is isWorldCup, a
        // manager exists, canShowDanmaku passes and the player is in full screen. Example: an
        // isWorldCup video in full screen with danmaku shown gives true; the same video in small
        // screen gives false.
        boolean isCurrentFullScreenAd = false;
        PlayerData playerData = PlayerSupport.getPlayerData(mPlayerContext);
        if (playerData != null && playerData.isWorldCup()
                && managerControl != null && managerControl.getDanmakuManager() != null
                && PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), playerData)
                && ModeManager.isFullScreen(mPlayerContext))
            isCurrentFullScreenAd = true;
        // Relayout, animated, only on a change, so a mid-ad ending with the same state does no
        // layer work.
        if (adFullScreen != isCurrentFullScreenAd) {
            adFullScreen = isCurrentFullScreenAd;
            updateVideoLayout(true);//宽高变化，适应屏幕布局
            updateCoverLayout();
        }
        adState = AdState.REALVIDEO;
    }

    /**
     * Rebuild first when a reset is pending, so the resume and layout checks below see the new
     * manager. The track start is counted only when the manager reports itself shown and
     * canShowDanmaku passes, but resumeDanmaku runs whenever danmaku are available.
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        if (danmakuReset) {
            initAndRequestDanmaku(PlayerSupport.getPlayerData(mPlayerContext));
        }
        if (managerControl != null && managerControl.getDanmakuManager() != null
                && PlayerSupport.isDanmakuAvailable(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
            String message = "danmakuStartTime() if mDanmakuManagerControl.getDanmakuManager().isShown()"
                    + managerControl.getDanmakuManager().isShown() + ", VideoInfoUtils.enableDanmu"
                    + PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext));
            if (track != null && managerControl.getDanmakuManager().isShown()
                    && PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext)))
                track.onDanmakuStart();
            managerControl.getDanmakuManager().resumeDanmaku();//继续播放弹幕
        }
        // Same band check as onMidADPlayEnd; entering real video can flip the layout when the
        // danmaku state changed during the ad.
        boolean isCurrentFullScreenAd = false;
        PlayerData playerData = PlayerSupport.getPlayerData(mPlayerContext);
        if (playerData != null && playerData.isWorldCup()
                && managerControl != null && managerControl.getDanmakuManager() != null
                && PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), playerData)
                && ModeManager.isFullScreen(mPlayerContext))
            isCurrentFullScreenAd = true;
        if (adFullScreen != isCurrentFullScreenAd) {
            adFullScreen = isCurrentFullScreenAd;
            updateVideoLayout(true);//宽高变化，适应屏幕布局
            updateCoverLayout();
        }
        adState = AdState.REALVIDEO;
    }

    /**
     * Counterpart of onStartLoading; resumes only if the player is actually playing, so a
     * buffering end while paused leaves danmaku paused.
     */
    @Subscribe(eventType = "kubus://player/notification/on_loading_end", threadMode = ThreadMode.POSTING, priority = 1)
    public void onEndLoading(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null && mPlayer.isPlaying()
                && PlayerSupport.isDanmakuAvailable(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
            String message = "danmakuStartTime() if mDanmakuManagerControl.getDanmakuManager().isShown()"
                    + managerControl.getDanmakuManager().isShown() + ", VideoInfoUtils.enableDanmu"
                    + PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext));
            if (track != null && managerControl.getDanmakuManager().isShown()
                    && PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext)))
                track.onDanmakuStart();
            managerControl.getDanmakuManager().resumeDanmaku();//继续播放弹幕
        }
    }

    /**
     * Resumes like onEndLoading but without the isPlaying check.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPlayerStart(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null
                && PlayerSupport.isDanmakuAvailable(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(getPlayerContext()))) {
            String message = "danmakuStartTime() if mDanmakuManagerControl.getDanmakuManager().isShown()"
                    + managerControl.getDanmakuManager().isShown() + ", VideoInfoUtils.enableDanmu"
                    + PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(getPlayerContext()));
            // For isWorldCup videos the track start is counted only in full screen; other videos
            // count it in any mode. The track is read fresh from the context here instead of the
            // cached field.
            if ((ModeManager.isFullScreen(this.mPlayerContext) || !PlayerSupport.getPlayerData(getPlayerContext()).isWorldCup())
                    && this.mPlayerContext.getPlayerTrack() != null && this.mPlayerContext.getPlayerTrack().getTrack() != null
                    && managerControl.getDanmakuManager().isShown()
                    && PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(getPlayerContext())))
                ((Track) this.mPlayerContext.getPlayerTrack().getTrack()).onDanmakuStart();
            managerControl.getDanmakuManager().resumeDanmaku();//继续播放弹幕
        }
    }

    /**
     * Buffering start closes the track span and freezes danmaku; onEndLoading reopens both.
     */
    @Subscribe(eventType = "kubus://player/notification/on_loading_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartLoading(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            if (track != null)
                track.onDanmakuEnd();
            managerControl.getDanmakuManager().pauseDanmaku();//暂停播放弹幕
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_pause", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPlayerPause(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null){
            if (track != null)
                track.onDanmakuEnd();
            managerControl.getDanmakuManager().pauseDanmaku();//暂停播放弹幕
        }
    }

    /**
     * Mid-roll and after-roll ads both hide and pause danmaku; hiding keeps them off the ad.
     * Mid-ad end does not show them again here.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start",
            "kubus://player/notification/on_after_ad_play_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onMidAdPlayStart(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            if (track != null)
                track.onDanmakuEnd();
            managerControl.getDanmakuManager().hideDanmaku();
            managerControl.getDanmakuManager().pauseDanmaku();
        }
        adState = AdState.MIDAD;
    }

    /**
     * Player release only pauses; the manager itself is kept until on_new_request,
     * on_player_replay or on_player_destroy.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_release", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPlayerRelease(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            if (track != null)
                track.onDanmakuEnd();
            managerControl.getDanmakuManager().pauseDanmaku();//暂停播放弹幕
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityResume(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            managerControl.getDanmakuManager().onActivityResume();
        }
    }

    /**
     * The payload must carry an Integer under what and a Float under value; a missing what makes
     * the unboxing throw. Only what equal to 4 is handled.
     */
    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_scroll"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScroll(Event event) {
        Map<String, Object> evtParams = (Map<String, Object>) event.data;
        int what = (Integer) evtParams.get("what");
        float height = (Float) evtParams.get("value");
        if (what == 4) {
            // The drag moves danmaku only when the global switch is on, the button is checked and
            // the video is not isWorldCup; value is passed straight to offsetDanmakuView.
            if (managerControl != null && managerControl.getDanmakuManager() != null && PlayerSupport.isDanmuSwitchOn()
                    && managerControl.getDanmakuManager().isDanmuBtnChecked() &&
                    !PlayerSupport.getPlayerData(getPlayerContext()).isWorldCup()) {
                managerControl.getDanmakuManager().offsetDanmakuView(height);//平移弹幕
            }
        }
    }

    /**
     * Same gate as onScroll; when a drag of that kind ends, the final danmaku position is
     * reported.
     */
    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_scroll_end"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScrollEnd(Event event) {
        Map<String, Object> evtParams = (Map<String, Object>) event.data;
        int what = (Integer) evtParams.get("what");
        if (what == 4) {
            if (managerControl != null && managerControl.getDanmakuManager() != null && PlayerSupport.isDanmuSwitchOn() &&
                    managerControl.getDanmakuManager().isDanmuBtnChecked() &&
                    !PlayerSupport.getPlayerData(getPlayerContext()).isWorldCup()) {
                reportDanmakuEdit(ModeManager.isFullScreen(mPlayerContext));
            }
        }
    }

    /**
     * Reports where the dragged danmaku area now sits, as a fraction of the holder height. Nothing
     * is sent without a holder or when the holder has anything other than exactly one child.
     */
    public void reportDanmakuEdit(boolean isFullPlay) {
        if (holderView == null || holderView.danmakuViewHolder == null) {
            return;
        }
        if (holderView.danmakuViewHolder.getChildCount() != 1) {
            return;
        }
        String spmStr = "";
        // One of two fixed spm strings, chosen by the isFullPlay flag the caller passes from
        // ModeManager.isFullScreen.
        if (isFullPlay) {
            spmStr = "a2h08.8165823.fullplayer.danmuslide";
        } else {
            spmStr = "a2h08.8165823.smallplayer.danmuslide";
        }

        // vid and uid fall back to empty strings when no video info or user id exists.
        String vid = "";
        if (mPlayer.getVideoInfo() != null) {
            vid = mPlayer.getVideoInfo().getVid();
        }
        String uid = "";
        if (UserHelper.getUserID() != null) {
            uid = UserHelper.getUserID();
        }

        HashMap<String, String> properties = new HashMap<String, String>();
        // The child's params are cast to FrameLayout.LayoutParams, so the holder must be a
        // FrameLayout for this to work.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holderView.danmakuViewHolder.getChildAt(0).getLayoutParams();
        DecimalFormat df = new DecimalFormat("0.00");
        // position = child topMargin / holder height, formatted with two decimals. Example:
        // topMargin 150 and height 600 give 0.25 and "0.25"; a holder of height 0 keeps 0 and
        // sends "0.00".
        float shareY = 0;
        if (holderView.danmakuViewHolder.getHeight() > 0) {
            shareY = (layoutParams.topMargin * 1.0f / holderView.danmakuViewHolder.getHeight());
        }
        properties.put("vid", vid);
        properties.put("uid", uid);
        properties.put("position", df.format(shareY) + "");
        properties.put("spm", spmStr);
        AnalyticsApi.sendControlEvent("page_playpage", "danmakueditclick", properties);
    }

    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_scroll_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScrollStart(Event event) {
        Map<String, Object> evtParams = (Map<String, Object>) event.data;
        int what = (Integer) evtParams.get("what");
    }

    /**
     * On player destroy the manager is released, then its shown time is copied into the play video
     * info for later reports. Top-quality videos also close the track span and pause.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityDestroy(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            managerControl.getDanmakuManager().release();//释放弹幕manager
            if (mPlayer.getPlayVideoInfo() != null)
                mPlayer.getPlayVideoInfo().setDanmakuShownTime(managerControl.getDanmakuManager().getDanmakuShownTime());
        }
        if (PlayerSupport.isTopQuality(PlayerSupport.getPlayerData(mPlayerContext))) {
            if (managerControl != null && managerControl.getDanmakuManager() != null) {
                if (track != null)
                    track.onDanmakuEnd();
                managerControl.getDanmakuManager().pauseDanmaku();//暂停播放弹幕
            }
        }
    }

    /**
     * Activity pause closes the track span and pauses before forwarding the pause to the manager.
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityPause(final Event event) {
        if (managerControl.getDanmakuManager() != null) {
            if (track != null)
                track.onDanmakuEnd();
            managerControl.getDanmakuManager().pauseDanmaku();
            managerControl.getDanmakuManager().onActivityPause();
        }
    }

    /**
     * Play start and end reports get nothing added; only user-behavior reports carry the danmu
     * field.
     */
    @Override
    public void onUtPlayStart(Map<String, String> map) {

    }

    @Override
    public void onUtPlayEnd(Map<String, String> map) {

    }

    /**
     * Builds the danmu report field as bufferTotal-shownTime[-playType]-ABTestFlag-state. The
     * shown time is stored first so the string carries the latest value, and the track span is
     * closed before the string is read.
     */
    @Override
    public void onUtPlayerUserBehavior(Map<String, String> map) {
        if (mPlayer.getPlayVideoInfo() != null)
            if (managerControl != null && managerControl.getDanmakuManager() != null)
                mPlayer.getPlayVideoInfo().setDanmakuShownTime(managerControl.getDanmakuManager().getDanmakuShownTime());
        // Bundle.getInt yields 0 when the key is absent, so the flag is 0 without a bundle entry
        // or without a manager.
        int ABTestFlag = 0;
        if (managerControl != null && managerControl.getDanmakuManager() != null && managerControl.getDanmakuManager().getExtraBundle() != null) {
            ABTestFlag = managerControl.getDanmakuManager().getExtraBundle().getInt("ABTestFlag");
        }
        String message = "danmakuduration time track ABTestFlag" + ABTestFlag;
        if (PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext)))
            track.onDanmakuEnd();
        String danmu = String.valueOf(track.getBufferTotal()) + "-" + String.valueOf(mPlayer.getPlayVideoInfo().getDanmakuShownTime());
        // play type net appends -0 and local appends -1; any other type appends nothing, so the
        // field count varies.
        if (PlayerSupport.getPlayerData(mPlayerContext) != null && mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().getPlayType().equals("net")) {
            danmu = danmu + "-0";
        } else if (mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().getPlayType().equals("local")) {
            danmu = danmu + "-1";
        }
        danmu = danmu + "-" + ABTestFlag;
        String danmuState = "";
        // state is the force-enable value, or 9 when it is null, followed by 1 if danmaku are open
        // and 0 if not. Example: bufferTotal 3, shown time 120000, net, flag 0, null force value,
        // open gives "3-120000-0-0-91". Without a manager the state is empty and the string ends
        // in "-".
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            danmuState = "" + (managerControl.getDanmakuManager().getDanmakuForceenable() != null ? managerControl.getDanmakuManager().getDanmakuForceenable() : 9) + (managerControl.isDanmuOpen() ? "1" : "0");
        }
        danmu = danmu + "-" + danmuState;
        map.put("danmu", danmu);
        String trackTag = LogTag.TAG_PREFIX + Track.class.getSimpleName();
        String trackMessage = "danmu = " + danmu;
        String danmakuMessage = "danmaku" + danmu;
    }

    /**
     * A null payload is ignored; otherwise currentPosition and buffer must both be present
     * Integers.
     */
    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Object> evtParams = (Map<String, Object>) event.data;
        if (null != evtParams) {
            int currentPosition = (Integer) evtParams.get("currentPosition");
            int buffer = (Integer) evtParams.get("buffer");
            onCurrentPositionUpdate(currentPosition, buffer);
        }
    }

    /**
     * Converts the cut-ad points of the current player data into DanmakuAdvInfo items in the same
     * order: cut_vid becomes the ad id, al the duration and start the start time cast to long. No
     * points give an empty list; player data and its point list must be non-null.
     */
    public ArrayList<DanmakuAdvInfo> getCutAdDanmakuList() {
        ArrayList<Point> danmuAdpoints = PlayerSupport.getPlayerData(mPlayerContext).getCutAdPoints();
        ArrayList<DanmakuAdvInfo> DanmuAdvInfoList = new ArrayList<DanmakuAdvInfo>();
        for (Point point : danmuAdpoints) {
            DanmakuAdvInfo DanmuAdvInfo = new DanmakuAdvInfo();
            DanmuAdvInfo.setAdvId(point.cut_vid);
            DanmuAdvInfo.setAdvDuration(point.al);
            DanmuAdvInfo.setAdvStartTime((long) point.start);
            DanmuAdvInfoList.add(DanmuAdvInfo);
        }
        return DanmuAdvInfoList;
    }

    /**
     * Three seek cases. With no cut ads the raw player position is used. Inside an embedded ad,
     * onAdvSeekTo gets the video id, the id of the ad at index getAdvNumber and getRealPosition
     * with true. Otherwise seekTo gets getRealPosition with false.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_seek_complete", threadMode = ThreadMode.POSTING, priority = 1)
    public void onSeekComplete(Event event) {
        if (managerControl != null && managerControl.getDanmakuManager() != null) {
            int position = mPlayer.getCurrentPosition();
            ArrayList<DanmakuAdvInfo> DanmuAdvInfoList = getCutAdDanmakuList();
            if (DanmuAdvInfoList != null && DanmuAdvInfoList.size() > 0) {
                if (EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), position)) {
                    String message = "in cutad, seek position = " + EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, true);
                    int advNumber = EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus());
                    // getAdvNumber must be a valid index into the list built from the cut-ad
                    // points, or get throws.
                    managerControl.getDanmakuManager().onAdvSeekTo(mPlayer.getVideoInfo().getVid(), DanmuAdvInfoList.get(advNumber).getAdvId(), EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, true));
                } else {
                    String message = "not in cutad, seek real position = " + EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, false);
                    managerControl.getDanmakuManager().seekTo(EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, false));
                }
            } else {
                String message = "has no cutad, seek position = " + position;
                managerControl.getDanmakuManager().seekTo(position);
            }
        }
    }

    /**
     * Runs on every position tick. The ad list comes from the controller's getDanmuAdvInfo, not
     * from getCutAdDanmakuList. The position is routed to onAdvPositionChanged with the current
     * ad's id while an embedded ad plays, and to onPositionChanged otherwise, each converted by
     * getRealPosition with the matching flag.
     */
    public void onCurrentPositionUpdate(int currentPosition, int bufferPosition) {
        if (managerControl.getDanmakuManager() != null) {
            int advNumber = EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus());
            String message = "advNumber = " + advNumber + ", currentPosition = " + currentPosition;
            if (managerControl.getDanmuAdvInfo() != null && managerControl.getDanmuAdvInfo().size() > 0
                    && EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), currentPosition)) {
                String positionMessage = "in cutad, position = " + EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), currentPosition, true);
                managerControl.getDanmakuManager().onAdvPositionChanged(mPlayer.getVideoInfo().getVid(), managerControl.getDanmuAdvInfo().get(EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus())).getAdvId(), EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), currentPosition, true));
            } else {
                String positionMessage = "not in cutad, real position = " + EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), currentPosition, false);
                managerControl.getDanmakuManager().onPositionChanged(EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), currentPosition, false));
            }
        }
    }

    /**
     * init danmakuManager, danmaku Holder, set up danmaku
     *
     * @param videoUrlInfo
     */
    public void initAndRequestDanmaku(PlayerData videoUrlInfo) {
        String message = "initAndrequstDanmakuManager if Utils.supportDanmuInvisible(videoUrlInfo)"
                + PlayerSupport.isDanmakuSupported(videoUrlInfo);
        // The manager is created only when danmaku are supported, keyed by show id, vid, cid, uid
        // and playlist id. The steps below run either way and act on whatever manager the
        // controller then holds.
        if (PlayerSupport.isDanmakuSupported(videoUrlInfo)) {
            this.managerControl.initDanmakuManager(videoUrlInfo.getSdkVideoInfo().getShowId(), videoUrlInfo.getSdkVideoInfo().getVid(), videoUrlInfo.getCid(), videoUrlInfo.getSdkVideoInfo().getUid(), videoUrlInfo.getSdkVideoInfo().getPlaylistId());
        }
        // Order matters: the holder and button checks query the manager created above, and the two
        // sticky init events let subscribers registered later still receive them.
        initDanmakuHolderView();//弹幕view显示
        updateDanmakuButton();//弹幕button显示
        postWordViewStateInit();//弹幕文字元素初始化
        postActivityViewStateInit();//弹幕活动元素初始化
        updatePlayerBackground();//播放器背景
    }

    /**
     * Three outcomes. If danmaku can be shown, the holder is shown and the manager started. If
     * they are only available, the holder is shown without starting and a specific launch source
     * reposts a sticky danmaku_open request. Otherwise the holder is hidden.
     */
    public void initDanmakuHolderView() {
        if (managerControl != null) {
            if (PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
                holderView.show();
                holderShown = true;
                if (managerControl.getDanmakuManager() != null) {
                    managerControl.getDanmakuManager().startDanmaku();
                }
            } else {
                String message = "itemId=" + mPlayer.getVideoInfo();
                if (PlayerSupport.isDanmakuAvailable(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
                    holderView.show();
                    holderShown = true;
                    if (mPlayerContext == null)
                        return;
                    if (mPlayerContext.getActivity() instanceof YoukuPlayerActivity && "from_xingqiu".equals(((YoukuPlayerActivity) mPlayerContext.getActivity()).getFrom())) {
                        Event evt = new Event("kubus://danmaku/request/danmaku_open");
                        mPlayerContext.getEventBus().postSticky(evt);
                    }
                } else {
                    holderView.hide();
                    holderShown = false;
                }
            }
        }
    }

    /**
     * 支持弹幕的世界杯视频使用世界杯背景，否则清除背景
     */
    public void updatePlayerBackground() {
        if (PlayerSupport.isDanmakuAvailable(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext)) &&
                PlayerSupport.getPlayerData(mPlayerContext).isWorldCup()) {
            if (mPlayerContext.getPlayerContainerView() != null)
                mPlayerContext.getPlayerContainerView().setBackgroundResource(R.drawable.world_cup_bg);
        } else {
            if (mPlayerContext.getPlayerContainerView() != null)
                mPlayerContext.getPlayerContainerView().setBackgroundResource(0);
        }
    }

    /**
     * Sticky post, so a word view created after this call still gets the init state.
     */
    public void postWordViewStateInit() {
        Event event = new Event("kubus://danmaku/notification/danmaku_word_view_state_init");
        mPlayerContext.getEventBus().postSticky(event);
    }

    public void postActivityViewStateInit() {
        Event event = new Event("kubus://danmaku/notification/danmaku_activity_view_state_init");
        mPlayerContext.getEventBus().postSticky(event);
    }

    /**
     * 根据DanmuManager中状态通知Button
     */
    public void updateDanmakuButton() {
        if (PlayerSupport.isDanmakuSupported(PlayerSupport.getPlayerData(mPlayerContext)) && !mPlayer.getVideoInfo().isPanorama() && !PlayerSupport.isTopQuality(PlayerSupport.getPlayerData(mPlayerContext))) {
            String supportMessage = "initDanmakuBtnState: Utils.supportDanmu :" + (PlayerSupport.isDanmakuAvailable(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext)));
            String switchMessage = "updateDanmuBtn: Utils.isDanmuwitchOpen() :" + DetailUtils.isDanmuSwitchOpen();
            if (PlayerSupport.isDanmakuAvailable(managerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
                Integer status = managerControl.getDanmakuManager().getDanmakuForceenable();
                if ((status == null || status == 9)) {
                    postDanmakuButtonState(View.VISIBLE, PlayerSupport.isDanmuSwitchOn() && managerControl.getDanmakuManager().isDanmuBtnChecked());//btn可见
                } else if (status == 1) {
                    // The forced cases post a request instead of a button state, so no
                    // button-state event goes out for them here.
                    Event evt = new Event("kubus://danmaku/request/danmaku_open");
                    mPlayerContext.getEventBus().post(evt);
                } else if (status == 0) {
                    Event evt = new Event("kubus://danmaku/request/danmaku_close");
                    mPlayerContext.getEventBus().post(evt);
                } else {
                    postDanmakuButtonState(View.VISIBLE, PlayerSupport.isDanmuSwitchOn() && managerControl.getDanmakuManager().isDanmuBtnChecked());
                }
            } else {
                postDanmakuButtonState(View.INVISIBLE, false);//btn不可见
            }
        } else {
            postDanmakuButtonState(View.GONE, false);
        }
    }

    /**
     * 弹幕开关按钮状态,包括是否可见及是否可用
     */
    public void postDanmakuButtonState(int btnVisiblity, boolean btnEnable) {
        Event event = new Event("kubus://danmaku/notification/danmaku_btn_state_update");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("view_visibility", btnVisiblity);
        data.put("view_enable", btnEnable);
        event.data = data;
        if (isActive())
            mPlayerContext.getEventBus().postSticky(event);
    }

    /**
     * Runs on the main thread because it may resize layers; the payload is ignored and only the
     * band condition is recomputed, with an animated relayout on a change.
     */
    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_btn_state_update", threadMode = ThreadMode.MAIN, priority = 1)
    public void onBtnStateChange(Event event) {
        boolean isCurrentFullScreenAd = false;
        PlayerData playerData = PlayerSupport.getPlayerData(mPlayerContext);
        if (playerData != null && playerData.isWorldCup()
                && managerControl != null && managerControl.getDanmakuManager() != null
                && PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), playerData)
                && ModeManager.isFullScreen(mPlayerContext))
            isCurrentFullScreenAd = true;
        if (adFullScreen != isCurrentFullScreenAd) {
            adFullScreen = isCurrentFullScreenAd;
            updateVideoLayout(true);//宽高变化，适应屏幕布局
            updateCoverLayout();
        }
    }

    /**
     * becomeGone is true when the danmaku switch is on and the button is checked. For isWorldCup
     * videos, mode 1 shows danmaku. Mode 0 runs refreshDanmaku, refreshes the danmaku view and
     * hides danmaku again when becomeGone holds.
     */
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.MAIN, priority = 0)
    public void onScreenModeChange(Event event) {
        Integer screenMode = (Integer) event.data;
        boolean becomeGone = false;
        if (managerControl.getDanmakuManager() != null) {
            if (PlayerSupport.isDanmuSwitchOn() && managerControl.getDanmakuManager().isDanmuBtnChecked()) {
                becomeGone = true;
            }
        }
        if (screenMode != null) {
            switch (screenMode) {
                case 1:
                    if (becomeGone && PlayerSupport.getPlayerData(getPlayerContext()).isWorldCup())
                        managerControl.getDanmakuManager().showDanmaku();
                    break;
                case 0:
                    if (PlayerSupport.getPlayerData(mPlayerContext).isWorldCup()) {
                        refreshDanmaku();
                    }
                    if (managerControl.getDanmakuManager() != null) {
                        managerControl.getDanmakuManager().refreshDanmakuView();
                        if (becomeGone && PlayerSupport.getPlayerData(getPlayerContext()).isWorldCup()) {
                            managerControl.getDanmakuManager().hideDanmaku();
                        }
                    }
                    break;
            }
        }
        // Layout after a mode change is never animated. With no ad, or with an ad in mode 0, the
        // band condition is recomputed. With an ad in mode 1 during a pre-ad, the default layout
        // is forced so the video is not stretched. isAdShowing may be queried up to three times,
        // each a synchronous bus request.
        if (!isAdShowing()) {
            updateVideoLayout(false);//宽高变化，适应屏幕布局
            updateCoverLayout();
        } else if (isAdShowing() && screenMode != null && screenMode == 0) {
            updateVideoLayout(false);
            updateCoverLayout();
        } else if (isAdShowing() && screenMode != null && screenMode == 1) {
            //pre-ad时cover撑满，video区域不拉伸
            if (adState == AdState.PREAD) {
                applyVideoLayout(false, false);
                applyCoverLayout(false);
            } else {
                updateVideoLayout(false);
                updateCoverLayout();
            }
        }
    }


    /**
     * 广告是否正播
     *
     * @return
     */
    private boolean isAdShowing() {
        Event event = new Event("kubus://advertisement/request/is_ad_showing");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            return response.code == 200 ? (Boolean) response.body : false;
        } catch (Exception e) {
            Log.e("DanmakuHolderPlugin", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return false;
    }

    /**
     * 根据是否为全屏弹幕窗口更新封面区域layer
     */
    private void updateCoverLayout() {
        boolean adFullScreen = false;//广告是否处于全屏状态，默认非全屏
        PlayerData playerData = PlayerSupport.getPlayerData(mPlayerContext);
        if (playerData != null && playerData.isWorldCup() && managerControl != null && managerControl.getDanmakuManager() != null
                && PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), playerData) && ModeManager.isFullScreen(mPlayerContext))
            adFullScreen = true;
        applyCoverLayout(adFullScreen);
    }

    /**
     * Band mode sizes the cover to height = display height − danmaku size and width = round(16 ×
     * height / 9), anchored bottom centre. Example: display height 1080 and danmaku size 280 give
     * 800 high and 1422 wide. Otherwise the cover fills its parent (-1 is MATCH_PARENT), centred.
     */
    private void applyCoverLayout(boolean adFullScreen) {
        try {
            FrameLayout cover = (FrameLayout) ((FrameLayout) this.mPlayerContext.getLayerManager().getLayerById("layer_cover", this.mContext)
                    .getUIContainer());
            int displayHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            if (adFullScreen && managerControl != null && managerControl.getDanmakuManager() != null) {
                int heightTmp = displayHeight - managerControl.getDanmakuManager().getDanmakuSize();
                int widthTmp = (int) (16.0f * heightTmp / 9.0f + 0.5);
                if (cover != null) {
                    cover.setLayoutParams(new FrameLayout.LayoutParams(widthTmp, heightTmp, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                }
            } else {
                if (cover != null) {
                    cover.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
                }
            }
        } catch (LMLayerDataSourceException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    /**
     * Same band sizes as applyCoverLayout, applied to the video layer. With animation, the layer
     * scales about its bottom centre over 1000 ms, and the listener then sets the final params and
     * clears the animation so the scale is not applied on top of the new size. Without animation,
     * the field is also set to true.
     */
    private void applyVideoLayout(boolean animate, boolean adFullScreen) {
        try {
            final FrameLayout videoLayer = (FrameLayout) this.mPlayerContext.getLayerManager().getLayerById("layer_video", this.mContext)
                    .getUIContainer();
            int displayHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            if (adFullScreen && managerControl != null && managerControl.getDanmakuManager() != null) {
                int heightTmp = displayHeight - managerControl.getDanmakuManager().getDanmakuSize();
                int widthTmp = (int) (16.0f * heightTmp / 9.0f + 0.5);
                final int width = widthTmp;
                final int height = heightTmp;
                if (videoLayer != null) {
                    ScaleAnimation scaleAnimation = null;
                    if (null != scaleAnimation) {
                        scaleAnimation.cancel();
                        videoLayer.clearAnimation();//清除动画
                    }
                    if (animate) {
                        // Scale = target height / current layer height. Example: a layer 1080 high
                        // with a target of 800 gives about 0.741. Before the animation the width
                        // is capped at the 16:9 width for the full display height.
                        float scale = height * 1.0f / videoLayer.getHeight();
                        scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
                        scaleAnimation.setDuration(1000);
                        videoLayer.getLayoutParams().width = Math.min((int) (16.0f * displayHeight / 9.0f + 0.5), videoLayer.getWidth());
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                                        height, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                                videoLayer.setLayoutParams(params);
                                videoLayer.clearAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        videoLayer.startAnimation(scaleAnimation);
                    } else {
                        this.adFullScreen = true;
                        videoLayer.setLayoutParams(new FrameLayout.LayoutParams(width,
                                height, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    }
                }
            } else {
                if (videoLayer != null) {
                    ScaleAnimation scaleAnimation = null;
                    if (null != scaleAnimation) {
                        scaleAnimation.cancel();
                        videoLayer.clearAnimation();//清除动画
                    }
                    // Leaving band mode: small screen snaps to fill at once. Otherwise the layer
                    // animates back, scaled by the shorter display side over the shorter layer
                    // side, then fills its parent. Example: display 2560x1600 with layer 1422x800
                    // gives 1600 / 800 = 2.0.
                    if (ModeManager.isSmallScreen(this.mPlayerContext)) {
                        videoLayer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
                    } else {
                        if (animate) {
                            float scale = Math.min(displayWidth, displayHeight)
                                    * 1.0f / Math.min(videoLayer.getWidth(), videoLayer.getHeight());
                            scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
                            scaleAnimation.setDuration(1000);
                            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
                                    videoLayer.setLayoutParams(params);
                                    videoLayer.clearAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            videoLayer.startAnimation(scaleAnimation);
                        } else {
                            videoLayer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
                        }
                    }
                }
            }
        } catch (LMLayerDataSourceException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * 根据是否为全屏弹幕窗口更新播放区域layer
     */
    private void updateVideoLayout(boolean animate) {
        boolean adFullScreen = false;//广告是否处于全屏状态，默认非全屏
        PlayerData playerData = PlayerSupport.getPlayerData(mPlayerContext);
        if (playerData != null && playerData.isWorldCup() && managerControl != null && managerControl.getDanmakuManager() != null
                && PlayerSupport.canShowDanmaku(managerControl.getDanmakuManager(), playerData) && ModeManager.isFullScreen(mPlayerContext))
            adFullScreen = true;
        applyVideoLayout(animate, adFullScreen);
    }

    /**
     * Acts only while the plugin is active and danmaku can be shown: it closes the track span and
     * hides them. onScreenModeChange calls it for isWorldCup videos in mode 0.
     */
    public void refreshDanmaku() {
        if (isActive()) {
            if (managerControl != null && managerControl.getDanmakuManager() != null) {
                if (PlayerSupport.canShowDanmaku(this.managerControl.getDanmakuManager(),
                        PlayerSupport.getPlayerData(this.mPlayerContext))) {
                    if (track != null)
                        track.onDanmakuEnd();
                    managerControl.getDanmakuManager().hideDanmaku();
                }
            }
        }
    }

    /**
     * 返回弹幕管理类
     *
     * @param event
     */
    @Subscribe(eventType = "kubus://danmaku/notification/get_danmaku_manager", threadMode = ThreadMode.POSTING, priority = 1)
    public void getDanmakuManager(Event event) {
        DanmakuManager manager = (this.managerControl == null) ? null : this.managerControl.getDanmakuManager();
        this.mPlayerContext.getEventBus().response(event, manager);
    }

    @Subscribe(eventType = "kubus://danmaku/notification/get_danmaku_shot", threadMode = ThreadMode.POSTING, priority = 1)
    public void getDanmuShot(Event event) {
        if (holderView.getView() != null && holderView.getView().getVisibility() == View.VISIBLE) {
            holderView.getView().setDrawingCacheEnabled(true);
            Bitmap shot = holderView.getView().getDrawingCache();
            if (shot != null)
                shot = Bitmap.createBitmap(shot);
            holderView.getView().setDrawingCacheEnabled(false);
            this.mPlayerContext.getEventBus().response(event, shot);// 需要返回一个bitmap
        }
    }

    /**
     * mid ad showing or not
     *
     * @return true(mid ad is showing)/false(mid ad is not showing)
     */
    public boolean isMidAdShowing() {
        Event request = new Event("kubus://advertisement/request/is_mid_ad_showing");
        Boolean ret = false;
        try {
            //同步调用
            Response response = mPlayerContext.getEventBus().request(request);
            ret = response.code == 200 ? (Boolean) response.body : false;
        } catch (Exception e) {
            Log.e("DanmakuHolderPlugin", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(request);
        }
        return ret.booleanValue();
    }

    /**
     * Same pattern as isMidAdShowing for after-video visibility, but exceptions print their trace
     * instead of being logged.
     */
    public boolean isAfterVideoShowing() {
        Event request = new Event("kubus://player/request/after_video_visibility");
        Boolean ret = false;
        try {
            //同步调用
            Response response = getPlayerContext().getEventBus().request(request);
            ret = response.code == 200 ? (Boolean) response.body : false;
            String message = "is after video showing = " + ret.booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getPlayerContext().getEventBus().release(request);
        }
        return ret.booleanValue();
    }

    /**
     * Same pattern as isAfterVideoShowing for pre-video visibility.
     */
    public boolean isPreVideoShowing() {
        Event request = new Event("kubus://player/request/pre_video_visibility");
        Boolean ret = false;
        try {
            //同步调用
            Response response = getPlayerContext().getEventBus().request(request);
            ret = response.code == 200 ? (Boolean) response.body : false;
            String message = "is pre video showing = " + ret.booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getPlayerContext().getEventBus().release(request);
        }
        return ret.booleanValue();
    }

    /**
     * Posts a non-sticky request to show a full-screen web page. The receiver reads the three
     * values by these exact keys, with timeOut stored under width, so renaming a key here breaks
     * the handler.
     */
    public void showFullScreenWebView(String url, int timeOut, String imageColor) {
        Event event = new Event("request_fullscreen_h5_show");
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("width", timeOut);
        data.put("corlor", imageColor);
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }
}
