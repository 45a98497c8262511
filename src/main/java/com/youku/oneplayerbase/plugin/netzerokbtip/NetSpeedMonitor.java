/*
 * Decides, on each speed update, whether the zero-speed tip should appear. Every call first checks
 * that the player exists, has video info, shows no mid ad and is in state 8, that the real video
 * has started and that no tip has been dismissed since the last reset. If any check fails, all
 * countdown state is cleared. When the reported count is zero or less, a 5-second countdown
 * starts, and a positive count before it ends cancels it. The next call after onFinish returns
 * true, and dismissTip then blocks further tips until reset.
 */
package com.youku.oneplayerbase.plugin.netzerokbtip;

import android.os.CountDownTimer;

import com.draralor.utils.Logger2;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.Player;

public class NetSpeedMonitor {
    private PlayerContext mPlayerContext;
    private Player mPlayer;
    private SpeedCheckTimer timer;
    /**
     * Set only by the countdown's onFinish callback and read by the next shouldShowTip call.
     */
    private boolean timerFinished = false;
    private boolean tipDismissed = false;
    private boolean realVideoStarted = false;
    private boolean timerRunning = false;

    public NetSpeedMonitor(PlayerContext playerContext) {
        mPlayerContext = playerContext;
        mPlayer = mPlayerContext.getPlayer();
    }

    public void onRealVideoStart() {
        realVideoStarted = true;
    }

    public void reset() {
        timerFinished = false;
        tipDismissed = false;
        realVideoStarted = false;
        timerRunning = false;

        cancelTimer();
    }

    /**
     * Asks over the event bus whether a mid ad is showing. A code other than 200 or any exception
     * yields false, and the event is released in every path.
     */
    public boolean isMidAdShowing() {
        Event event = new Event("kubus://advertisement/request/is_mid_ad_showing");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if(response.code != 200){
                return false;
            }else{
                // A null body throws on unboxing, and the catch turns that into false.
                return (Boolean)response.body;
            }
        } catch (Exception e) {
            Logger2.e("PlayNetSpeedMonitor", "exception message : " + e.getMessage());
        }finally {
            mPlayerContext.getEventBus().release(event);
        }
        return false;
    }


    /**
     * Trace: with count 0 and no timer, a timer starts and the call returns false. About 5 s later
     * onFinish runs, and the next call with count 0 returns true. A call with count 3 in between
     * cancels the timer and returns false, so the wait starts over.
     */
    public boolean shouldShowTip(int count) {
        if (mPlayer != null
                && mPlayer.getVideoInfo() != null
                && !isMidAdShowing()
                && mPlayer.getCurrentState() == 8
                && !tipDismissed
                && realVideoStarted) {

            if (timerRunning) {
                if (count > 0) {
                    timerRunning = false;
                    timerFinished = false;

                    cancelTimer();
                }
                return timerFinished;
            } else {
                // Dropping any old timer first keeps at most one countdown alive.
                cancelTimer();
                if (count <= 0) {
                    timerRunning = true;
                    timer = new SpeedCheckTimer();
                    timer.start();
                }
                return false;
            }
        } else {
            // A failed precondition clears the countdown, so a later zero count waits the full 5 s
            // again.
            timerRunning = false;
            timerFinished = false;
            cancelTimer();
            return false;
        }

    }

    private class SpeedCheckTimer extends CountDownTimer {
        public SpeedCheckTimer() {
            // 5000 ms in total with 1000 ms ticks; only onFinish does any work.
            super(5000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            timerFinished = true;
        }
    }

    /**
     * Stops the countdown and makes later shouldShowTip calls return false until reset().
     */
    public void dismissTip() {
        tipDismissed = true;
        timerRunning = false;
        cancelTimer();
    }

    /**
     * Null-safe, and the field is cleared so repeated cancels do nothing.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
