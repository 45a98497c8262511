/*
 * Lays out the player container and picks the orientation the host activity requests, moving
 * between small screen, landscape full screen and vertical full screen. Requests such as
 * goFullScreen, goSmall, enterVerticalFullScreen or the screen_mode_change event set the two
 * full-screen flags and request an orientation. The layout itself is done in changeConfiguration,
 * either at once when the configuration already matches or later from onConfigurationChanged, and
 * each layout posts mMode as a sticky on_screen_mode_changed event. Device-rotation callbacks wait
 * 500 ms on delayHandler, keep the lock state and the system auto-rotate setting, and show tips
 * through OrientationTip.
 */
package com.youku.oneplayerbase.plugin.orientation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.DeviceUtil2;
import com.draralor.utils.Logger2;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.ConfigurationChangeListener;
import com.youku.player.PlayerConstants;
import com.youku.player2.data.track.Track;

import java.util.HashMap;

/**
 * 播放器横竖屏切换控制
 */
public class PlayerOrientationController implements ConfigurationChangeListener, DeviceOrientationHelper.OrientationChangeCallback, ScreenOrientationControl {
    private final PlayerContext mPlayerContext;
    private Activity mActivity;
    private Application mApplication;
    /**
     * Written by the mode requests; isFullScreen() reports the mode from ModeManager rather than
     * this field.
     */
    private boolean isFullScreen;
    /**
     * Read by changeConfiguration and applyMultiWindowMode to choose between the small layout and
     * the vertical full-screen layout whenever the landscape full-screen branch is not taken.
     */
    private boolean isVerticalFullScreen;
    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * controller. It is shared by the rotation observer and the delayed rotation runnables.
     */
    private Handler delayHandler = new Handler();
    /**
     * Delay in milliseconds before a rotation callback acts; each new callback cancels the one
     * still pending, so only the last turn within this window counts.
     */
    private int callbackDelay = 500;
    private OrientationTip orientationStateTracker;
    private Track track;
    private DeviceOrientationHelper deviceOrientationHelper;

    public PlayerOrientationController(PlayerContext playerContext) {
        mPlayerContext = playerContext;
        mActivity = playerContext.getActivity();
        mApplication = mActivity.getApplication();
        // Shows the locked or unlocked rotation tips and tracks pause state for them.
        orientationStateTracker = new OrientationTip(mApplication);
        if (playerContext.getActivityCallbackManager() != null) {
            playerContext.getActivityCallbackManager().addConfigurationChangeListener(this);
        }
        playerContext.getEventBus().register(this);
        track = (Track) playerContext.getPlayerTrack().getTrack();
        // Must be assigned before the layout calls below, which read playerContainer's layout
        // params.
        playerContainer = playerContext.getPlayerContainerView();
        //设置小屏尺寸高度
        if (isInMultiWindowModeAndLand()) {
            layoutInMultiWindow();
        } else {
            layoutSmallScreen();
        }
        // The helper is created after the first layout and its sensor listener is turned off right
        // away; setOrientationEnable or the orientation_enable event turns it on.
        deviceOrientationHelper = new DeviceOrientationHelper(mActivity, this);
        deviceOrientationHelper.disableListener();
        //注册系统跟随开关
        mActivity.getApplication().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
    }

    /**
     * Fires when the system auto-rotate switch changes. It records the new switch state on the
     * track, then tells the helper which orientation the activity currently requests, so sensor
     * changes are measured from that orientation.
     */
    private ContentObserver rotationObserver = new ContentObserver(delayHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs before the null and finishing checks, so the switch state is recorded even when
            // the sync below is skipped.
            track.recordPlaybackState(isAutoRotationEnabled(mApplication));
            // Portrait is the fallback for requested orientations not listed below, such as
            // unspecified or sensor.
            DeviceOrientationHelper.DeviceOrientation orientation = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_PORTRAIT;
            if (deviceOrientationHelper == null || mActivity.isFinishing()) {
                return;
            }
            switch (mActivity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    orientation = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_LANDSCAPE;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    orientation = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_PORTRAIT;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    orientation = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    orientation = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
                    break;
            }
            deviceOrientationHelper.setCurrentOrientation(orientation);
        }
    };

    /**
     * Requests landscape for full screen. When unlocked, SENSOR_LANDSCAPE lets either landscape
     * side follow the device; when locked, the plain LANDSCAPE side is fixed.
     */
    @Override
    public void goFullScreen() {
        if (!ModeManager.isLockScreen(mPlayerContext)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        isVerticalFullScreen = false;
        isFullScreen = true;
        //横屏切换事件如果没收到，执行一遍changeConfiguration
        if (Configuration.ORIENTATION_LANDSCAPE == mActivity.getResources().getConfiguration().orientation) {
            changeConfiguration(mActivity.getResources().getConfiguration());
        }
        deviceOrientationHelper.isFromUser();
    }

    /**
     * Picks the layout for a configuration. Landscape outside multi-window gives full screen.
     * Anything else, including landscape inside multi-window, gives the small or the vertical
     * full-screen layout according to isVerticalFullScreen, and it also clears the helper's
     * fromUser flag.
     */
    protected void changeConfiguration(Configuration configuration) {
        boolean isLand = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLand && !isInMultiWindowMode()) {
            enterFullScreen();
        } else {
            if (!isVerticalFullScreen) {
                restoreSmallScreen();
            } else {
                enterVerticalFullScreenLayout();
            }

            if (deviceOrientationHelper != null) {
                deviceOrientationHelper.fromUser = false;
            }
        }
    }

    /**
     * 是否全屏|小屏转换 进入多窗模式
     */
    private boolean inMultiWindowMode = false;

    /**
     * Event data must be a HashMap holding a Boolean under "value"; the cast and unboxing throw if
     * it does not.
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_multi_window_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityMultiWindowModeChanged(Event event) {
        inMultiWindowMode = (boolean) ((HashMap) event.data).get("value");
        applyMultiWindowMode();
    }

    /**
     * Makes the same choice as changeConfiguration, but through the public request methods, so the
     * requested orientation is also reset. For example, leaving multi-window while landscape calls
     * goFullScreen.
     */
    protected void applyMultiWindowMode() {
        boolean isLand = isLand();
        if (isLand && !isInMultiWindowMode()) {
            goFullScreen();
        } else {
            if (!isVerticalFullScreen) {
                goSmall();
            } else {
                enterVerticalFullScreen();
            }

            if (deviceOrientationHelper != null) {
                deviceOrientationHelper.fromUser = false;
            }
        }
    }

    /**
     * 进入小屏模式
     */
    private void restoreSmallScreen() {
        //竖屏
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // In multi-window landscape the container is sized to the visible frame; otherwise it gets
        // the 16:9 small size.
        if (isInMultiWindowModeAndLand()) {
            layoutInMultiWindow();
        } else {
            layoutSmallScreen();
        }
        // mMode is set before posting so the sticky event carries the new mode.
        mMode = MODE_SMALL_SCREEN;
        postScreenModeChanged();
    }

    /**
     * 设置小屏布局
     */
    private void layoutSmallScreen() {
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        if (layoutParams == null) {
            Logger2.e(PlayerConstants.TAG_PLAYER, "setSmall with null layoutParams");
            return;
        }
        // The default display width is used, not the parent's width, so the container always spans
        // the whole display.
        int width = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int height = (int) Math.ceil((width * 9) / 16f);
        playerContainer.getLayoutParams().width = width;
        playerContainer.getLayoutParams().height = height;
        playerContainer.requestLayout();
    }

    /**
     * 设置多窗口模式布局
     */
    private void layoutInMultiWindow() {
        if (playerContainer.getLayoutParams() == null) {
            Logger2.e(PlayerConstants.TAG_PLAYER, "setSmall with null layoutParams");
            return;
        }
        int width = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int height = (int) Math.ceil((width * 9) / 16f);

        int frameWidth = 0;
        // Width from the activity's display metrics, compared with the visible frame width to
        // detect the OPPO case below.
        int inMultiWindowsWidth = getWindowWidth();
        if (isInMultiWindowModeAndLand()) {
            int statusHeight = getFrameTop();
            frameWidth = getFrameWidth();
            height = ((WindowManager) playerContainer.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            //oppo hidden status bar
            if (inMultiWindowsWidth - getFrameWidth() > 100 && getDeviceBrand().contains("OPPO")) {
                height = height - getStateBarHeight();
            } else if (mActivity != null) {
                mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                height = height - statusHeight;
            }

            int widthSum = getWindowWidth();
            // A frame as wide as the whole window is halved. For example, a frame and window both
            // 2160 px wide give a container 1080 px wide.
            if (frameWidth == widthSum) {
                frameWidth = widthSum / 2;
            }
            //X20 机型强制视频宽度不小于窗口宽度的一半
            if (getSystemModel().contains("X20")) {
                if (frameWidth < widthSum / 2) {
                    frameWidth = widthSum / 2;
                }
            }
        }
        // In multi-window, a zero frame width (no activity) falls back to the metrics width;
        // outside multi-window the width is MATCH_PARENT.
        playerContainer.getLayoutParams().width = isInMultiWindowMode() ? frameWidth != 0 ? frameWidth : inMultiWindowsWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        playerContainer.getLayoutParams().height = height;
        playerContainer.requestLayout();
    }

    /**
     * Returns the width in pixels from display metrics, or 0 when there is no activity. On API 17
     * and above it reads the activity resources' metrics; below that it reads the default
     * display's metrics.
     */
    private int getWindowWidth() {
        int width = 0;
        if (mActivity != null) {
            DisplayMetrics displayMetrics;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                mActivity.getWindowManager().getDefaultDisplay().getRealSize(point);
                displayMetrics = mActivity.getResources().getDisplayMetrics();
                width = displayMetrics.widthPixels;
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
            }
        }
        return width;
    }

    /**
     * FLAG_FULLSCREEN hides the status bar for landscape full screen, unlike the vertical
     * full-screen layout, which keeps it.
     */
    private void enterFullScreen() {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        layoutFullScreen();
        mMode = MODE_FULL_SCREEN;
        postScreenModeChanged();
    }

    /**
     * 设置全屏布局
     */
    private void layoutFullScreen() {
        // The null check guards the three layout paths, which all log the same message on failure.
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        if (layoutParams == null) {
            Logger2.e(PlayerConstants.TAG_PLAYER, "setSmall with null layoutParams");
            return;
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT is -1, so the comparison below holds for any positive display height. For
        // example, a display 1920 px high leaves the height at 1920 px, not MATCH_PARENT.
        int height = ((WindowManager) playerContainer.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        if (layoutParams.height < height)
            layoutParams.height = height;
        playerContainer.requestLayout();
    }

    /**
     * Assigned once in the constructor from the player context; every layout method resizes it.
     */
    private ViewGroup playerContainer;

    /**
     * Both flags are cleared first so that changeConfiguration picks the small layout.
     */
    @Override
    public void goSmall() {
        isFullScreen = false;
        isVerticalFullScreen = false;
        //强制更新一下布局。等待横竖屏事件
        if (Configuration.ORIENTATION_PORTRAIT == mActivity.getResources().getConfiguration().orientation) {
            changeConfiguration(mActivity.getResources().getConfiguration());
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        deviceOrientationHelper.isFromUser();
    }

    @Override
    public void onFullScreenPlayComplete() {
    }

    /**
     * Same sequence as goSmall, but with isVerticalFullScreen set, so changeConfiguration chooses
     * the vertical full-screen layout in portrait.
     */
    public void enterVerticalFullScreen() {
        isFullScreen = false;
        isVerticalFullScreen = true;
        //强制更新一下布局。等待横竖屏事件
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeConfiguration(mActivity.getResources().getConfiguration());
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        deviceOrientationHelper.isFromUser();
    }

    /**
     * 进入竖屏全屏布局
     */
    private void enterVerticalFullScreenLayout() {
        // The fullscreen flag is cleared, so the status bar stays visible while the container
        // fills the display height.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        layoutFullScreen();
        mMode = MODE_VERTICAL_FULL_SCREEN;
        postScreenModeChanged();
    }

    @Override
    public boolean isFullScreen() {
        // Reports the mode kept by ModeManager for this player context, not this class's
        // isFullScreen field.
        return ModeManager.isFullScreen(mPlayerContext);
    }

    /**
     * 当前模式 小屏
     */
    private static final int MODE_SMALL_SCREEN = 0;
    /**
     * 模式 全屏
     */
    private static final int MODE_FULL_SCREEN = 1;
    /**
     * 竖屏全屏
     */
    private static final int MODE_VERTICAL_FULL_SCREEN = 2;
    /**
     * Current layout mode, one of the three constants above; it is posted by postScreenModeChanged
     * and its values match the integers in screen_mode_change requests.
     */
    private int mMode = MODE_SMALL_SCREEN;

    private void postScreenModeChanged() {
        Event event = new Event();
        event.type = "kubus://player/notification/on_screen_mode_changed";
        event.data = mMode;
        // Posted sticky, so subscribers that register later still receive the latest mode.
        mPlayerContext.getEventBus().postSticky(event);
    }

    /**
     * Called by the orientation helper when the device turns to portrait. It does nothing while
     * the player state is 0, 10 or 11, and otherwise acts after callbackDelay.
     */
    @Override
    public void land2Port() {
        if (mPlayerContext.getPlayer() != null &&
                (mPlayerContext.getPlayer().getCurrentState() == 0
                        || mPlayerContext.getPlayer().getCurrentState() == 10
                        || mPlayerContext.getPlayer().getCurrentState() == 11)
                ) {
            return;
        }
        // Cancels any pending rotation runnable, so a quick back-and-forth turn acts only on the
        // final position.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ModeManager.isLockScreen(mPlayerContext)) {
                    try {
                        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            // From REVERSE_PORTRAIT the switch to PORTRAIT needs no auto-rotate
                            // check. From a landscape request, such as SENSOR_LANDSCAPE in full
                            // screen, it turns only when system auto-rotate is on; otherwise the
                            // locked tip is shown.
                            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                if (isAutoRotationEnabled(mApplication)) {
                                    orientationStateTracker.showUnlockedTip();
                                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else {
                                    orientationStateTracker.showLockedTip();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, callbackDelay);
    }

    @Override
    public void port2Land() {
        if (mPlayerContext.getPlayer() != null &&
                (mPlayerContext.getPlayer().getCurrentState() == 0
                        || mPlayerContext.getPlayer().getCurrentState() == 10
                        || mPlayerContext.getPlayer().getCurrentState() == 11)
                ) {
            return;
        }
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skipped only when the screen is locked and the activity requests
                    // REVERSE_LANDSCAPE, so a locked reverse-landscape screen is not flipped.
                    if (!ModeManager.isLockScreen(mPlayerContext) || mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        int requestedOrientation = mActivity.getRequestedOrientation();
                        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            // From REVERSE_LANDSCAPE or SENSOR_LANDSCAPE the request is fixed to
                            // LANDSCAPE directly. From portrait it depends on the auto-rotate
                            // switch.
                            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                            } else if (isAutoRotationEnabled(mApplication)) {
                                orientationStateTracker.showUnlockedTip();
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            } else {
                                orientationStateTracker.showLockedTip();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.e(PlayerConstants.TAG_ORIENTATION, "port2Land fail");
                }
            }
        }, callbackDelay);
    }

    @Override
    public void reverseLand() {
        if (mPlayerContext.getPlayer() != null &&
                (mPlayerContext.getPlayer().getCurrentState() == 0
                        || mPlayerContext.getPlayer().getCurrentState() == 10
                        || mPlayerContext.getPlayer().getCurrentState() == 11)
                ) {
            return;
        }
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While locked, the request is reset to plain LANDSCAPE whatever the current
                // request is.
                if (ModeManager.isLockScreen(mPlayerContext)) {
                    //锁屏状态
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    int requestedOrientation = mActivity.getRequestedOrientation();
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        // Unlocked, a landscape or sensor-landscape request flips straight to
                        // REVERSE_LANDSCAPE. From portrait the flip needs auto-rotate, otherwise
                        // the locked tip is shown.
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (isAutoRotationEnabled(mApplication)) {
                            orientationStateTracker.showUnlockedTip();
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            orientationStateTracker.showLockedTip();
                        }
                    }
                }
            }
        }, callbackDelay);
    }

    @Override
    public void reversePort() {
        if (mPlayerContext.getPlayer() != null &&
                (mPlayerContext.getPlayer().getCurrentState() == 0
                        || mPlayerContext.getPlayer().getCurrentState() == 10
                        || mPlayerContext.getPlayer().getCurrentState() == 11)
                ) {
            return;
        }
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ModeManager.isLockScreen(mPlayerContext) && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        if (isAutoRotationEnabled(mApplication)) {
                            orientationStateTracker.showUnlockedTip();
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else {
                            orientationStateTracker.showLockedTip();
                        }
                    }
                }
            }
        }, callbackDelay);
    }

    @Override
    public void lockScreen() {
        switch (mActivity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
        }
    }

    @Override
    public void unLockScreen(boolean direct) {
        // With direct set or a landscape screen, sensor landscape is restored. Otherwise only the
        // helper's tracked orientation is set to landscape. onScreenLockStateChange always passes
        // true.
        if (direct || Configuration.ORIENTATION_LANDSCAPE == DeviceUtil2.getScreenOrientation(mActivity)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            deviceOrientationHelper.setCurrentOrientation(DeviceOrientationHelper.DeviceOrientation.ORIENTATION_LANDSCAPE);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Entry point for configuration changes from the activity callback manager; this is where
        // requested orientation changes are finally laid out.
        changeConfiguration(configuration);
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityPause(Event event) {
        // Tells the tip tracker the activity is paused; onActivityResume clears it.
        orientationStateTracker.setOnPause(true);
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityResume(Event event) {
        orientationStateTracker.setOnPause(false);
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        // Stops sensor callbacks, drops pending rotation runnables and unregisters the auto-rotate
        // observer, so nothing touches the activity after it is destroyed.
        deviceOrientationHelper.disableListener();
        delayHandler.removeCallbacksAndMessages(null);
        AppContextHolder.mContext.getContentResolver().unregisterContentObserver(rotationObserver);
    }

    @Override
    public void setOrientationDisable() {
        // Null-guarded like setOrientationEnable; both only switch the helper's sensor listener.
        if (deviceOrientationHelper != null) {
            deviceOrientationHelper.disableListener();
        }
    }

    @Override
    public void setOrientationEnable() {
        if (deviceOrientationHelper != null) {
            deviceOrientationHelper.enableListener();
        }
    }

    @Subscribe(eventType = "kubus://screen/notification/orientation_disable", priority = 1, threadMode = ThreadMode.POSTING)
    public void setOrientationDisable(Event event) {
        setOrientationDisable();
    }

    @Subscribe(eventType = "kubus://screen/notification/orientation_enable", priority = 1, threadMode = ThreadMode.POSTING)
    public void setOrientationEnable(Event event) {
        setOrientationEnable();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockStateChange(Event event) {
        // Event data must be a Boolean. True locks the current landscape side; false unlocks
        // straight to sensor landscape.
        Boolean state = (Boolean) event.data;
        if (state) {
            lockScreen();
        } else {
            unLockScreen(true);
        }
    }

    @Subscribe(eventType = "kubus://player/request/screen_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer mode = (Integer) event.data;
        if (mode == null) {
            return;
        }
        switch (mode) {
            case MODE_FULL_SCREEN:
                if (!ModeManager.isFullScreen(mPlayerContext))
                    goFullScreen();
                break;
            case MODE_SMALL_SCREEN:
                if (!ModeManager.isSmallScreen(mPlayerContext))
                    goSmall();
                break;
            case MODE_VERTICAL_FULL_SCREEN:
                if (!ModeManager.isVerticalFullScreen(mPlayerContext))
                    enterVerticalFullScreen();
                break;
        }
    }

    /**
     * 横竖屏跟随系统开关是否开启
     */
    public static boolean isAutoRotationEnabled(Context context) {
        boolean automaticRotation = false;
        try {
            if (Settings.System.getInt(context.getContentResolver(),
                    "accelerometer_rotation", 0) == 1) {
                automaticRotation = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return automaticRotation;
    }


    /**
     * Device model string, checked by layoutInMultiWindow for "X20".
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Device brand string, checked by layoutInMultiWindow for "OPPO".
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }


    /**
     * Reads the activity's current configuration rather than the requested orientation, so it can
     * differ from a request still pending.
     */
    private boolean isLand() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the top of the window's visible frame, used as a status bar height, or 0 without an
     * activity.
     */
    private int getFrameTop() {
        Rect frame = new Rect();
        int statusHeight = 0;
        if (mActivity != null) {
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusHeight = frame.top;
        }
        return statusHeight;
    }

    /**
     * Looks up the platform's status_bar_height dimension in pixels; returns -1 when it cannot be
     * found.
     */
    private int getStateBarHeight() {
        int stateBarHeight = -1;
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            stateBarHeight = mActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return stateBarHeight;
    }

    /**
     * Holds the last value from the multi-window event, not a live system query; it stays false
     * until the first event.
     */
    public boolean isInMultiWindowMode() {
        return inMultiWindowMode;
    }

    /**
     * Each step is null-guarded, so it returns false rather than throwing when the activity or its
     * resources are missing.
     */
    public boolean isInMultiWindowModeAndLand() {
        return mActivity != null && mActivity.getResources() != null
                && mActivity.getResources().getConfiguration() != null && isInMultiWindowMode()
                && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Width of the window's visible display frame, or 0 without an activity; layoutInMultiWindow
     * treats 0 as "use the window width".
     */
    private int getFrameWidth() {
        Rect frame = new Rect();
        int frameWidth = 0;
        if (mActivity != null) {
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            frameWidth = frame.width();
        }
        return frameWidth;
    }
}
