/*
 * Detects a player that is stuck loading before the video shows any position. checkStall is polled
 * with the current position and starts a five-second CountDownTimer when loading shows no position
 * yet. It reports a stall once that timer has finished with the position still at zero or below.
 * The timer callback and the polls share the timedOut and timerRunning flags. onRealVideoStart
 * must come before any poll can start the timer; reset clears all state, and disable stops
 * checking until reset.
 */
package com.youku.player.config;

import android.os.CountDownTimer;

import com.youku.player.plugin.MediaPlayerDelegate;

public class LoadingStallChecker {

    private MediaPlayerDelegate mMediaPlayerDelegate;
    private boolean timedOut = false;
    private boolean disabled = false;
    private boolean videoStarted;
    private boolean timerRunning;

    /**
     * Counts down 5000 ms with 1000 ms ticks that do nothing; only onFinish matters, and it marks
     * the stall.
     */
    private class ProbeTimer extends CountDownTimer {

        public ProbeTimer() {
            super(5000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            timedOut = true;
        }

    }

    public LoadingStallChecker(MediaPlayerDelegate mediaPlayerDelegate) {
        this.mMediaPlayerDelegate = mediaPlayerDelegate;
        videoStarted = false;
        timerRunning = false;
    }

    private ProbeTimer probeTimer;

    public void onRealVideoStart() {
        videoStarted = true;
    }

    public void reset() {
        timedOut = false;
        disabled = false;
        videoStarted = false;
        timerRunning = false;
        cancelTimer();
    }

    /**
     * 检测loading时Stall
     * 
     * @param videoCurrentPosition 视频当前位置
     * @return true视频卡住，false没卡住
     */
    public boolean checkStall(int videoCurrentPosition) {
        // The timer starts only while loading real content, with no ad in front and after
        // onRealVideoStart; in any other state the timer is stopped and the answer is false.
        if (mMediaPlayerDelegate != null
                && mMediaPlayerDelegate.videoInfo != null
                && mMediaPlayerDelegate.isAdvShowFinished()
                && mMediaPlayerDelegate.isPlayerReady()
                && (mMediaPlayerDelegate.getPlayerAdControl() == null || !mMediaPlayerDelegate.getPlayerAdControl()
                        .isMidAdShowing()) && mMediaPlayerDelegate.isLoading && !disabled
                && videoStarted) {
            // Example: a poll at position 0 starts the timer and returns false; five seconds
            // later, still at 0, this branch returns true on every poll until a position above 0
            // stops the timer.
            if (timerRunning) {
                if (videoCurrentPosition > 0) {
                    timerRunning = false;
                    timedOut = false;
                    cancelTimer();
                }
                return timedOut;
            } else {
                cancelTimer();
                if (videoCurrentPosition <= 0) {
                    timerRunning = true;
                    timedOut = false;
                    probeTimer = new ProbeTimer();
                    probeTimer.start();
                }
            }
        } else {
            timerRunning = false;
            cancelTimer();
        }
        return false;
    }

    public void disable() {
        disabled = true;
        timerRunning = false;
        cancelTimer();
    }

    private void cancelTimer() {
        if (probeTimer != null) {
            probeTimer.cancel();
            probeTimer = null;
        }
    }

}
