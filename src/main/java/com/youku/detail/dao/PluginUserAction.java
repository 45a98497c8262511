package com.youku.detail.dao;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows and hides a player plugin's controls (its top and bottom bars). Shown controls hide by
 * themselves after 5 s; the first touch on the player shows them once.
 */
public class PluginUserAction {

    protected static final int MAX_CONTROLLER_SHOWTIME = 5 * 1000;// 控制器显示时间（毫秒）

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View[] mControls;
    private boolean mShowing = false;
    private boolean mFirstTouch = false;

    private final Runnable popupHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PluginUserAction(View... controls) {
        mControls = controls;
    }

    public void show() {
        for (View control : mControls) {
            if (control != null) {
                control.setVisibility(View.VISIBLE);
            }
        }
        mShowing = true;
        mHandler.removeCallbacks(popupHide);
        mHandler.postDelayed(popupHide, MAX_CONTROLLER_SHOWTIME);
    }

    public void hide() {
        mHandler.removeCallbacks(popupHide);
        for (View control : mControls) {
            if (control != null) {
                control.setVisibility(View.GONE);
            }
        }
        mShowing = false;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void toggleShow() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * The first touch on the player shows the controls if they are hidden; later touches go
     * through toggleShow.
     */
    public void setFirstTouch(boolean firstTouch) {
        if (firstTouch && !mFirstTouch && !mShowing) {
            show();
        }
        mFirstTouch = firstTouch;
    }
}
