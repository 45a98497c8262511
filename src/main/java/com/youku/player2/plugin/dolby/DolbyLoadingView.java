/*
 * Plays a frame animation once and reports its progress to a listener. setAnimResource stores the
 * listener, sets the drawable and calls startAnimation. startAnimation cancels pending callbacks,
 * starts the AnimationDrawable, schedules onShowText after 1140 ms, and schedules onAnimationEnd
 * after the summed frame durations. The end callback then stops the animation. setLastFrame swaps
 * in a still image once no animation is running.
 */
package com.youku.player2.plugin.dolby;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DolbyLoadingView extends ImageView {
    private AnimationDrawable mPlayControlAnim;
    private IDolbyLoadingAnimationListener mDolbyLoadingAnimationListener;
    /**
     * Fires when all frames have played. The listener must already be set, since both runnables
     * call it without a null check.
     */
    private Runnable mClearAnimation = new Runnable() {
        @Override
        public void run() {
            mDolbyLoadingAnimationListener.onAnimationEnd();
            DolbyLoadingView.this.clear();
        }
    };
    private Runnable mShowText = new Runnable() {
        @Override
        public void run() {
            mDolbyLoadingAnimationListener.onShowText();
        }
    };
    public DolbyLoadingView(Context context) {
        super(context);
    }

    public DolbyLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DolbyLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResource(int resId){
        setImageResource(resId);
    }

    public void setAnimResource(int resId, IDolbyLoadingAnimationListener DolbyLoadingAnimationListener ) {
        mDolbyLoadingAnimationListener = DolbyLoadingAnimationListener;
        setImageResource(resId);
        startAnimation();
    }

    /**
     * Removing the runnables first keeps callbacks from an earlier run from firing during this
     * one.
     */
    public void startAnimation() {
        removeCallbacks(mShowText);
        removeCallbacks(mClearAnimation);
        if (mPlayControlAnim != null) {
            mPlayControlAnim.stop();
            clearAnimation();
        }

        try {
            mPlayControlAnim = (AnimationDrawable) getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPlayControlAnim != null && !mPlayControlAnim.isRunning()) {
            mPlayControlAnim.start();
            // 114*10 gives 1140 ms after the start.
            postDelayed(mShowText, 114*10);
            int duration = 0;
            // The delay is the total play time; for example, frames of 40, 40 and 60 ms give a 140
            // ms delay.
            for (int i = 0; i < mPlayControlAnim.getNumberOfFrames(); ++i) {
                duration += mPlayControlAnim.getDuration(i);
            }
            postDelayed(mClearAnimation, duration);
        }
    }

    private void clear() {
        if (mPlayControlAnim != null) {
            mPlayControlAnim.stop();
            clearAnimation();
        }
        removeCallbacks(mClearAnimation);
    }

    /**
     * This is ignored while the animation is running, so the still image never cuts it short.
     */
    public void setLastFrame(int resId) {
        if (mPlayControlAnim != null && mPlayControlAnim.isRunning()) {
            return;
        }
        clear();
        setImageResource(resId);
    }

    public interface IDolbyLoadingAnimationListener {
        void onAnimationEnd();
        void onShowText();
    }
}
