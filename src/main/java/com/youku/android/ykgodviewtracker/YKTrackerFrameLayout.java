/*
 * Hands each touch to ClickTrackerManager when its context is an Activity, then dispatches it as
 * FrameLayout would and returns that result.
 */
package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class YKTrackerFrameLayout extends FrameLayout {
    public YKTrackerFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.getContext() != null && this.getContext() instanceof Activity) {
            ClickTrackerManager.getInstance().trackClick((Activity) this.getContext(), ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
