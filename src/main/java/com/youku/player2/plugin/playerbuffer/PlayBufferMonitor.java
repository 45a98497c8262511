/*
 * Watches playback position and buffer updates, and asks the quality controller for a smooth
 * quality switch when the buffer stays low for too long. onRealVideoStart and a quality change
 * this monitor did not request start monitoring if isBufferMonitorEnabled allows it. Each position
 * update runs isStallDetected, which keeps two anchors, mStartTime and stallStartPosition. On a
 * detected stall the monitor marks a switch pending, clears the anchors and calls
 * switchQualitySmooth; the success or failure notification later clears the pending flag. Seeks
 * clear the anchors, while completion, release and a mid-roll ad stop monitoring.
 */
package com.youku.player2.plugin.playerbuffer;

import android.media.MediaPlayer;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.ad.AdState;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.PlayerConstants;
import com.youku.player2.util.PlayerUtils;
import com.youku.player2.VideoQualityController;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.VideoStream;
import com.youku.playerservice.util.CollectionUtils;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.List;
import java.util.Map;

public class PlayBufferMonitor {

    private PlayerContext mPlayerContext;
    private Player mPlayer;

    /**
     * True only while started, between a switch request and its result. While it is set,
     * isStallDetected returns false, so one stall leads to one switch request.
     */
    private boolean qualitySwitchPending;

    VideoQualityController qualityManager;

    /**
     * Updated from ad state notifications; a MIDAD state blocks stall checks.
     */
    private AdState adState = AdState.INITIALIZE;

    // If occurs stall for 5s, then switch quality.
    private final static int MAX_TIME_STALL = 5000;

    // Remaining duration must be larger than 5min for the video to be monitored.
    private final static int MAX_DURATION = 5 * 60 * 1000;

    /**
     * Gates reset, setQualitySwitchPending, isQualitySwitchPending and handleQualityChangeResult,
     * which do nothing or return false until start has run.
     */
    private boolean isStart;

    // The earliest position that stalls the video.
    private int stallStartPosition;
    // The position where buffer monitor started.
    private int mStartTime;

    // Enabled only for non-local, non-cached videos longer than 5min(300s) with more than one quality.
    public static boolean isBufferMonitorEnabled(PlayerData playerData) {
        // playerData is checked for null before its SDK info is read, so a null result from
        // getYoukuVideoInfo simply disables monitoring.
        if (GoPlayConfig.isAutoQualityEnabled()
                && GoPlayConfig.videoQuality != 2
                && GoPlayConfig.videoQuality != 9
                && playerData != null
                && playerData.getDurationMills() > 5 * 60 * 1000
                && !"local".equals(playerData.getSdkVideoInfo().getPlayType())
                && hasMultipleQualities(playerData)
                && !playerData.isUseCachePath()) {
            String tag = PlayerConstants.LOG_TAG;
            return true;

        } else {
            return false;
        }
    }

    /**
     * For each stream that passes the equality check, height 4 counts only when the proxy supports
     * HD3, height 0 only when it supports HD2, height 9 never, and any other height always. More
     * than one counted stream is required.
     */
    private static boolean hasMultipleQualities(PlayerData playerData) {
        List<VideoStream> sVideoStreamList = playerData.getSdkVideoInfo().getBitStreams();
        int streamCount = 0;
        if (!CollectionUtils.isEmpty(sVideoStreamList)) {
            for (VideoStream stream : sVideoStreamList) {
                if (GoPlayConfig.langCode.equals(stream.getHlsUrl())) {
                    if (stream.getHeight() == 4 && MediaPlayerProxy.isHD3Supported()) {
                        streamCount++;
                    }
                    if (stream.getHeight() == 0 && MediaPlayerProxy.isHD2Supported()) {
                        streamCount++;
                    }
                    if (stream.getHeight() != 9 && stream.getHeight() != 4 && stream.getHeight() != 0) {
                        streamCount++;
                    }
                }
            }
        }

        if (streamCount > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests the player data synchronously through the event dispatcher; the cast assumes the
     * responder returns PlayerData.
     */
    public PlayerData getYoukuVideoInfo() {
        return (PlayerData) EventDispatcher.request(mPlayerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    public PlayBufferMonitor(PlayerContext playerContext) {
        mPlayerContext = playerContext;

        isStart = false;
        stallStartPosition = -1;
        mStartTime = -1;
        qualitySwitchPending = false;

        mPlayer = mPlayerContext.getPlayer();
        qualityManager = (VideoQualityController) mPlayerContext.getServices("video_quality_manager");
        // Registration here lets the subscribe methods receive events from construction until
        // onDestroy unregisters.
        this.mPlayerContext.getEventBus().register(PlayBufferMonitor.this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    public void onRealVideoStart() {
        if (mPlayer != null
                && mPlayer.getVideoInfo() != null
                && isBufferMonitorEnabled(getYoukuVideoInfo())) {
            start();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", threadMode = ThreadMode.POSTING, priority = 1)
    public void onQualityChangeSuccess(Event event) {
        onQualityChangeSuccess();
    }

    public void onQualityChangeSuccess() {
        // A pending switch means this monitor asked for the change, so the flag and anchors are
        // cleared while monitoring stays on. Any other quality change restarts monitoring when it
        // is enabled for the new data.
        if (isQualitySwitchPending()) {
            handleQualityChangeResult(true);
            reset();

        } else {
            // When does not switch quality smoothly, it restarts buffer monitor to monitor quality.
            if (mPlayer != null
                    && mPlayer.getVideoInfo() != null
                    && isBufferMonitorEnabled(getYoukuVideoInfo())) {
                start();
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_smooth_change_fail", threadMode = ThreadMode.POSTING, priority = 1)
    public void onQualityChangeFailed(Event event) {
        onQualitySmoothChangeFail();
    }

    public void onQualitySmoothChangeFail() {
        // If this monitor requested the switch, the failure only clears the pending flag and the
        // anchors. Otherwise the controller restarts playback at the configured quality.
        if (isQualitySwitchPending()) {
            handleQualityChangeResult(false);
            reset();

        } else {
            // Smooth quality change failed, do clear restart.
            if (qualityManager != null) {
                qualityManager.restartWithQuality(GoPlayConfig.videoQuality);
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCompletion(Event event) {
        onCompletion((MediaPlayer) event.data);
    }

    public void onCompletion(MediaPlayer mp) {
        // Stopping also drops any pending switch; a later real start or quality change is needed
        // to resume monitoring.
        stop();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRelease(Event event) {
        onRelease();
    }

    public void onRelease() {
        stop();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_seek_to", threadMode = ThreadMode.POSTING, priority = 1)
    public void onSeekTo(Event event) {
        onSeekTo();
    }

    public void onSeekTo() {
        // Seek start and seek completion both clear the anchors, so the jump in position is not
        // counted as playback time.
        reset();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_seek_complete", threadMode = ThreadMode.POSTING, priority = 1)
    public void onSeekComplete(Event event) {
        onSeekComplete((MediaPlayer) event.data);
    }

    public void onSeekComplete(MediaPlayer mp) {
        reset();
    }

    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartPlayMidAD(Event event) {
        // The index entry must be present, because unboxing a missing value throws
        // NullPointerException.
        onStartPlayMidAD((int) ((Map) event.data).get("index"));
    }

    public boolean onStartPlayMidAD(int location) {
        // A mid-roll ad stops monitoring; the result is always false.
        stop();
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Integer> map = (Map<String, Integer>) event.data;
        if (map != null) {
            // Both entries must be present, because unboxing a missing value throws
            // NullPointerException.
            int currentPosition = map.get("currentPosition");
            int buffer = map.get("buffer");

            onCurrentPositionUpdate(currentPosition, buffer);
        }
    }

    public void onCurrentPositionUpdate(int currentPosition, int buffer) {
        checkAndSwitchQuality(currentPosition, buffer);
    }

    private void checkAndSwitchQuality(int currentPosition, int buffer) {
        // Checks run only after the real start, with video info present, when uplayer can be used
        // for it and no mid-roll ad is showing.
        if (mPlayer != null
                && mPlayer.getVideoInfo() != null
                && mPlayer.realStarted()
                && PlayerUtils.canUseUplayer(mPlayer.getVideoInfo())
                && !isMidAdShowing()) {

            if (isStallDetected(currentPosition, buffer, mPlayer.getVideoInfo().getDuration())) {
                // The current quality is read before the switch so the controller gets both the
                // source and the target chosen by getQualityIndex.
                int currentQuality = GoPlayConfig.videoQuality;
                int secondQuality = getQualityIndex();

                // Set quality switch pending and reset buffer monitor.
                setQualitySwitchPending();
                reset();

                qualityManager.switchQualitySmooth(currentQuality, secondQuality);
            }
        }
    }

    private boolean isMidAdShowing() {
        return adState == AdState.MIDAD;
    }

    public void start() {
        if (GoPlayConfig.isAutoQualityEnabled()) {
            // start clears the anchors but leaves qualitySwitchPending as it is; only stop and
            // handleQualityChangeResult clear it. When auto quality is disabled, start does
            // nothing and the monitor stays off.
            isStart = true;

            // Reset;
            mStartTime = -1;
            stallStartPosition = -1;

            String tag = PlayerConstants.LOG_TAG;
        }
    }

    public void reset() {
        if (isStart) {
            // Keeps isStart and any pending switch; the next position update becomes the new start
            // anchor.
            mStartTime = -1;
            stallStartPosition = -1;
            String tag = PlayerConstants.LOG_TAG;
        }
    }

    public void stop() {
        if (isStart) {
            // Reset all;
            qualitySwitchPending = false;

            isStart = false;
            stallStartPosition = -1;
            mStartTime = -1;

            String tag = PlayerConstants.LOG_TAG;
        }
    }

    public boolean isStallDetected(int currentPosition, int buffer, int duration) {
        boolean stallTooMuch = false;
        // Threshold compared with the buffer value that arrives with each position update.
        int CP = 16 * 1000;

        if (isStart
                && GoPlayConfig.videoQuality != 2
                && !qualitySwitchPending
                && isPlayableRemaining(currentPosition, duration)
                && GoPlayConfig.videoQuality != 9) {

            String tag = PlayerConstants.LOG_TAG;
            String message = "currentPosition is " + currentPosition + " buffer size: " + buffer;

            // The first update after start or reset, or a position earlier than the anchor, sets
            // the anchor. Example: with the anchor at 60000, updates below 65000 are ignored; at
            // 65000 with buffer 8000 the stall begins; if the buffer is still below 16000 at
            // 70000, the method returns true. A buffer of 16000 or more in between clears
            // stallStartPosition and the count starts over.
            if (mStartTime < 0 || currentPosition < mStartTime) {
                mStartTime = currentPosition;
                String startTag = PlayerConstants.LOG_TAG;

            } else if (currentPosition - mStartTime >= MAX_TIME_STALL) {
                if (buffer < CP) {
                    if (stallStartPosition < 0) {
                        stallStartPosition = currentPosition;
                        String stallTag = PlayerConstants.LOG_TAG;
                    } else if (currentPosition - stallStartPosition >= MAX_TIME_STALL) {
                        // Now detect stall 5s.
                        stallTooMuch = true;
                    }
                } else {
                    // Enough buffer, clear the stall start.
                    if (stallStartPosition > 0) {
                        stallStartPosition = -1;
                    }
                }
            }
        }

        return stallTooMuch;
    }

    private boolean isPlayableRemaining(int currentPosition, int duration) {
        // Requires more than 5000 ms played and more than 300000 ms left. Example: with duration
        // 600000, position 200000 passes (400000 left) and 320000 fails (280000 left).
        if (currentPosition > MAX_TIME_STALL && duration - currentPosition > MAX_DURATION) {
            return true;
        } else {
            return false;
        }
    }

    public int getQualityIndex() {
        // Maps 0 to 1 and 4 to 0; every other configured quality maps to 2.
        int secondQuality = 2;
        switch (GoPlayConfig.videoQuality) {
            case 0:
                secondQuality = 1;
                break;
            case 4:
                secondQuality = 0;
                break;
            default:
                break;
        }
        return secondQuality;
    }

    public void setQualitySwitchPending() {
        if (isStart) {
            // Ignored when monitoring has not started, so a stopped monitor never holds a pending
            // switch.
            qualitySwitchPending = true;
            String tag = PlayerConstants.LOG_TAG;
        }
    }

    public boolean isQualitySwitchPending() {
        if (isStart) {
            return qualitySwitchPending;
        } else {
            return false;
        }
    }

    public void handleQualityChangeResult(boolean result) {
        if (isStart) {
            // The pending flag is cleared for success and failure alike.
            qualitySwitchPending = false;
            String tag = PlayerConstants.LOG_TAG;
            String message = "PlayBufferMonitor change quality " + (result ? "success" : "fail");
        }
    }

    @Subscribe(eventType = "kubus://advertisement/notification/ad_state_change", sticky = true, threadMode = ThreadMode.POSTING, priority = 1)
    public void onAdStateChange(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        if ( data != null ) {
            // A null data map keeps the previous state; a missing ad_state entry sets it to null,
            // which isMidAdShowing treats as no mid-roll ad.
            adState = (AdState) data.get("ad_state");
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", sticky = false, threadMode = ThreadMode.POSTING, priority = 1)
    public void onDestroy(Event event) {
        // After unregistering, no further notifications reach this monitor, so its state stays as
        // it was.
        mPlayerContext.getEventBus().unregister(PlayBufferMonitor.this);
    }
}
