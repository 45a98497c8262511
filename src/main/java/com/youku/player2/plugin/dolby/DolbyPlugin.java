/*
 * Drives the dolby quality flow for the player. It reacts to event-bus requests and notifications,
 * switches video quality through the VideoQualityController service, and tells a DolbyView which
 * of its numbered modes to show. The flags dolbyClickable and dolbyTipShowing are shared state
 * that other plugins read back through the can_dolby_click and is_dolby_animation_or_tip_showing
 * requests. A switch to quality 99 is started by startDolbyLoading and finished in
 * onRealVideoStart, which relies on dolbyQualityPending and the loading timestamps set in between.
 * Each change of dolbyState is persisted and broadcast through setDolbyState.
 */
package com.youku.player2.plugin.dolby;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.VideoQualityController;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.data.track.Track;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.HashMap;

public class DolbyPlugin extends AbsPlugin implements BasePresenter {
    private DolbyView dolbyView;
    /**
     * Last value passed to setDolbyState; the same value is saved under the dolbyState preference
     * and broadcast.
     */
    private int dolbyState = 0;
    /**
     * Set by startDolbyLoading and cleared by the first onRealVideoStart that sees quality 99, so
     * the text animation and duration accounting happen once per switch.
     */
    private boolean dolbyQualityPending = false;
    private boolean dolbyTipShowing = false;
    /**
     * Public, and also reported through canDolbyClick; releaseForDolby sets it false until a new
     * request, or a start at a quality other than 99, sets it back.
     */
    public boolean dolbyClickable = true;
    private VideoQualityController videoQualityManager;
    /**
     * Wall-clock millis when the switch to quality 99 was requested; 0 means no timing is in
     * progress.
     */
    private long startLoadingTime = 0;
    private long endLoadingTime = 0;
    /**
     * Main-looper handler that onNewRequest uses to run the view hide on a later main-thread pass.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public DolbyPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        dolbyView = new DolbyView(playerContext.getActivity(), playerContext.getLayerManager(), config.getLayerId());
        mAttachToParent = true;
        dolbyView.setPresenter(this);
        // May be null if the service is not registered; every use below checks for that.
        this.videoQualityManager = (VideoQualityController) playerContext.getServices("video_quality_manager");
        // Registration comes last so that no handler can run before dolbyView is built.
        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/request/open_dolby",priority = 1,threadMode = ThreadMode.MAIN)
    public void onShowDolby(Event event) {
        releaseForDolby();
    }

    @Subscribe(eventType = "kubus://player/request/close_dolby",priority = 1,threadMode = ThreadMode.MAIN)
    public void onCloseDolby(Event event) {
        // The tip is marked as showing and view mode 2 is shown before quality drops, so
        // is_dolby_animation_or_tip_showing answers true during the switch.
        dolbyTipShowing = true;
        dolbyView.show(2);
        setDolbyState(1);
        if (videoQualityManager != null) {
            // Picks the fallback quality from the current video info and switches to it.
            int quality = DefinitionHelper.getFallbackQuality(getPlayerContext().getPlayer().getVideoInfo());
            videoQualityManager.changeVideoQuality(quality);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change",priority = 1,threadMode = ThreadMode.MAIN)
    public void onControlVisibilityChange(Event event) {
        cn.com.mma.mobile.tracking.util.e.d("DolbyPlugin", "onControlVisibilityChange");
        // 是否会显示控制层
        if (event != null && (Boolean) event.data) {
            //只有横屏显示，竖屏不需要显示杜比的提示
            if (ModeManager.isFullScreen(getPlayerContext())
                    && shouldShowDolbyTip()) {
                // shouldShowDolbyTip runs only after the full-screen test passes, so its counter
                // is not spent in other screen modes.
                dolbyView.show(1);
            }
        }
    }

    /**
     * Returns true at most three times in all, because each true result raises the stored dolby
     * counter and the check needs it below 3 (0, 1 and 2 pass). It also requires a dolby stream,
     * HD3 support in MediaPlayerProxy, and a false isSameDay answer for the sameDayForDolby key.
     */
    private boolean shouldShowDolbyTip() {
        boolean result = false;
        if (mPlayerContext.getPlayer().getVideoInfo() != null &&
            mPlayerContext.getPlayer().getVideoInfo().hasDolbyStream() &&
            MediaPlayerProxy.isHD3Supported() &&
            !DetailUtils.isSameDay("sameDayForDolby")) {
            int tipTimes = PreferenceUtil.getPreferenceInt("dolby", 0);
            if (tipTimes < 3) {
                tipTimes++;
                PreferenceUtil.savePreference("dolby", tipTimes);
                result = true;
            }
        }
        return result;
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed",priority = 1,threadMode = ThreadMode.MAIN)
    public void onChangeOrientation(Event event) {
        // A null mode is ignored; modes 0 and 2 close any visible view, and other modes leave it
        // alone.
        Integer mode = (Integer) event.data;
        if (mode == null) return;
        switch (mode) {
        case 0:
        case 2:
            if (dolbyView.isShow()) 
                dolbyView.hide();
            break;
        default:
            break;
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request","kubus://flow/notification/play_3g_tip_pending",
                    "kubus://player/request/hide_dolby_animation_or_tip"},priority = 1,threadMode = ThreadMode.MAIN)
    public void onNewRequest(Event event) {
        // Any of the three events resets both flags, so the next video starts clickable, with no
        // tip reported.
        dolbyClickable = true;
        dolbyTipShowing = false;
        // This handler already runs on the main thread, but posting defers the hide until the
        // current event dispatch has finished.
        mHandler.post(new Runnable()
        {
            @Override
            public void run() {
                if (dolbyView.isShow()) 
                    dolbyView.hide();
            }
        });
    }

    /**
     * Runs on the posting thread. When quality is 99 and a switch is pending, it animates the view
     * text and adds the loading time to the track; for example, a request at 1000 ms and a start
     * at 4500 ms add 3500 to dolbyPlayDuration.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"},priority = 1,threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        //如果是杜比并且是点击杜比的过程中
        if (getPlayerContext().getPlayer().getVideoInfo() != null && getPlayerContext().getPlayer().getVideoInfo().getCurrentQuality() == 99) {
            if (dolbyQualityPending) {
                dolbyView.changeTextWithAnim();
                dolbyQualityPending = false;

                ((Track) getPlayerContext().getPlayer().getTrack()).setStarted(false); 

                if(startLoadingTime>0){
                    endLoadingTime = System.currentTimeMillis();
                    // Only a positive interval is added, but both stamps are reset either way, so
                    // a later start is not counted twice.
                    if(endLoadingTime> startLoadingTime){
                        ((Track) getPlayerContext().getPlayer().getTrack()).dolbyPlayDuration +=(endLoadingTime-startLoadingTime);
                    }
                    startLoadingTime = 0;
                    endLoadingTime =0;
                }
            }
        }

        //如果是从杜比切换到正常的地方
        if (getPlayerContext().getPlayer().getVideoInfo() != null && getPlayerContext().getPlayer().getVideoInfo().getCurrentQuality() != 99) {
            // Leaving quality 99 re-enables clicks that releaseForDolby had disabled.
            dolbyClickable = true;
        }

    }


    @Subscribe(eventType = "kubus://player/request/show_dolby_info",priority = 1,threadMode = ThreadMode.MAIN)
    public void onShowDolbyInfo(Event event) {
        // When clicks are disabled the request is ignored entirely: no pause, no tracking and no
        // view.
        if (dolbyClickable) {
            if (getPlayerContext().getPlayer().isPlaying())
                getPlayerContext().getPlayer().pause();
            trackClick("a2h08.8165823.fullplayer.dobly_explain","dobly_explain");
            dolbyView.show(3);
        }
    }

    @Subscribe(eventType = {"kubus://player/request/is_dolby_animation_or_tip_showing"},priority = 1,threadMode = ThreadMode.POSTING)
    public void isDolbyOpenOrClose(Event event) {
        getPlayerContext().getEventBus().response(event,dolbyTipShowing);
    }

    @Subscribe(eventType = {"kubus://player/request/can_dolby_click"},priority = 1,threadMode = ThreadMode.POSTING)
    public void canDolbyClick(Event event) {
        getPlayerContext().getEventBus().response(event,dolbyClickable);
    }

    /**
     * Calls start only when the player is stopped, so it can undo the pause in onShowDolbyInfo
     * without calling start on a playing video.
     */
    public void resumePlayback() {
        if (!getPlayerContext().getPlayer().isPlaying())
            getPlayerContext().getPlayer().start();
    }

    /**
     * Counts the attempt on the track, blocks further clicks and broadcasts state 2 before
     * releasing the player, then shows view mode 5. The quality change itself is requested
     * separately, by startDolbyLoading.
     */
    public void releaseForDolby() {
        ((Track) getPlayerContext().getPlayerTrack().getTrack()).dolbyPlayCount++;
        dolbyClickable = false;
        dolbyTipShowing = true;
        setDolbyState(2);
        getPlayerContext().getPlayer().release();
        dolbyView.show(5);

    }

    /**
     * At a quality other than 99, a video with a non-empty dolby stream type goes through
     * releaseForDolby. Otherwise quality 99 is stored as both the requested and the preferred
     * quality, auto quality is turned off, and a VIP pay jump is requested. If quality is already
     * 99, it only resumes a paused player.
     */
    public void handleDolbyClick() {
        if (getPlayerContext().getPlayer().getVideoInfo() != null &&
                getPlayerContext().getPlayer().getVideoInfo().getCurrentQuality() != 99) {
            //如果是杜比视频
            if (!TextUtils.isEmpty(mPlayerContext.getPlayer().getVideoInfo().getDolbyStreamType())) {
                releaseForDolby();
            } else {
                GoPlayConfig.requestedQuality = 99;
                GoPlayConfig.setAutoQuality(false);
                GoPlayConfig.setPreferredQuality(99);
                mPlayerContext.getEventBus().post(new Event("kubus://player/request/request_jump_vip_pay"));
            }

        } else {
            if (!getPlayerContext().getPlayer().isPlaying())
                getPlayerContext().getPlayer().start();
        }
    }

    public void setDolbyTipShowing(boolean showing) {
        dolbyTipShowing = showing;
    }

    /**
     * The pending flag is set even without the quality service, but the timing and the switch
     * happen only when the service exists.
     */
    public void startDolbyLoading() {
        dolbyQualityPending = true;
        if (videoQualityManager != null) {
            startLoadingTime = System.currentTimeMillis();
            videoQualityManager.changeVideoQuality(99);
        }
    }


    /**
     * The field, the stored preference and the event payload always carry the same value, so
     * listeners see exactly the stored state.
     */
    private void setDolbyState(int state) {
        dolbyState = state;
        PreferenceUtil.savePreference("dolbyState", state);
        Event event = new Event("kubus://player/request/dolby_state");
        event.data = this.dolbyState;
        getPlayerContext().getEventBus().post(event);
    }

    //===============监控逻辑====================//
    public void trackClick(String spm,String arg1){
        // Click tracking is skipped when there is no video info, because vid and showid come from
        // it.
        if(getPlayerContext().getPlayer().getVideoInfo()!=null){
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("spm", spm);
            paramsMap.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            paramsMap.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendControlEvent("page_playpage", arg1, paramsMap);
        }
    }
    /**
     * Sends the same parameters as trackClick, but as a custom event with code 2201 instead of a
     * control event.
     */
    public void trackExposure(String spm, String arg1) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null ) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("spm", spm);
            paramsMap.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            paramsMap.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, arg1, "", "", paramsMap);
        }
    }

}
