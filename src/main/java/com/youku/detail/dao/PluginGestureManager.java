/*
 * Turns touches on the player's plugin container into player actions: a pinch switches between the
 * small and full-screen players, vertical drags in the left or right edge strips change window
 * brightness or music volume, horizontal drags seek, a single tap shows or hides the controls, and
 * a double tap plays or pauses. initData installs a touch listener that handles pinch and
 * finger-up itself, then passes each event to a GestureDetector whose inner listener handles taps,
 * scrolls and flings. Both share the scroll state, gesture type and seek position fields, which
 * onDown, finishGesture and cancelGesture reset around each touch. For panorama videos, scrolls
 * and flings go to a PluginGesturePanorama instead. The constructor only loads preferences, so
 * initData must run before any touch arrives.
 */
package com.youku.detail.dao;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.draralor.utils.Util;
import com.youku.detail.api.IActivityInteraction;
import com.youku.detail.plugin.PluginFullScreenPlay;
import com.youku.detail.plugin.PluginSmall;
import com.youku.detail.util.DetailUtils;
import com.youku.pad.R;
import com.youku.player.AudioFocusHelper;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player.util.PreferenceUtil;

public class PluginGestureManager {
    private static final String TAG = PluginGestureManager.class.getSimpleName();

    private Activity mActivity = null;
    private PluginOverlay plugin = null;
    private PluginGestureListener gestureCallback = null;
    private PluginOnTouchListener pluginTouchListener = null;

    private AudioManager mAudioManager = null;
    private boolean pluginTouchConsumed = false;

    private TextView centerTimeView = null;

    private GestureDetector mGestureDetector = null;
    /**
     * A scroll counts as a brightness or volume drag only when |distanceY| is more than 4 times
     * |distanceX|.
     */
    private float verticalScrollRatio = 4;
    /**
     * A scroll counts as a seek drag only when |distanceY| is under a quarter of |distanceX|.
     * Directions between the two ratios start neither gesture.
     */
    private float horizontalScrollRatio = 0.25f;
    /**
     * Stream volume times zoom, so each volume step takes 15 px of vertical scroll. For example,
     * volume 6 starts the level at 90.
     */
    private float volumeLevel = 0;
    /**
     * Kept in 0..maxBrightness and moved one unit per pixel of vertical scroll.
     */
    private float brightnessLevel = 0;

    private final int zoom = 15; // 每一级音量对应的滑动距离倍数

    /**
     * Last volume reported through onVolumeChange. It starts at 0, so the first finishGesture at
     * any nonzero volume reports it.
     */
    private int lastVolume = 0;
    private int maxVolume;
    private final int _zoom = 1;
    private int curBrightness = 0;
    private int maxBrightness = 255;
    /**
     * duration, currentPosition and startPosition are in milliseconds, and -1 means not yet
     * captured for the current drag. seekStep is the milliseconds moved per pixel, recomputed from
     * duration when a drag first captures it.
     */
    private int duration = -1,
            currentPosition = -1,
            startPosition = -1,
            seekStep = 5000,
            gestureType = 0, scrollState = 0; // 手势类型：0、无；1、亮度、声音；2、拖拽进度条；scrollState：0、没有手势；1、滚动类；2、双指缩放
    /**
     * 0 means there is no pinch baseline. The ACTION_MOVE zoom check requires a value above 0.
     */
    private double lastFingerDis = 0; // 上次两点间距离
    private int zoomDirection = 0; // 0-非屏幕放大缩小，1-屏幕放大（小屏-->全屏），2-屏幕缩小（全屏-->小屏）

    private boolean zoomGestureEnabled = true, brightnessGestureEnabled = true, volumeGestureEnabled = true, progressGestureEnabled = true;
    private boolean defaultLandscape = true; // 默认为横屏
    /**
     * Consumed by the first onDown, which flags the user action view's first touch once.
     */
    private boolean pendingFirstShow = true; // 首次按下时通知用户操作界面

    private final IActivityInteraction mActivityInteraction;
    private PluginGesturePanorama panorama;

    /**
     * Stores the collaborators and reads the gesture switches. The detector, audio manager,
     * panorama helper and center time view stay null until initData.
     */
    public PluginGestureManager(Activity context, PluginOverlay plugin,
                                PluginGestureListener gestureCallback, IActivityInteraction interaction
    ) {
        mActivity = context;
        this.plugin = plugin;
        this.gestureCallback = gestureCallback;
        this.mActivityInteraction = interaction;
        loadGestureSettings();
    }

    /**
     * Each switch defaults to true. refreshGestureSettings calls this again, which re-enables any
     * switch that disableGesture turned off if it is stored as true.
     */
    protected void loadGestureSettings() {
        brightnessGestureEnabled = PreferenceUtil.getPreferenceBoolean(
                "isHaveBrightGesture", true);
        volumeGestureEnabled = PreferenceUtil.getPreferenceBoolean(
                "isHaveVolumeGesture", true);
        progressGestureEnabled = PreferenceUtil.getPreferenceBoolean(
                "isHaveProgressGesture", true);
        zoomGestureEnabled = PreferenceUtil.getPreferenceBoolean(
                "isHaveZoomGesture", true);
    }

    /**
     * Builds everything that touch handling reads, takes the starting volume and brightness, and
     * installs the container's touch listener. Call it once before touches, and before the
     * panorama methods that use panorama without a null check.
     */
    public void initData() {
        mGestureDetector = new GestureDetector(mActivity, new GestureListener());
        mAudioManager = AudioFocusHelper.getAudioManager(mActivity);
        // An invalid audio mode is replaced with MODE_NORMAL before the stream volume is read or
        // set.
        if (mAudioManager != null && mAudioManager.getMode() == AudioManager.MODE_INVALID) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        panorama = new PluginGesturePanorama(mActivity, plugin.mMediaPlayerDelegate);
        centerTimeView = (TextView) gestureCallback.getPluginContainer().findViewById(R.id.play_controller_center_time);

        // Window brightness is a 0..1 fraction scaled to 0..255, e.g. 0.4 gives 102. When the
        // window follows the system it is negative, so the system setting is used, defaulting to
        // 255.
        float playBrightness = mActivity.getWindow().getAttributes().screenBrightness * maxBrightness;
        curBrightness = (int) (playBrightness <= 0 ? Settings.System.getInt(mActivity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, maxBrightness)
                : playBrightness);

        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeLevel = curVolume * zoom;

        brightnessLevel = curBrightness;

        // The listener returns the detector's result, so its onDown returning true keeps the down
        // event consumed and later moves keep arriving.
        gestureCallback.getPluginContainer().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a screenshot or fragment is showing, every event is swallowed with true,
                // and neither pinch handling nor the detector runs.
                if (!isScreenshotShowing() && !isAnyFragmentShowing()) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Finishing happens before gestureType is cleared, because
                            // finishGesture checks gestureType == 2 to decide whether to seek.
                            finishGesture();
                            gestureType = 0;
                            scrollState = 0;
                            lastFingerDis = 0;
                            zoomDirection = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Pinch applies only after ACTION_POINTER_DOWN set scrollState to 2
                            // and recorded a baseline distance.
                            if (scrollState == 2
                                    && defaultLandscape
                                    && lastFingerDis > 0
                                    && !isLockScreen() && zoomGestureEnabled
                            ) {
                                double mov = distanceBetweenFingers(event);
                                // The direction is whether the fingers are now farther apart than
                                // at the baseline, which is not updated while moving.
                                if (mov > lastFingerDis) {
                                    zoomDirection = 1;
                                } else {
                                    zoomDirection = 2;
                                }
                                if (zoomDirection == 1
                                        && plugin instanceof PluginSmall) {
                                    // 屏幕放大（小屏-->全屏）
                                    boolean canCut = Math.abs(mov - lastFingerDis) >= (plugin.getHeight() / 4);
                                    if (!PluginFullScreenDlnaOpreate.dlnaActive
                                            && canCut
                                            && plugin.mMediaPlayerDelegate != null
                                            && !plugin.mMediaPlayerDelegate.isFullScreen
                                            && plugin.mMediaPlayerDelegate.canSwitchScreenMode()
                                            ) {
                                        plugin.mMediaPlayerDelegate.goFullScreen();
                                        lastFingerDis = 0;
                                        zoomDirection = 0;
                                        // Clearing the baseline stops further switches in this
                                        // touch. Returning true skips the plugin listener and
                                        // detector for this event.
                                        return true;
                                    }
                                } else if (zoomDirection == 2
                                        && plugin instanceof PluginFullScreenPlay) {
                                    // 屏幕缩小（全屏-->小屏）
                                    boolean canCut = Math.abs(mov - lastFingerDis) >= (plugin
                                            .getHeight() / 6);
                                    if (!PluginFullScreenDlnaOpreate.dlnaActive
                                            && canCut
                                            && plugin.mMediaPlayerDelegate != null
                                            && plugin.mMediaPlayerDelegate.isFullScreen
                                            && (!DetailUtils.isFullScreenOnly(plugin) || Util
                                            .isWifi())
                                            && !mActivityInteraction.isLivePad()
                                            && plugin.mMediaPlayerDelegate.canSwitchScreenMode()
                                            ) {
                                        plugin.mMediaPlayerDelegate.goSmall();
                                        lastFingerDis = 0;
                                        zoomDirection = 0;
                                        return true;
                                    } else if (DetailUtils.isFullScreenOnly(plugin)
                                            && !Util.isWifi() && canCut) {
                                        ((PluginFullScreenPlay) plugin).getActivity().goBack();
                                        lastFingerDis = 0;
                                        zoomDirection = 0;
                                        return true;
                                    }
                                }
                            }
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            // 当触点离开屏幕，但是屏幕上还有触点(手指)
                            if (event.getPointerCount() == 2) {
                                lastFingerDis = 0;
                                zoomDirection = 0;
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
                            if (scrollState != 1 && event.getPointerCount() == 2) {
                                defaultLandscape = true;
                                scrollState = 2;
                                lastFingerDis = distanceBetweenFingers(event);
                            }
                            break;
                    }
                    // This runs before the detector so that pluginTouchConsumed is current when
                    // onSingleTapConfirmed reads it.
                    if (pluginTouchListener != null) {
                        pluginTouchConsumed = false;
                        pluginTouchConsumed = pluginTouchListener
                                .onPluginTouchEvent(event);
                    }

                    return mGestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    /**
     * The seek happens only after a horizontal drag that actually moved the position, outside ads
     * and after the first load. Volume reporting and cleanup run on every finger-up.
     */
    private void finishGesture() { // 手指抬起时结束手势
        if (!plugin.mMediaPlayerDelegate.isADShowing
                && gestureCallback.isFirstLoaded()
                && Math.abs(currentPosition - startPosition) > 0
                && gestureType == 2
                ) {
            if (centerTimeView != null) {
                centerTimeView.setVisibility(View.GONE);
            }
            // The drag's start and end are stored on the track before the host is asked to seek.
            plugin.mMediaPlayerDelegate.getTrack().setDragStartTime(startPosition);
            plugin.mMediaPlayerDelegate.getTrack().setDragEndTime(currentPosition);
            gestureCallback.seekBottomProgress();
        }
        panorama.resetData();

        // Picks up volume changes made by the drag and reports the raw level only when it differs
        // from the last one reported.
        int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (vol != lastVolume) {
            lastVolume = vol;
            gestureCallback.onVolumeChange(vol);
        }
        gestureCallback.endGensture();
        // Setting these to -1 makes the next seek drag re-read the duration and position.
        currentPosition = -1;
        duration = -1;
        startPosition = -1;
    }

    /**
     * Abandons the gesture without seeking. Unlike finishGesture, it also clears scrollState and
     * gestureType itself.
     */
    public void cancelGesture() {
        if (centerTimeView != null) {
            centerTimeView.setVisibility(View.GONE);
        }
        gestureCallback.endGensture();
        if (gestureType == 2) {
            if (gestureCallback != null) {
                gestureCallback.hideBottomProgress();
            }
        }
        scrollState = 0;
        gestureType = 0;
        currentPosition = -1;
        duration = -1;
        startPosition = -1;
    }

    /**
     * The volume strip sits at the right edge of the container with this width.
     */
    private int getVolumeGestureWidth() {
        return (int) mActivity.getResources().getDimension(
                R.dimen.gesture_width);
    }

    /**
     * Same dimension as the volume strip, measured from the left edge.
     */
    private int getBrightnessGestureWidth() {
        return (int) mActivity.getResources().getDimension(
                R.dimen.gesture_width);
    }

    /**
     * Shows the drag target as center text with a forward or rewind icon, a seek thumbnail and the
     * bottom progress. Nothing is shown during ads or before videoInfo exists.
     */
    private void showSeekProgress(int currentpos, boolean isForward, int percent) {
        if (plugin == null || plugin != null && plugin.mMediaPlayerDelegate == null) return;

        if (!plugin.mMediaPlayerDelegate.isADShowing && plugin.mMediaPlayerDelegate.videoInfo != null) {
            mActivityInteraction.hideBufferingView();

            // Clamps the shown time to zero.
            if (currentpos < 0) {
                currentpos = 0;
            }

            // Text reads "current/total", both formatted by DetailUtils.formatTime.
            String center_time = DetailUtils.formatTime(currentpos) + "/" + DetailUtils
                    .formatTime(plugin.mMediaPlayerDelegate.videoInfo.getDurationMills());
            if (centerTimeView != null) {
                centerTimeView.setVisibility(View.VISIBLE);
                if (isForward) {
                    centerTimeView.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.play_gesture_forward, 0, 0);
                } else {
                    centerTimeView
                            .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.play_gesture_rewind, 0, 0);
                }
                centerTimeView.setText(center_time);
            }

            gestureCallback.showCenterSildeTimeProgress(DetailUtils.formatTime(currentpos), isForward,
                    percent);

            // The thumbnail takes seconds by integer division, e.g. 125400 ms gives 125.
            gestureCallback.showSeekThumbnailView(currentpos / 1000);

            // The bottom progress uses the field currentPosition, which the caller has already
            // clamped to 0..duration.
            if (plugin instanceof PluginSmall) {
                // 小屏时更新底部进度
                ((PluginSmall) plugin).getPluginSmallBottomView().setCurrentPosition(currentPosition, true);
                ((PluginSmall) plugin).getPluginUserAction().hide();
            } else {
                gestureCallback.showBottomProgress(currentPosition);
                if (plugin instanceof PluginFullScreenPlay) {
                    ((PluginFullScreenPlay) plugin).getSeekBar().setFocusable(true);
                }
            }
        }
    }

    /**
     * Receives the events that initData's touch listener passes to the GestureDetector. It shares
     * the manager's gesture fields and reads pluginTouchConsumed set just before.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // When the host closes a third-page view, the tap does only that.
            if (gestureCallback.hideFuncViewWithThirdPage()) {
                return super.onSingleTapConfirmed(e);
            } else {
                if (gestureCallback.getPluginUserAction() != null) {
                    // 屏幕点击显示或隐藏用户操作界面
                    if (pluginTouchConsumed) {
                        if (gestureCallback.getPluginUserAction().isShowing() && !PluginFullScreenDlnaOpreate.dlnaActive) {
                            gestureCallback.getPluginUserAction().hide();
                        }
                    } else {
                        gestureCallback.getPluginUserAction().toggleShow();
                    }
                }
                gestureCallback.hideRightSeriesView();
                gestureCallback.guideNext();
                return super.onSingleTapConfirmed(e);
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are ignored while locked or while a screenshot shows.
            if (isLockScreen() || isScreenshotShowing()) { // LockScreen or screenshot is showing
                return false;
            }

            boolean consume = false;
            // Play/pause toggles only outside ads, after the first load and while
            // PluginFullScreenDlnaOpreate.dlnaActive is false. Otherwise the default handling
            // applies.
            if (!plugin.mMediaPlayerDelegate.isADShowing && gestureCallback.isFirstLoaded() && !PluginFullScreenDlnaOpreate.dlnaActive) {
                gestureCallback.doClickPlayPauseBtn();
                gestureCallback.onDoubleTap();
                consume = true;
            } else {
                return super.onDoubleTap(e);
            }
            return consume;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean consume = false;
            // Panorama flings forward their velocities to the panorama helper and report not
            // consumed.
            if (isPanoramaVideo()) {
                panorama.panGuesture(3, velocityX, velocityY);
            } else {
                consume = super.onFling(e1, e2, velocityX, velocityY);
            }
            return consume;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch starts with no scroll claim.
            scrollState = 0;

            // 更新音量参数
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeLevel = curVolume * zoom;
            // 更新亮度参数
            float playBrightness = mActivity.getWindow().getAttributes().screenBrightness * maxBrightness;
            brightnessLevel = playBrightness <= 0 ? Settings.System.getInt(mActivity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, maxBrightness)
                    : playBrightness;

            if(pendingFirstShow){
                gestureCallback.getPluginUserAction().setFirstTouch(true);
                pendingFirstShow = false;
            }

            gestureCallback.hideInteractPointWebView();

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean consume = false;

            // Panorama drags skip the lock and screenshot checks and move the view.
            if (isPanoramaVideo()) {
                doPanoramaOperate(e1, e2, distanceX, distanceY);
            } else {
                if (isLockScreen() || isScreenshotShowing()) {
                    return consume;
                }

                // A touch already pinching or seeking never becomes a vertical drag. Once here,
                // gestureType 1 blocks seeking until finger-up, even when the drag is in the
                // middle and matches neither strip.
                if (scrollState != 2 && gestureType != 2 && Math.abs(distanceY) > verticalScrollRatio * Math.abs(distanceX)) {
                    // 音量、亮度手势引入
                    gestureType = 1;
                    scrollState = 1;

                    // The left strip is checked first and controls brightness. Volume applies only
                    // in the right strip.
                    if (brightnessGestureEnabled && !PluginFullScreenDlnaOpreate.dlnaActive && e2.getX() < getBrightnessGestureWidth()) {
                        // 调节亮度
                        float oldBrightnessLevel = brightnessLevel;
                        // distanceY is the previous position minus the current one, so moving up
                        // brightens. For example, a level of 100 with an upward step of 20 becomes
                        // 120.
                        brightnessLevel = brightnessLevel + distanceY;
                        if (brightnessLevel < 0) {
                            brightnessLevel = 0;
                        }
                        if (brightnessLevel > maxBrightness) {
                            brightnessLevel = maxBrightness;
                        }
                        if (brightnessLevel >= 0
                                && brightnessLevel <= maxBrightness) {
                            mActivityInteraction.hideBufferingView();

                            int iTBrightness = (int) brightnessLevel;
                            int oldBrightness = (int) oldBrightnessLevel;
                            // 对设定的值做处理
                            float FLightValue = (float) iTBrightness / maxBrightness;
                            if (FLightValue > 1) {
                                FLightValue = 1f;
                            }
                            if (FLightValue < 0.1) {
                                FLightValue = 0.1f;
                            }
                            // The window is updated only when the whole-number level changes.
                            if (iTBrightness != oldBrightness) {
                                WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
                                lpa.screenBrightness = FLightValue;
                                mActivity.getWindow().setAttributes(lpa);
                            }
                            gestureCallback.updateBrightBar((int) (FLightValue * 100));
                            gestureCallback.getPluginUserAction().hide();
                        }
                    } else if (volumeGestureEnabled && e2.getX() > (gestureCallback.getPluginContainer().getWidth() - getVolumeGestureWidth())) {
                        float oldVolumeLevel = volumeLevel;
                        // Upward scroll raises the level, capped at maxVolume * 15. With maxVolume
                        // 15 the range is 0..225.
                        volumeLevel = volumeLevel + distanceY * _zoom;
                        if (volumeLevel < 0) {
                            volumeLevel = 0;
                        }

                        if (volumeLevel > maxVolume * zoom) {
                            volumeLevel = maxVolume * zoom;
                        }

                        mActivityInteraction.hideBufferingView();

                        // The integer division turns the level into a volume step, e.g. 120 / 15 =
                        // 8. The stream is set only when the step changes, with flags 0, so no
                        // system volume UI appears.
                        int iTLevel = (int) (volumeLevel / zoom);
                        int oldLevel = (int) (oldVolumeLevel / zoom);
                        if (iTLevel != oldLevel) {
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iTLevel, 0);
                        }

                        // 显示音量提示信息
                        int soundVolume = (int) (((double) iTLevel / maxVolume) * 100);
                        gestureCallback.showVolume(soundVolume);
                        gestureCallback.getPluginUserAction().hide();
                    }

                } else if (!PluginFullScreenDlnaOpreate.dlnaActive
                        && !mActivityInteraction.isPlayLive() && progressGestureEnabled && scrollState != 2 && gestureType != 1
                        && Math.abs(distanceY) < horizontalScrollRatio * Math.abs(distanceX)) {
                    // 视频进度条拖拽--手势引入
                    gestureType = 2;
                    scrollState = 1;

                    if (!plugin.mMediaPlayerDelegate.isADShowing && gestureCallback.isFirstLoaded()) {
                        if (duration < 0) {
                            if (plugin.mMediaPlayerDelegate.videoInfo != null) {
                                duration = plugin.mMediaPlayerDelegate.videoInfo.getDurationMills();
                                // Milliseconds per pixel: a 600000 ms video on a 1200 px container
                                // gives 600000 / 1200 / 4 = 125. Without videoInfo, the drag is
                                // ignored.
                                seekStep = duration / gestureCallback.getPluginContainer().getWidth() / 4;
                            } else return consume;
                        }
                        // The start position is captured once per drag and kept until
                        // finishGesture or cancelGesture resets it.
                        if (currentPosition < 0) {
                            currentPosition = plugin.mMediaPlayerDelegate.getCurrentPosition();
                            startPosition = currentPosition;
                        }
                        if (duration >= 0 && currentPosition >= 0) {
                            // distanceX is negative when the finger moves right, so right seeks
                            // forward. For example, -20 px at 125 ms/px adds 2500 ms.
                            currentPosition = (int) (currentPosition - seekStep * distanceX);
                            if (currentPosition < 0) {
                                currentPosition = 0;
                            } else if (currentPosition > duration) {
                                currentPosition = duration;
                            }

                            // The position as a percent of the duration, e.g. 150000 of 600000
                            // gives 25.
                            int progreParam = (int) (((double) currentPosition / duration) * 100);
                            // Progress is shown only once the position differs from the start. The
                            // direction is forward when it lies past the start.
                            if (duration > 0 && (Math.abs(currentPosition - startPosition) > 0)) {
                                showSeekProgress(currentPosition, currentPosition - startPosition <= 0 ? false : true, progreParam);
                            }
                        }
                    }
                }
            }
            return consume;
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1. Callers reach it only with two pointers
     * down.
     */
    private double distanceBetweenFingers(MotionEvent event) {
        // 计算手指之间的距离
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        double distance = Math.sqrt(disX * disX + disY * disY);
        return distance;
    }

    /**
     * The gyroscope is registered only for panorama videos, and only when real playback starts.
     * onPause unregisters it.
     */
    public void onRealVideoStart() {
        if (isPanoramaVideo()) {
            panorama.registerGyroscopeSensor();
        }
    }

    public void onPause() {
        if (isPanoramaVideo()) {
            panorama.unRegisterGyroscopeSensor();
        }
    }

    /**
     * Uses panorama directly, so initData must have run.
     */
    public void quitGyroscopeReaderThread(boolean quitNow) {
        panorama.quitGyroscopeReaderThread(quitNow);
    }

    /**
     * 判断是否为全景视频
     */
    public boolean isPanoramaVideo() {
        boolean isPanorama = false;

        if (plugin != null
                && plugin.mMediaPlayerDelegate != null
                && plugin.mMediaPlayerDelegate.videoInfo != null
                ) {
            isPanorama = plugin.mMediaPlayerDelegate.videoInfo.isPanorama();
        }

        return isPanorama;
    }

    /**
     * Does nothing for non-panorama videos or before initData.
     */
    public void resetVRState() {
        if (isPanoramaVideo()) {
            if (panorama != null) {
                panorama.resetVRState();
            }
        }
    }

    public void resetVRMainPerspective(boolean left) {
        if (isPanoramaVideo()) {
            if (panorama != null) {
                panorama.resetVRMainPerspective(left);
            }
        }
    }

    /**
     * The listener is dropped if called before initData has created the panorama helper.
     */
    public void setVRPerspectiveListener(PluginGesturePanorama.OnVRPerspectiveUpdatedListener listener) {
        if (panorama != null) {
            panorama.setOnVRPerspectiveUpdatedListener(listener);
        }
    }

    /**
     * Performs the same panorama test as isPanoramaVideo, written inline.
     */
    public void resetPanoramic() {
        if (plugin != null
                && plugin.mMediaPlayerDelegate != null
                && plugin.mMediaPlayerDelegate.videoInfo != null
                && plugin.mMediaPlayerDelegate.videoInfo.isPanorama()
                ) {
            if (panorama != null) {
                panorama.resetPanoramic();
            }
        }
    }

    /**
     * Scroll distances go to the panorama helper with code 2. Flings use code 3 with velocities
     * instead.
     */
    private void doPanoramaOperate(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        panorama.panGuesture(2, distanceX, distanceY);
    }

    public void refreshGestureSettings() {
        loadGestureSettings();
    }

    /**
     * Turns off pinch, brightness, volume and seek gestures. Taps, double taps and panorama drags
     * still work. A later refreshGestureSettings can turn the switches back on.
     */
    public void disableGesture() {
        brightnessGestureEnabled = false;
        progressGestureEnabled = false;
        volumeGestureEnabled = false;
        zoomGestureEnabled = false;
    }

    /**
     * 锁屏
     */
    private boolean isLockScreen() {
        // The lock state is read through DetailUtils from the player delegate.
        return DetailUtils.isLockScreen(plugin.mMediaPlayerDelegate);
    }

    /**
     * 截图
     */
    private boolean isScreenshotShowing() {
        if (plugin == null) return false;
        // Only a full-screen plugin can report a screenshot, either while it is being drawn for
        // sharing or while it is shown.
        return plugin instanceof PluginFullScreenPlay && (((PluginFullScreenPlay) plugin).isDrawingScreenshotShare || ((PluginFullScreenPlay) plugin).isScreenShotShow());
    }

    private boolean isAnyFragmentShowing() {
        if (plugin == null) return false;
        // Both plugin types are asked about open fragments. Any other plugin type yields false.
        return plugin instanceof PluginFullScreenPlay && ((PluginFullScreenPlay) plugin).isAnyFragmentShowing() || plugin instanceof PluginSmall && ((PluginSmall) plugin).isAnyFragmentShowing();
    }

    /**
     * The listener's result on each event decides whether a later single tap only hides the
     * controls or toggles them.
     */
    public void setPluginTouchListener(PluginOnTouchListener listener) {
        pluginTouchListener = listener;
    }

    /**
     * Callbacks that the hosting plugin implements. The manager uses them to draw feedback, seek
     * and reach the container and user action views.
     */
    public interface PluginGestureListener {

        /**
         * Receives the raw music stream level from finishGesture, not a percent.
         */
        public void onVolumeChange(int volume);

        // 指定进度播放
        public void seekBottomProgress();

        /**
         * 快进拖动
         */
        public void showCenterSildeTimeProgress(String seekTime, boolean isForward, int percent);

        public void showCenterSildeTime(String seekTime, boolean isForward);

        /**
         * 更新底部进度条进度
         */
        public void showBottomProgress(int time);

        /**
         * 隐藏底部进度条
         */
        public void hideBottomProgress();

        /**
         * 显示拖动位置的缩略图
         *
         * @param time 拖动位置（秒）
         */
        public void showSeekThumbnailView(int time);

        /**
         * 更新亮度控件
         */
        public void updateBrightBar(int percent);

        /**
         * 显示音量信息
         */
        public void showVolume(int percent);

        /**
         * Called at the end of every finishGesture and cancelGesture.
         */
        public void endGensture();

        public void hideFuncView();

        public void hideRightSeriesView();

        public Handler getPluginHandler();

        public PluginUserAction getPluginUserAction();

        public void doClickPlayPauseBtn();

        public void onDoubleTap();

        public void hideInteractPointWebView();

        public View getPluginContainer();

        public void hideBufferingView();

        public void guideNext();

        public boolean isFirstLoaded(); // 首次loading状态完成(seek能用)

        public boolean hideFuncViewWithThirdPage();
    }

    public interface PluginOnTouchListener {
        /**
         * Returning true marks the touch as consumed by the plugin for the tap handling in
         * onSingleTapConfirmed.
         */
        public boolean onPluginTouchEvent(MotionEvent event);
    }
}
