/*
 * Drives the VR mode switch on panorama videos. A request event or a screen mode change turns
 * binocular mode on or off, stores the choice in the "vr_check" preference and answers with a
 * sticky response event. Turning VR on pauses playback and runs a 3-2-1 countdown on a Handler,
 * after which playback resumes unless the user had already paused. A one-time fullscreen guide
 * also pauses playback for about three seconds, using the same Handler and the same countDownTime
 * counter as the countdown. Time spent in VR is summed per video and written into the play-end
 * statistics map.
 */
package com.youku.player2.plugin.vrcountdown;

import android.os.Handler;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.util.PreferenceUtil;
import com.youku.playerservice.Player;
import com.youku.statistics.IVvListener;

import java.util.Map;

public class VrCountDownPlugin extends AbsPlugin implements VrCountDownContract.Presenter, IVvListener {

    /**
     * Player
     */
    public Player mPlayer;

    /**
     * 倒数计时
     */
    public int countDownTime = 3;
    /**
     * Set when playback was already paused as the countdown started, so resumePlayback leaves the
     * video paused afterwards.
     */
    public boolean mUserPauseBeforeVR = false;

    /**
     * 是否取消
     */
    private boolean isCancel = false;

    /**
     * 引导是否已关闭
     */
    private boolean guideClosed = false;

    /**
     * Created on the constructing thread's looper and runs both the guide ticks and the countdown
     * ticks; onRelease clears every pending message on it.
     */
    private Handler handler = new Handler();

    /**
     * Kept so that a new countdown can remove the previous chain's pending run before posting its
     * own.
     */
    private VRCountDown countDownTask;

    private VrCountDownContract.View guideView;
    private VrCountDownContract.View countDownView;

    /**
     * Milliseconds spent in VR for the current panorama video, summed over each on-to-off interval
     * that vrStartTime opens.
     */
    private long vrDuration = 0;
    private boolean vrEnabled = false;
    private long vrStartTime = 0;

    public VrCountDownPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);

        mPlayer = playerContext.getPlayer();

        guideView = new VrGuideView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
        // Only the countdown view gets this plugin as presenter, so only its close button reaches
        // clickCloseBtn.
        countDownView = new VrCountDownView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
        countDownView.setPresenter(VrCountDownPlugin.this);

        playerContext.getEventBus().register(VrCountDownPlugin.this);

        mAttachToParent = true;
    }

    /**
     * 侦听视频开始事件
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoPlay(Event event) {
        // Only panorama videos reset the VR statistics, so each one starts from zero with VR off.
        if (getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
            vrEnabled = false;
            vrDuration = 0;
            vrStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void showVRCountDown() {
        startCountDown();
    }

    /**
     * 侦听播放器销毁
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Drops pending guide and countdown runs so that neither touches the player after release.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void clickCloseBtn() {
        isCancel = true;
        hideCountDown();
    }

    /**
     * 侦听模式变化
     */
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // A null mode is ignored. Mode 1 is handled as fullscreen, and modes 0 and 2 turn VR off.
        Integer obj = (Integer) event.data;
        if (obj == null)
            return;
        switch (obj) {
            case 0:
            case 2:
                // If the countdown is still running, cancel stops it, turns VR off and resumes
                // playback; otherwise VR is only turned off. Both paths post the response event
                // through setVrEnabled(false).
                if (countDownView.isShowing()) {
                    cancel();
                } else {
                    setVrEnabled(false);
                }
                // Leaving fullscreen while the guide shows dismisses it, restarts the playback the
                // guide paused and resets the shared counter.
                if (guideView.isShowing()) {
                    guideClosed = true;
                    guideView.hide();
                    mPlayer.start();
                    countDownTime = 3;
                }
                break;
            //全屏
            case 1:
                // The guide shows only for a playing panorama video when neither the guide flag
                // nor the VR flag is set. The guide flag is saved at once, so the guide appears a
                // single time.
                if (mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().isPanorama()
                        && !PreferenceUtil.getPreferenceBoolean("vr_full_guide", false)
                        && !PreferenceUtil.getPreferenceBoolean("vr_check", false)
                        && mPlayer.isPlaying()) {
                    guideView.show();
                    mPlayer.pause();
                    handler.post(new VRGuide());
                    PreferenceUtil.savePreference("vr_full_guide", true);
                }
                break;
        }
    }

    @Subscribe(eventType = "kubus://vr/request\uff0frequest_switch_vr_on", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestVrEnable(final Event event) {
        // Turns VR on when the stored choice is off and off when it is on, so repeated requests
        // toggle it.
        setVrEnabled(!PreferenceUtil.getPreferenceBoolean("vr_check", false));
    }

    /**
     * 设置VR模式
     */
    private void setVrEnabled(boolean on) {
        Event event = new Event("kubus://vr/response\uff0fresponse_switch_vr_on");
        // Captured before the assignment so that duration is added only on an on-to-off change,
        // not when VR was already off.
        boolean wasEnabled = vrEnabled;
        if ((vrEnabled = on)) {
            vrStartTime = System.currentTimeMillis();
            // Saved before the screen mode switch, so the fullscreen branch of onScreenModeChange
            // sees "vr_check" as true and does not show the guide.
            PreferenceUtil.savePreference("vr_check", true);
            mPlayer.setBinocularMode(true);
            trackOnVRClickEvent(true);
            event.data = true;

            ModeManager.changeScreenMode(getPlayerContext(), 1);

            startCountDown();
        } else {
            if (wasEnabled) {
                // Example: VR turned on at 10000 ms and off at 14500 ms adds 4500 to vrDuration.
                vrDuration += (System.currentTimeMillis() - vrStartTime);
            }
            PreferenceUtil.savePreference("vr_check", false);
            mPlayer.setBinocularMode(false);
            trackOnVRClickEvent(false);
            event.data = false;
        }
        // Both branches post the event sticky, with the new state in its data.
        getPlayerContext().getEventBus().postSticky(event);
    }

    public void trackOnVRClickEvent(boolean on) {
        if (!mPlayer.getVideoInfo().isPanorama()) {
            return;
        }

    }

    /**
     * 开始倒数计时
     */
    public void startCountDown() {
        // Records whether the user had paused before this method's own pause, so resumePlayback
        // does not start a video the user stopped.
        mUserPauseBeforeVR = false;
        isCancel = false;
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mUserPauseBeforeVR = true;
        }
        countDownTime = 3;
        countDownView.show();
        if (mPlayer != null) {
            mPlayer.pause();
        }
        // Removes the previous chain's pending run so that only one countdown ticks at a time.
        if (countDownTask != null) {
            handler.removeCallbacks(countDownTask);
        }
        countDownTask = new VRCountDown();
        // Posted with no delay, so "3" appears at once, then "2" and "1" at one-second steps, and
        // the view closes about three seconds after the start.
        handler.post(countDownTask);
    }

    /**
     * Runs both when the count reaches zero and when the close button is pressed, and VR stays on
     * in both cases. It resets the counter and clears the text for the next run.
     */
    private void hideCountDown() {
        countDownView.hide();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        resumePlayback();
        countDownTime = 3;
        countDownView.setText("");
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityResume(Event event) {

    }

    /**
     * Unlike clickCloseBtn, this also turns VR off. isCancel makes any pending tick end without
     * rescheduling.
     */
    public void cancel() {
        isCancel = true;
        setVrEnabled(false);
        countDownView.hide();
        resumePlayback();
    }

    /**
     * Restarts playback only if it was playing when the countdown began.
     */
    private void resumePlayback() {
        if (mPlayer != null && !mUserPauseBeforeVR)
            mPlayer.start();
    }

    @Override
    public void onPlayEnd(Map<String, String> arg0) {
        // For panorama videos, closes any open VR interval and writes the total in milliseconds
        // into the map, so 4500 becomes "4500.00". A zero total adds nothing. The state is then
        // reset for the next video.
        if (mPlayer.getVideoInfo().isPanorama()) {
            if (vrEnabled) {
                vrDuration += (System.currentTimeMillis() - vrStartTime);
            }
            if (vrDuration > 0) {
                arg0.put("vr_view_duration", vrDuration + ".00");
            }
            vrEnabled = false;
            vrDuration = 0;
        }
    }

    /**
     * VR引导
     */
    class VRGuide implements Runnable {
        @Override
        public void run() {
            // Counts the shared countDownTime down once a second. Posted with no delay from 3, it
            // hides the guide and restarts playback about three seconds later. It stops without
            // acting once guideClosed is set.
            if (!guideClosed) {
                if (countDownTime == 0) {
                    guideView.hide();
                    mPlayer.start();
                    countDownTime = 3;
                } else {
                    countDownTime--;
                    handler.postDelayed(this, 1000);
                }

            }
        }
    }

    /**
     * VR倒数计时
     */
    class VRCountDown implements Runnable {
        @Override
        public void run() {
            // A cancelled run ends without rescheduling, so the chain stops at that tick.
            if (!isCancel) {
                if (countDownTime == 0) {
                    hideCountDown();
                } else {
                    String test = "countDownTime:" + countDownTime;
                    // Shows the value before decrementing it, so the text reads 3, 2, 1, and the
                    // tick that finds zero closes the view.
                    countDownView.setText(String.valueOf(countDownTime));
                    countDownTime--;
                    handler.postDelayed(this, 1000);
                }

            }

        }
    }

}
