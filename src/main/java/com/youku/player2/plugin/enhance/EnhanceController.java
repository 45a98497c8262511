/*
 * Turns the player's enhancement mode on and off, either at once or through a two-second ramp.
 * start replaces any running ramp with a new EnhanceRamp. Its CountDownTimer, started through a
 * Handler message, raises the width from 0 to 1.02 in 10 ms ticks while keeping the given ratio.
 * applyEnhance jumps straight to full width, and stop cancels the ramp or switches the mode off.
 * Each entry point also increments a counter on the shared Track.
 */
package com.youku.player2.plugin.enhance;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.youku.player2.data.track.Track;
import com.youku.playerservice.Player;

public class EnhanceController {

    private final Player mPlayer;
    private final Track track;
    private EnhanceRamp ramp;

    public EnhanceController(Player player, Track track) {
        mPlayer = player;
        this.track = track;
    }

    /*
     * 在2秒内将增强宽度从0逐步增加到1.02
     */
    private class EnhanceRamp {
        private float ratio;
        public boolean isFinish = false;
        private float widthPercent = 0;
        private final float startWidth = 0;
        private long durationMillis = 2000;
        private final long tickInterval = 10;
        private CountDownTimer timer = null;

        public EnhanceRamp() {

            isFinish = false;

            timer = new CountDownTimer(durationMillis, tickInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isFinish) {
                        if (timer != null && mHandler != null) {
                            mHandler.sendEmptyMessage(3);
                        }
                        return;
                    }
                    // Width grows linearly with elapsed time. With 500 ms left, percent is 0.25,
                    // so the width is 0.75 × 1.02 = 0.765.
                    float percent = ((float) millisUntilFinished) / durationMillis;
                    widthPercent = (1 - percent) * 1.02f;
                    String s = "timer millisUntilFinished : " + millisUntilFinished + " , mWidthPercent : " + widthPercent + " , percent :  " + (1-percent);
                    // Reaching 1.02 marks the ramp finished. The next tick then posts message 3 to
                    // stop the timer instead of updating the width.
                    isFinish = widthPercent >= 1.02f;
                    mPlayer.setEnhanceMode(true, widthPercent + startWidth, ratio);
                }

                @Override
                public void onFinish() {
                    // Sets the width to exactly 1.02, since the last tick can end below it.
                    mPlayer.setEnhanceMode(true, 1.02f, ratio);
                }
            };
        }

        public void begin(float ratio) {
            this.ratio = ratio;
            if (timer != null && mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
        }

        public void cancel() {
            if (timer != null && mHandler != null) {
                mHandler.sendEmptyMessage(2);
            }
        }
        /**
         * The no-argument Handler uses the constructing thread's looper, so timer start and cancel
         * run on that thread. Message 1 starts the ramp at width 0, message 2 cancels it and turns
         * enhancement off, and message 3 only stops the timer.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        timer.start();
                        //设置开始对比度，并且设置开关为开
                        mPlayer.setEnhanceMode(true, 0f, ratio);
                        break;
                    case 2:
                        timer.cancel();
                        isFinish = true;
                        //设置关开关
                        mPlayer.setEnhanceMode(false, 1.02f, ratio);
                        break;
                    case 3:
                        timer.cancel();
                        isFinish = true;
                        break;

                }
            }
        };
    }


    public void start(float ratio) {
        //根据Ramp以及对比度参数还有对比度开关状态设置
        if (ramp != null) {
            // Message 3 stops the old ramp's timer without turning enhancement off. The new ramp's
            // begin then resets the width to 0.
            ramp.mHandler.sendEmptyMessage(3);
        }
        ramp = new EnhanceRamp();

        ramp.begin(ratio);

        track.incrementPauseCount();
    }

    public void applyEnhance(float ratio) {
        //开关，倍频，对比度
        mPlayer.setEnhanceMode(true, 1.02f, ratio);
        track.incrementResumeCount();
    }

    public void stop() {
        if (ramp != null) {
            // With a ramp, cancel posts message 2, which turns enhancement off using the ramp's
            // ratio. Without a ramp, enhancement is turned off directly with ratio 1.0.
            ramp.cancel();
        } else {
            mPlayer.setEnhanceMode(false, 1.02f, 1.0f);
        }
        track.incrementRetryCount();
    }
}
