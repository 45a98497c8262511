/*
 * Shows a long toast saying whether system orientation is locked, at most twice in total. The
 * count persists across runs in the "auto_rotate_tip" preferences, and while paused, tips are
 * skipped without being counted.
 */
package com.youku.oneplayerbase.plugin.orientation;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.draralor.utils.AppContextHolder;

public class OrientationTip {
    private final Context mContext;
    private int mAutoRotateTipTimes;
    private boolean paused;

    public OrientationTip(Context context) {
        mContext = context;
        // Loads the persisted count, defaulting to 0.
        mAutoRotateTipTimes = mContext.getSharedPreferences("auto_rotate_tip", Context.MODE_PRIVATE)
                .getInt("auto_rotate_tip_times", 0);
        String loggString = "Init PlayerOrientationTip times:" + mAutoRotateTipTimes;
    }

    public void showUnlockedTip() {
        showTip("系统未锁定方向");
    }

    public void showLockedTip() {
        showTip("系统已锁定方向");
    }

    private void showTip(String msg) {
        String loggString = "mAutoRotateTipTimes:" + mAutoRotateTipTimes;
        // Trace: at 0 the tip shows and 1 is saved, at 1 it shows and 2 is saved, and from 2 on
        // nothing shows.
        if(mAutoRotateTipTimes < 2 && !paused) {
            mAutoRotateTipTimes ++;
            saveTipTimes("auto_rotate_tip_times", mAutoRotateTipTimes);
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void saveTipTimes(String key, int times) {
        // Writes through AppContextHolder.mContext to the same preferences file that the
        // constructor reads; apply() saves asynchronously.
        SharedPreferences preferences = AppContextHolder.mContext.getSharedPreferences("auto_rotate_tip", Context.MODE_PRIVATE);
        preferences.edit().putInt(key, times).apply();
    }

    /**
     * While true, showTip neither shows a toast nor increments the count.
     */
    public void setOnPause(boolean isPause) {
        paused = isPause;
    }

}
