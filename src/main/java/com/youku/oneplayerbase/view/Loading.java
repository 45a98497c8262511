/*
 * Plays a frame animation held as the ImageView's background, starting and stopping it as the
 * view's visibility changes. startAnimation and stopAnimation post to the view's queue, so start
 * and stop run on the UI thread. The drawable is resolved lazily and cached in frameAnim, and
 * youku_loading_anim is set as the background when none exists. If start_anim_immediately is
 * false, showing the view queues a start 1500 ms later; hiding or detaching the view cancels it,
 * and once it fires it sets startImmediately, so later shows start at once.
 */
package com.youku.oneplayerbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.draralor.utils.Logger2;
import com.youku.pad.R;

public class Loading extends ImageView {
    public String TAG = "Loading";
    private static final int MSG_ANIM = 10010;
    private AnimationDrawable frameAnim;
    private boolean start = false;
    boolean startImmediately = true;

    public Loading(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public Loading(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads start_anim_immediately (default true) and starts the animation.
     * The other two leave startImmediately true and wait for a visibility change or an explicit
     * call.
     */
    public Loading(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.Loading);
        if (ta != null) {
            startImmediately = ta.getBoolean(R.styleable.Loading_start_anim_immediately, true);
            ta.recycle();
        }
        if (startImmediately) {
            startAnimation();
        }
    }

    /**
     * If the background is not an AnimationDrawable, frameAnim stays null, each call logs the
     * error again, and start does nothing.
     */
    private AnimationDrawable getAnimationDrawable() {
        if (frameAnim == null) {
            if (getBackground() == null) {
                setBackgroundResource(R.drawable.youku_loading_anim);
            }
            if (getBackground() instanceof AnimationDrawable) {
                frameAnim = (AnimationDrawable) getBackground();
            } else {
                Logger2.e(TAG, "getAnimationDrawable error, is not AnimationDrawable");
            }

        }
        return frameAnim;
    }

    public void startAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    protected void start() {
        // The flag is set and start is called only when a drawable exists and is not already
        // running.
        if (getAnimationDrawable() != null && !getAnimationDrawable().isRunning()) {
            start = true;
            getAnimationDrawable().start();
        }
    }

    protected void stop() {
        // Reads frameAnim directly instead of calling getAnimationDrawable, so stopping a view
        // that never started does not set a background.
        if (frameAnim != null && frameAnim.isRunning()) {
            start = false;
            frameAnim.stop();
        }
    }

    public void stopAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending delayed start so it cannot fire after the view has left the window.
        handler.removeCallbacksAndMessages(null);
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIM:
                    // Setting startImmediately here means every later show starts the animation
                    // without the 1500 ms wait.
                    startImmediately = true;
                    start();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage. For a plain Handler
            // that method is empty.
            return false;
        }
    });

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        String msg = "onVisibilityChanged " + visibility;
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // The handler is not yet set while the super constructor applies a visibility attribute.
            if (handler != null) {
                handler.removeMessages(MSG_ANIM);
            }
            // stop returns early when frameAnim is null or not running, which is the case during
            // construction.
            stop();
        } else {
            // When startImmediately is false, each show before the message fires queues another
            // delayed start. start skips a drawable that is already running.
            if (startImmediately) {
                start();
            } else {
                // 延迟启动动画
                handler.sendEmptyMessageDelayed(MSG_ANIM, 1500);
            }
        }
    }
}
