/*
 * Shows a short tip about whether the system has locked screen orientation, at most twice in total
 * while the stored count survives. The count is read from the auto_rotate_tip preferences when the
 * object is built and written back after each tip shown, so it carries across instances and
 * launches.
 */
package com.youku.player.orientation;

import android.content.Context;
import android.content.SharedPreferences;

import com.draralor.utils.AppContextHolder;
import com.youku.detail.util.YoukuUtil;
import com.youku.player.apiservice.IPlayerUiControl;

public class PlayerOrientationTip {

    private IPlayerUiControl mPlayerUiControl;

    private int tipTimes;

    public PlayerOrientationTip(IPlayerUiControl playerUiControl) {
        final SharedPreferences mPreferences = AppContextHolder.mContext.getSharedPreferences(
                "auto_rotate_tip", Context.MODE_PRIVATE);
        mPlayerUiControl = playerUiControl;
        tipTimes = mPreferences.getInt("auto_rotate_tip_times", 0);
        String initMessage = "Init PlayerOrientationTip times:" + tipTimes;
    }

    /**
     * 提示未锁定方向
     */
    public void showUnlockedOrientationTip() {
        String message = "系统未锁定方向";
        showTip(message);
    }

    /**
     * 提示锁定方向
     */
    public void showLockedOrientationTip() {
        String message = "系统已锁定方向";
        showTip(message);
    }

    /**
     * 显示提示
     * 
     * @param message 提示
     */
    private void showTip(String message) {
        String timesMessage = "mAutoRotateTipTimes:" + tipTimes;
        // A tip skipped while the UI reports paused does not count. For example, with tipTimes at
        // 1, one more shown tip brings it to 2 and stops every later one.
        if (tipTimes < 2 && !mPlayerUiControl.isOnPause()) {
            tipTimes++;
            saveTipTimes("auto_rotate_tip_times", tipTimes);
            YoukuUtil.showTips(AppContextHolder.mContext, message);
        }
    }

    private void saveTipTimes(String key, int value) {
        Context context = AppContextHolder.mContext;
        SharedPreferences preferences = context.getSharedPreferences("auto_rotate_tip",
                Context.MODE_PRIVATE);
        // apply writes in the background, so the new count is kept in memory at once but may reach
        // storage later.
        preferences.edit().putInt(key, value).apply();
    }
}
