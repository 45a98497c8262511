package com.youku.oneplayerbase.plugin.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The touch surface over the video. It turns touches into the gesture notices that the other
 * plugins follow: a touch, a single tap, a pinch (scale end), and scrolls with their start
 * and end. A scroll carries "what" (1 across the video, 2 up or down on the left half, 3 up or
 * down on the right half) and "value", the distance moved in pixels since the last notice (to
 * the right, or upward).
 */
public class GesturePlugin extends AbsPlugin {

    public static final String ON_TOUCH = "kubus://gesture/notification\uff0fon_gesture_ontouch";
    public static final String ON_SINGLE_TAP = "kubus://gesture/notification\uff0fon_gesture_single_tap";
    public static final String ON_SCALE_END = "kubus://gesture/notification\uff0fon_gesture_scale_end";
    public static final String ON_SCROLL_START = "kubus://gesture/notification\uff0fon_gesture_scroll_start";
    public static final String ON_SCROLL = "kubus://gesture/notification\uff0fon_gesture_scroll";
    public static final String ON_SCROLL_END = "kubus://gesture/notification\uff0fon_gesture_scroll_end";

    public static final int WHAT_HORIZONTAL = 1;
    public static final int WHAT_LEFT_VERTICAL = 2;
    public static final int WHAT_RIGHT_VERTICAL = 3;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private int mScrollWhat;
    private boolean mScaling;

    public GesturePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mGestureDetector = new GestureDetector(mContext, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScaling = true;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                Event event = new Event(ON_SCALE_END);
                event.data = detector.getScaleFactor();
                mPlayerContext.getEventBus().post(event);
            }
        });
        View surface = new FrameLayout(mContext);
        surface.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return onTouchEvent(motionEvent);
            }
        });
        mHolderView = surface;
    }

    boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnable()) {
            return false;
        }
        Event touch = new Event(ON_TOUCH);
        touch.data = motionEvent;
        mPlayerContext.getEventBus().post(touch);
        mScaleDetector.onTouchEvent(motionEvent);
        mGestureDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mScrollWhat != 0) {
                postScroll(ON_SCROLL_END, mScrollWhat, 0f);
                mScrollWhat = 0;
            }
            mScaling = false;
        }
        return true;
    }

    private void postScroll(String type, int what, float value) {
        Map<String, Object> data = new HashMap<>();
        data.put("what", what);
        data.put("value", value);
        Event event = new Event(type);
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mPlayerContext.getEventBus().post(new Event(ON_SINGLE_TAP));
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
            if (mScaling || start == null) {
                return false;
            }
            if (mScrollWhat == 0) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    mScrollWhat = WHAT_HORIZONTAL;
                } else {
                    mScrollWhat = start.getX() < mHolderView.getWidth() / 2f ? WHAT_LEFT_VERTICAL : WHAT_RIGHT_VERTICAL;
                }
                postScroll(ON_SCROLL_START, mScrollWhat, 0f);
            }
            // The detector's distances are last minus current: across is turned to the right and
            // vertical to upward.
            postScroll(ON_SCROLL, mScrollWhat, mScrollWhat == WHAT_HORIZONTAL ? -distanceX : distanceY);
            return true;
        }
    }
}
