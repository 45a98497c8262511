/*
 * Runs the player's screenshot feature: a single-frame image capture with a share panel, and a
 * clip recording whose results are read back as the task's basePath plus ".mp4" or ".gif" for
 * upload, local saving or GIF editing. Event-bus subscribers decide when the entry buttons are
 * visible and release player events while a capture panel is open. A recording starts in
 * onClickScreenShotBtn, which builds a ShotTask, begins multi-frame capture and moves the video
 * view into the recording panel. The player listener, position updates and finish, cancel or error
 * paths then read and update that task until stopScreenShot restores the video view and schedules
 * cache cleanup. File copies, downloads and native finish calls run on a private HandlerThread and
 * post results to the main handler, which owns fields such as waterMarkInfo, shareInProgress and
 * cacheCleaning.
 */
package com.youku.player2.plugin.screenshot2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.orange.util.MD5Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.android.config.DebugConfig;
import com.youku.common.SDCardManager;
import com.youku.common.TipsHelper;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.PermissionUtil;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.network.FeedbackUrlHelper;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.player.ad.AdState;
import com.youku.player.base.PermissionCompatActivity;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.plugin.screenshot2.dialog.UploadQuitAlertDialog;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.M3u8DataSourceProcessor;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoSegment;
import com.youku.playerservice.data.VideoStream;
import com.youku.service.network.AppUtils;
import com.youku.uplayer.FileUtils;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.usercenter.passport.api.IPassportListener;
import com.youku.usercenter.passport.api.Passport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the listener for the image share panel, the entry view and the recording panel, so
 * clicks in those views arrive here as the onXxx callbacks below. imageRecView and videoRecView
 * being non-null is what the event handlers test to know a capture panel is open.
 */
public class ScreenShotOptPlugin extends AbsPlugin implements ScreenShotOptImageRECView.ImageOptListener, ScreenShotOptView.OptListener, ScreenShotVideoAndGIFVIew.RecOptListener {
    /**
     * Slot of the video view inside its parent, saved just before the view is moved into the
     * recording panel; stopScreenShot re-adds the view at this index with videoLayoutParams.
     */
    private int videoViewIndex;
    private ScreenShotOptImageRECView imageRecView;
    private ConnectivityReceiver connectivityReceiver;
    private ViewGroup videoParent;
    /**
     * Set by the quality-change notification and cleared on success, smooth-change failure, real
     * video start or release; while true a new recording is refused with a tip.
     */
    private boolean qualityChanging;
    private PlayerData videoUrlInfo;
    /**
     * Set in onPlayerDestroy; afterwards hasInternet returns false without registering a receiver,
     * so no receiver is registered after the one in onPlayerDestroy has been removed.
     */
    private boolean mIsDestroy;
    /**
     * Updated from the sticky ad-state event; while it is MIDAD the recording button is hidden by
     * both showScreenShotEntry and updateScreenShotButton.
     */
    private AdState adState = AdState.INITIALIZE;
    /**
     * Playback speed in effect when a recording starts; the recording forces speed 1.0 and
     * stopScreenShot puts this value back.
     */
    private double savedPlaySpeed = 1.0d;
    /**
     * Whether playback was running when an image was captured; closeImageShot restarts the player
     * only when this is true, and it is reset on player start and on close.
     */
    private boolean wasPlayingBeforeShot = false;
    private IPassportListener passportListener;
    /**
     * Priority 10 is the value of Process.THREAD_PRIORITY_BACKGROUND. The thread is started in the
     * constructor and quit by quitWorkThreadDelayed after the player is destroyed.
     */
    private HandlerThread mWorkThread = new HandlerThread("screenshot", 10);
    private Player mPlayer;
    private PlayerContext mPlayerContext;
    private ScreenShotVideoAndGIFVIew videoRecView;
    private ViewGroup.LayoutParams videoLayoutParams;
    private VideoUploadHelp uploadHelper;
    private ScreenShotOptView screenShotView;
    /**
     * The recording in progress; created in startVideoShot and set to null in stopScreenShot, so
     * callbacks that arrive later must check it.
     */
    private ShotTask currentTask;
    /**
     * Cached connectivity state, seeded on the first hasInternet call and refreshed by
     * ConnectivityReceiver broadcasts.
     */
    private boolean networkConnected;
    /**
     * Even output size computed in startVideoShot; finishVideoShot passes it to getCropRect so the
     * crop rectangle is expressed in output pixels.
     */
    private int shotOutWidth, shotOutHeight;
    private Handler mMainHandler;
    private Handler mWorkHandler;
    /**
     * Downloaded watermark image and its decoded size; written only from runnables posted to the
     * main handler and used by finishVideoShot, while finishGifShot uses the bundled images
     * instead.
     */
    private WaterMarkInfo waterMarkInfo;
    /**
     * Feature switch read from the CMS config; stays true unless the config explicitly carries
     * videoCutSwitch, and gates both the recording button and the click handler.
     */
    private boolean videoCutSwitch = true;
    /**
     * True from the moment stopScreenShot schedules cache deletion until the worker has finished
     * it, so a new recording cannot create files in .cutCache while they are being deleted.
     */
    private boolean cacheCleaning = false;
    /**
     * True while cancelShareShot's native end call is queued or running on the worker;
     * allowClickFinish reports false meanwhile.
     */
    private boolean shareInProgress = false;
    /**
     * Raised for 800 ms after finishVideoShot returns a positive result; allowClickBack returns
     * its negation.
     */
    private boolean backBlocked = false;

    /**
     * Builds the worker and main handlers before anything that uses them: the entry view receives
     * both, prepareWaterMarks posts to the worker, and later callbacks post to both. The instance
     * is registered on the event bus and with Passport here, and both are undone in
     * onPlayerDestroy.
     */
    public ScreenShotOptPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        // The thread must be started before getLooper, which waits until the started thread has
        // prepared its looper.
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        // The no-argument Handler binds to the looper of the constructing thread; every runnable
        // that updates plugin fields from worker results is posted through it.
        mMainHandler = new Handler();
        mPlayerContext = playerContext;
        mPlayer = mPlayerContext.getPlayer();
        screenShotView = new ScreenShotOptView(mPlayerContext, mPlayerContext.getLayerManager(), getLayerId(), mMainHandler, mWorkHandler);
        screenShotView.setOptListener(this);

        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;

        // Only onUserLogin does work: when the share panel is showing and an upload helper exists
        // (onScreenShotFinished creates one without activating it for a logged-out user), the
        // upload is started now that the user has logged in.
        passportListener = new IPassportListener() {
            @Override
            public void onUserLogin() {
                if (null != videoRecView && videoRecView.isSharePanelShown() && uploadHelper != null) {
                    videoRecView.onUploadStart();
                    uploadHelper.setActive(hasInternet());
                }
            }

            @Override
            public void onTokenRefreshed(String newToken) {
            }

            @Override
            public void onCookieRefreshed(String cookieStr) {
            }

            @Override
            public void onUserLogout() {
            }

            @Override
            public void onExpireLogout() {

            }
        };
        Passport.registerListener(passportListener);
        prepareWaterMarks();
    }

    /**
     * Copies the two bundled watermark images from assets into the app's files directory so
     * finishGifShot can pass a real file path to the player. Each copy runs on the worker only if
     * the file is missing at call time; a non-zero return from assetToFile deletes the file so a
     * partial copy is not treated as present on the next start. Exceptions are swallowed, leaving
     * the GIF without that watermark.
     */
    private void prepareWaterMarks() {
        try {
            final File dir = getDefaultWaterMarkDir();
            final File wmFile1 = new File(dir, "exclusive_water_mark.png");
            // The existence check runs on the calling thread; only the directory creation and
            // asset copy are moved to the worker.
            if (!wmFile1.exists()) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wmFile1.getParentFile() != null && !wmFile1.getParentFile().exists()) {
                                wmFile1.getParentFile().mkdirs();
                            }
                            // A return of 0 is treated as success; any other value removes the
                            // target file.
                            int r = FileUtils.assetToFile(mPlayerContext.getContext(), "exclusive_water_mark.png", wmFile1);
                            if (r != 0) {
                                wmFile1.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            final File wmFile2 = new File(dir, "water_mark.png");
            if (!wmFile2.exists()) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wmFile2.getParentFile() != null && !wmFile2.getParentFile().exists()) {
                                wmFile2.mkdirs();
                            }
                            int r = FileUtils.assetToFile(mPlayerContext.getContext(), "water_mark.png", wmFile2);
                            if (r != 0) {
                                wmFile2.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Lazily registers a CONNECTIVITY_CHANGE receiver on the first call and seeds networkConnected
     * from AppUtils.hasInternet; later calls return the cached value kept current by the receiver.
     * It returns false after destruction or when there is no player context, and the receiver is
     * unregistered only in onPlayerDestroy.
     */
    @Override
    public boolean hasInternet() {
        if (!mIsDestroy && mPlayerContext != null) {
            // A null receiver means nothing is registered yet; the check keeps the receiver from
            // being registered twice.
            if (null == connectivityReceiver) {
                connectivityReceiver = new ConnectivityReceiver();
                boolean network_connected = AppUtils.hasInternet();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                networkConnected = network_connected;
                mPlayerContext.getContext().registerReceiver(connectivityReceiver, intentFilter);
            }
            return networkConnected;
        }
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_change_quality", threadMode = ThreadMode.POSTING)
    public void onChangeVideoQuality(Event event) {
        qualityChanging = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", threadMode = ThreadMode.POSTING, priority = 1)
    public void onQualityChangeSuccess(Event event) {
        qualityChanging = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_smooth_change_fail", threadMode = ThreadMode.POSTING, priority = 1)
    public void onQualityChangeFail(Event event) {
        qualityChanging = false;
    }

    /**
     * Playback restarting after a quality switch or new request clears the switching flag and asks
     * the recording panel to re-apply its mute and crop settings to the fresh video output.
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 0)
    public void onRealVideoStart(Event event) {
        qualityChanging = false;
        if (null != videoRecView) {
            videoRecView.muteForGif();
            videoRecView.applyVideoCrop();
        }
    }

    /**
     * With priority 10 this handler sees the show-controls request early; while either capture
     * panel is open it releases the request and posts a sticky "controls hidden" notification in
     * its place.
     */
    @Subscribe(eventType = "kubus://player/request/show_control", threadMode = ThreadMode.POSTING, priority = 10)
    public void showControl(Event event) {
        if (null != imageRecView || null != videoRecView) {
            mPlayerContext.getEventBus().release(event);
            hideControl();
        }
    }

    /**
     * The notification is sticky, so getStickyEvent readers such as onScreenModeChangeListener see
     * the hidden state later even though they did not receive this post.
     */
    public void hideControl() {
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = false;
        mPlayerContext.getEventBus().postSticky(event);
    }

    @Subscribe(eventType = "kubus://player/request/show_control_continue", threadMode = ThreadMode.POSTING, priority = 1)
    public void showControlContinue(Event event) {

    }

    @Subscribe(eventType = "show_interests_view", threadMode = ThreadMode.POSTING, priority = 1)
    public void showInterestsView(Event event) {

    }

    /**
     * Moving to the next video ends any recording and closes any image panel, since both refer to
     * the current video.
     */
    @Subscribe(eventType = "kubus://player/request/play_next", threadMode = ThreadMode.POSTING, priority = 1)
    public void playerNext(Event event) {
        if (null != videoRecView) {
            stopScreenShot();
        }
        if (null != imageRecView) {
            hideImageShot();
        }
    }

    /**
     * Shows or hides the entry together with the player controls. When no panel is open, or the
     * controls are hiding, the entry follows the event unless current quality is 9 or the player
     * is in DLNA or lock-screen mode. While a panel is open and controls are being shown, the
     * event is released instead.
     */
    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", threadMode = ThreadMode.POSTING, priority = 990)
    public void onControlShowChange(Event event) {
        boolean isShow = (boolean) event.data;

        // Example: with imageRecView open and data true, the else branch releases the event; with
        // data false the hide path runs, but hideScreenShotEntry itself does nothing while a panel
        // is open.
        if ((null == imageRecView && null == videoRecView) || !isShow) {
            if (mPlayer.getVideoInfo().getCurrentQuality() != 9) {
                if (ModeManager.isDlna(mPlayerContext) || ModeManager.isLockScreen(mPlayerContext)) {
                } else {
                    if (isShow) {
                        showScreenShotEntry();
                    } else {
                        hideScreenShotEntry();
                    }
                }
            }
        } else {
            mPlayerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = "kubus://audio/request/response_lock_play_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onAudioModeEnable(Event event) {
        // The entry is only hidden here; showing it again is left to control visibility or
        // screen-mode events.
        if ((Boolean) event.data) {
            hideScreenShotEntry();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onLockScreenStateChange(Event event) {
        if ((Boolean) event.data) {
            hideScreenShotEntry();
        } else {
            showScreenShotEntry();
        }
    }

    /**
     * Priority 10 lets this run before lower-priority subscribers; a request for mode 0 while
     * recording is released.
     */
    @Subscribe(eventType = "kubus://player/request/screen_mode_change", threadMode = ThreadMode.POSTING, priority = 10)
    public void onScreenModeChange(Event event) {
        Integer mode = (Integer) event.data;
        if (null != mode && mode == 0 && null != videoRecView) {
            mPlayerContext.getEventBus().release(event);
        }
    }

    /**
     * After the screen mode changes to 0, an open image panel is closed and an active recording
     * forces mode 1 again. The entry is then refreshed only when the sticky control-visibility
     * event says controls are shown and quality is not 9.
     */
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChangeListener(Event event) {
        Integer mode = (Integer) event.data;
        if (null != mode && mode == 0) {
            if (null != imageRecView) {
                hideImageShot();
            }
            if (null != videoRecView) {
                ModeManager.changeScreenMode(mPlayerContext, 1);
            }
        }

        // No sticky event, or one with false data, means controls are hidden, so the entry is left
        // as it is.
        Event showEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (null != showEvent && (Boolean) showEvent.data) {
        } else {
            return;
        }
        if (mPlayer.getVideoInfo().getCurrentQuality() == 9) {
            return;
        }

        Event eventLock = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        boolean isLockPlay = eventLock != null ? (boolean) eventLock.data : false;
        // Only modes 0, 1 and 2 refresh the entry; any other mode value leaves it untouched.
        if (null != mode) {
            switch (mode) {
                case 0:
                case 1:
                case 2:
                    boolean isDlna = ModeManager.isDlna(mPlayerContext);
                    if (isDlna || isLockPlay) {
                        hideScreenShotEntry();
                    } else {
                        showScreenShotEntry();
                    }
                    break;
            }
        }
    }

    /**
     * Tears down in order: stops event delivery and login callbacks, marks the plugin destroyed so
     * hasInternet cannot re-register, unregisters the receiver, ends any recording (which restores
     * the player and schedules cache cleanup on the worker), then quits the worker after a delay.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPlayerDestroy(Event event) {
        mPlayerContext.getEventBus().unregister(this);
        Passport.unregisterListener(passportListener);
        mIsDestroy = true;
        // The receiver exists only if hasInternet ran at least once.
        if (null != connectivityReceiver) {
            mPlayerContext.getContext().unregisterReceiver(connectivityReceiver);
        }
        if (null != videoRecView) {
            stopScreenShot();
        }
        quitWorkThreadDelayed();
    }

    /**
     * The one-second delay is queued on the worker, so it runs after work already queued there;
     * the quit itself is posted back to the main thread. quitSafely (API 18 and above) still
     * delivers messages already due, while quit on older versions drops all pending ones,
     * including the cache cleanup if it is not yet due.
     */
    private void quitWorkThreadDelayed() {
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (android.os.Build.VERSION.SDK_INT >= 18) {
                                mWorkThread.quitSafely();
                            } else {
                                mWorkThread.quit();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Priority 290 position updates drive three things: recording-button visibility, releasing the
     * update near the tail while a panel is open, and looping playback inside the selected crop
     * range while a recording task is enabled.
     */
    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", threadMode = ThreadMode.POSTING, priority = 290)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        if (map != null) {
            // The map value is unboxed, so "currentPosition" must be present as an Integer.
            int time = (int) map.get("currentPosition");
            updateScreenShotButton(time);
            if ((null != imageRecView) || (null != videoRecView)) {
                if (isNearVideoEnd(time)) {
                    mPlayerContext.getEventBus().release(event);
                }
            }
            // videoRecView is used without a check here; it and currentTask are set together in
            // onClickScreenShotBtn and cleared together in stopScreenShot.
            if (null != currentTask && currentTask.enabled) {
                videoRecView.setCurrentPosition(time - currentTask.startPos);
                // loop playback inside the selected range
                if (time >= (currentTask.startPos + currentTask.cropEnd)) {
                    // Example: startPos 50000, cropStart 10000, cropEnd 30000; once time reaches
                    // 80000 the player seeks back to 60000.
                    mPlayer.seekTo(currentTask.startPos + currentTask.cropStart);
                }
                updateRecPosition(time);
            }
        }
    }

    /**
     * Applies the same visibility rule as showScreenShotEntry on every position update, so the
     * recording button disappears once the remaining time or trial limits no longer allow a
     * recording.
     */
    private void updateScreenShotButton(int time) {
        if (null != screenShotView && screenShotView.isShow() && null != screenShotView.getSceenShotBtn() && null != mPlayer) {
            if (ModeManager.isFullScreen(mPlayerContext) && isSupportGifScreenShot(time) && (mPlayer.getCurrentState() != 8) && (adState != AdState.MIDAD)) {
                screenShotView.getSceenShotBtn().setVisibility(View.VISIBLE);
            } else {
                screenShotView.getSceenShotBtn().setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when tail skipping is enabled, the player is not in DLNA mode, the video has a tail,
     * and getTailSeconds() minus time is at most 2000. Example: tail value 600000, time 598500
     * gives 1500, so true; any time past the tail gives a negative difference and is also true.
     */
    private boolean isNearVideoEnd(int time) {
        return GoPlayConfig.isSkipTailEnabled() && !ModeManager.isDlna(mPlayerContext) && mPlayer.getVideoInfo().hasTail() && (mPlayer.getVideoInfo().getTailSeconds() - time <= 2 * 1000);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStart(Event event) {
        // A new playback start clears the flag so closing an older image panel cannot restart the
        // player.
        wasPlayingBeforeShot = false;
    }

    @Subscribe(eventType = "kubus://dlna/notification/on_dlna_mode_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onDlnaModeChange(Event event) {
        if ((Boolean) event.data) {
            hideScreenShotEntry();
        } else {
            showScreenShotEntry();
        }
    }

    @Subscribe(eventType = "kubus://danmaku/notification/notice_danmaku_word_view_show", threadMode = ThreadMode.POSTING, priority = 1)
    public void onShowDanmuView(Event event) {
        View view = (View) event.data;
        screenShotView.showDanmuEdit(view);
    }

    @Subscribe(eventType = "kubus://danmaku/notification/notice_danmaku_word_view_hide", threadMode = ThreadMode.POSTING, priority = 1)
    public void onHideDanmuView(Event event) {
        screenShotView.hideDanmuEdit();
    }

    /**
     * Sticky delivery hands this subscriber the latest ad state at registration, so adState is
     * correct even when the ad began earlier.
     */
    @Subscribe(eventType = "kubus://advertisement/notification/ad_state_change", threadMode = ThreadMode.POSTING, priority = 1, sticky = true)
    public void onAdStateChange(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        if (null != map) {
            adState = (AdState) map.get("ad_state");
        }
    }

    /**
     * Player release closes the image panel with skipResume true, so it does not restart a player
     * that is being released.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_release", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRelease(Event event) {
        if (null != imageRecView) {
            closeImageShot(true);
        }
        qualityChanging = false;
    }

    /**
     * Any new play request issued while recording is marked as a screenshot request on its
     * PlayVideoInfo2; the map is assumed to carry "play_video_info".
     */
    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        if (null != videoRecView) {
            Map<String, Object> map = (Map<String, Object>) event.data;
            PlayVideoInfo2 info = (PlayVideoInfo2) map.get("play_video_info");
            info.setInScreenShot(true);
        }
    }

    private void updateRecPosition(int time) {
        if (videoRecView != null) {
            videoRecView.onPlayProgress(time);
        }
    }

    /**
     * Reads the CMS config JSON. Under VIDEO_CUT_CONTROLLER it may update videoCutSwitch and, for
     * a waterMark URL, load an image cached by URL hash in the network watermark directory. An
     * existing file is only validated; otherwise the image is downloaded to a .tmp file, validated
     * and renamed. Validation and download run on the worker, and waterMarkInfo is set on the main
     * thread. Any parse or I/O exception leaves the previous state untouched.
     */
    @Subscribe(eventType = "kubus://interests/request/request_interests_tab_refresh", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCmsConfigDataOk(Event event) {
        try {
            final String data = GuideStorage.getCmsConfig(mPlayerContext);
            if (!TextUtils.isEmpty(data)) {
                JSONObject root = new JSONObject(data);
                if (root.has("VIDEO_CUT_CONTROLLER")) {
                    JSONObject videoCut = root.optJSONObject("VIDEO_CUT_CONTROLLER");
                    // A present key with a non-boolean value falls back to true; an absent key
                    // keeps the current value.
                    if (videoCut.has("videoCutSwitch")) {
                        videoCutSwitch = videoCut.optBoolean("videoCutSwitch", true);
                    }
                    if (videoCut.has("waterMark")) {
                        final String waterMarkUrl = videoCut.optString("waterMark");
                        if (TextUtils.isEmpty(waterMarkUrl)) {
                            return;
                        }
                        // Hashing the URL gives a stable file name: the same URL reuses the cached
                        // image, while a changed URL gets a new download.
                        final String waterMarkMd5 = MD5Util.md5(waterMarkUrl);
                        if (TextUtils.isEmpty(waterMarkMd5)) {
                            return;
                        }

                        final File dir = getNetworkWaterMarkDir();
                        final File file = new File(dir, waterMarkMd5 + ".png");
                        if (file.exists()) {
                            mWorkHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // inJustDecodeBounds reads only the image size without
                                    // allocating pixels; on a decode failure BitmapFactory leaves
                                    // outWidth as -1, which the check below rejects.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                    if (options.outWidth > 0 && options.outHeight > 0) {
                                        mMainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                waterMarkInfo = new WaterMarkInfo();
                                                waterMarkInfo.filePath = file.getAbsolutePath();
                                                waterMarkInfo.width = options.outWidth;
                                                waterMarkInfo.height = options.outHeight;
                                            }
                                        });
                                    } else {
                                        // An undecodable cached file is removed so the next config
                                        // event downloads it again.
                                        file.delete();
                                    }
                                }
                            });
                        } else {
                            mWorkHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Downloading into a .tmp name keeps a half-written file from
                                    // passing the .png existence check above.
                                    File tmp = new File(dir, waterMarkMd5 + ".tmp");
                                    // A directory left with the temporary name would make opening
                                    // the output stream fail, so it is removed first.
                                    if (tmp.isDirectory()) {
                                        com.youku.libmanager.LibFileUtils.deleteDir(tmp.getAbsolutePath());
                                    }
                                    try {
                                        if (tmp.getParentFile() != null && !tmp.getParentFile().exists()) {
                                            tmp.getParentFile().mkdirs();
                                        }
                                        FileOutputStream fos = new FileOutputStream(tmp);
                                        boolean success = GuideStorage.download(waterMarkUrl, fos);
                                        if (success) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = true;
                                            BitmapFactory.decodeFile(tmp.getAbsolutePath(), options);
                                            if (options.outWidth > 0 && options.outHeight > 0) {
                                                File newFile = new File(getNetworkWaterMarkDir(), waterMarkMd5 + ".png");
                                                // The .png name appears only after a successful
                                                // rename, and waterMarkInfo is published only in
                                                // that case.
                                                if (tmp.renameTo(newFile)) {
                                                    mMainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            waterMarkInfo = new WaterMarkInfo();
                                                            waterMarkInfo.filePath = newFile.getAbsolutePath();
                                                            waterMarkInfo.width = options.outWidth;
                                                            waterMarkInfo.height = options.outHeight;
                                                        }
                                                    });
                                                    return;
                                                }
                                            }
                                        }
                                        // Reached when the download fails, the file does not
                                        // decode, or the rename fails; the temporary file is
                                        // removed.
                                        tmp.delete();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Priority 990 handles back presses before most subscribers, and only while the plugin is
     * active. An image panel is closed; a recording is stopped if its share panel is hidden,
     * otherwise the panel handles back itself. The event is released in both cases, and nothing
     * happens when no panel is open.
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", threadMode = ThreadMode.POSTING, priority = 990)
    public void onBackPressed(Event event) {
        if (isActive()) {
            if (null != imageRecView) {
                hideImageShot();
                mPlayerContext.getEventBus().release(event);
            } else if (null != videoRecView) {
                if (videoRecView.isSharePanelHidden()) {
                    stopScreenShot();
                } else {
                    videoRecView.onBackPressed();
                }
                mPlayerContext.getEventBus().release(event);
            }
        }
    }

    /**
     * Quit from the recording panel, guarded by DetailUtils.checkClickEvent. A task in state
     * FINISHED asks for confirmation in a dialog that cannot be cancelled: exit stops the
     * recording, continue only closes the dialog. Any other state stops at once.
     */
    @Override
    public void onQuit() {
        if (DetailUtils.checkClickEvent()) {
            ScreenShotStats.trackQuit(getVid(), getShowId(), mWorkHandler);
            // finishVideoShot sets FINISHED; a successful upload moves the task to UPLOADED, so an
            // uploaded clip quits without the dialog.
            if (null != currentTask && currentTask.state == ShotTask.FINISHED) {
                final UploadQuitAlertDialog dialog = new UploadQuitAlertDialog(mPlayerContext.getActivity());
                dialog.setCancelable(false);
                dialog.setUploadquitExitBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        stopScreenShot();
                    }
                });
                dialog.setUploadquitContinueBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                stopScreenShot();
            }
        }
    }

    @Override
    public void onRecCancel() {
        ScreenShotStats.trackRecCancel(getVid(), getShowId(), mWorkHandler);
        stopScreenShot();
    }

    /**
     * Leaves recording mode and does nothing if no recording panel exists. It cancels uploads,
     * restores speed and voice, detaches the player listener, tears down the panel and re-inserts
     * the video view at its saved slot. It then re-enables orientation for non-local playback,
     * posts sticky screenshot-mode false, clears videoRecView and currentTask together and
     * schedules deletion of the cut cache.
     */
    private void stopScreenShot() {
        if (null != videoRecView) {
            releaseUploadHelper();
            // Restores the speed saved in onClickScreenShotBtn before it forced 1.0.
            mPlayer.setPlaySpeed(savedPlaySpeed);
            mPlayer.enableVoice(1);
            // Removing the listener stops later capture callbacks from touching a panel that is
            // about to be destroyed.
            mPlayer.setOnScreenShotFinishListener(null);

            videoRecView.detachVideoFromPanel();
            videoRecView.destroy();
            // Uses the parent, index and layout params captured in onClickScreenShotBtn before
            // attachVideoToPanel moved the view.
            videoParent.addView(mPlayerContext.getVideoView(), videoViewIndex, videoLayoutParams);

            if (!mPlayer.getVideoInfo().getPlayType().equals("local")) {
                mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_enable"));
            }

            Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
            event.data = false;
            // Sticky, so components that query the screenshot mode later also see that it has
            // ended.
            mPlayerContext.getEventBus().postSticky(event);

            screenShotView.removeAllRecView();
            videoRecView = null;
            currentTask = null;

            // Runs on every stop, whether or not the recording succeeded; cacheCleaning blocks a
            // new recording until the deletion completes.
            cleanCutCacheLater();
        }
    }

    /**
     * Returning from the share panel clears the saved local path so the next save copies again,
     * runs the native cancel on the worker, cancels any upload and sets the task state to 2, a
     * value with no named constant in ShotTask.
     */
    @Override
    public void onShareBack() {
        ScreenShotStats.trackShareBack(getVid(), getShowId(), mWorkHandler);
        currentTask.savedPath = null;
        cancelShareShot();
        releaseUploadHelper();
        if (null != currentTask) {
            currentTask.state = 2;
        }
    }

    @Override
    public boolean allowClickBack() {
        return !backBlocked;
    }

    /**
     * The callback is cleared before cancel, so nothing the helper reports while or after
     * cancelling reaches this plugin; the reference is then dropped so a new helper can be
     * created.
     */
    private void releaseUploadHelper() {
        if (null != uploadHelper) {
            uploadHelper.setUploadCallback(null);
            uploadHelper.cancel();
            uploadHelper = null;
        }
    }

    /**
     * Type 1 finalises the clip as video and routes the result through handleVideoShotResult; type
     * 2 finalises it as GIF and ignores the return value. In both cases the panel is told
     * onRecordStart afterwards.
     */
    @Override
    public void onRecFinish(int type) {
        ScreenShotStats.trackRecFinish(getVid(), getShowId(), mWorkHandler);
        if (type == 1) {
            handleVideoShotResult(finishVideoShot());
        } else if (type == 2) {
            finishGifShot();
        }
        videoRecView.onRecordStart();
    }

    /**
     * Interprets finishVideoShot's result: 0 does nothing; a negative value stops the recording on
     * a later main-loop turn; a positive value blocks back clicks for 800 ms and then calls
     * finishVideoShot once more if a panel still exists and its share panel is not hidden. The
     * second result is not examined, so there is at most one retry.
     */
    private void handleVideoShotResult(int r) {
        if (r != 0) {
            if (r < 0) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScreenShot();
                    }
                });
            } else {
                backBlocked = true;
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backBlocked = false;
                        if (null != videoRecView && !videoRecView.isSharePanelHidden()) {
                            finishVideoShot();
                        }
                    }
                }, 800);
            }
        }
    }

    @Override
    public boolean allowClickFinish() {
        return !shareInProgress;
    }

    @Override
    public void onTabGif() {

    }

    /**
     * The GIF sits at the task's basePath with a ".gif" suffix; currentTask must exist when the
     * panel offers this action.
     */
    @Override
    public void onEditGifClick() {
        editGif(currentTask.basePath + ".gif");
    }

    /**
     * Values are millisecond offsets from currentTask.startPos; the position handler and both
     * finish methods add startPos to get absolute times.
     */
    @Override
    public void onRectChange(int startShowTime, int endShowTime) {
        currentTask.cropStart = startShowTime;
        currentTask.cropEnd = endShowTime;
    }

    /**
     * Retries only while the share panel is showing and a helper still exists; the helper is
     * re-activated with the cached connectivity state.
     */
    @Override
    public void onUploadRetryClick() {
        if (null != videoRecView && videoRecView.isSharePanelShown() && uploadHelper != null) {
            videoRecView.onUploadStart();
            uploadHelper.setActive(hasInternet());
        }
    }

    @Override
    public void onLoginClick() {
        Passport.startLoginActivity(mPlayerContext.getActivity());
    }

    /**
     * Without storage permission the click does nothing. Type 1 saves the MP4 and every other
     * value saves the GIF.
     */
    @Override
    public void onSaveLocalClick(int type) {
        boolean hasPermission = PermissionUtil.hasStoragePermission((PermissionCompatActivity) mPlayerContext.getActivity());
        if (hasPermission) {
            if (type == 1) {
                ScreenShotStats.trackSaveVideo(getVid(), getShowId(), mWorkHandler);
                saveVideoToLocal();
            } else {
                ScreenShotStats.trackSaveGif(getVid(), getShowId(), mWorkHandler);
                saveGifToLocal();
            }
        }
    }

    /**
     * If this task was already saved, only the success tip is shown. Otherwise the cached MP4 is
     * copied to a timestamped file in the save directory on the worker, and the result is handled
     * on the main thread: 0 records savedPath, shows the tip and asks the media scanner to index
     * the file; any other value shows a failure tip.
     */
    private void saveVideoToLocal() {
        if (null != currentTask.savedPath) {
            TipsHelper.showBottomTips(mContext, "保存到本地");
        } else {
            final String path = currentTask.basePath + ".mp4";
            final String name = getSaveDir() + "Youku-" + System.currentTimeMillis() + ".mp4";
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    final int r = FileUtils.copyTo(new File(name), new File(path));
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (r == 0) {
                                currentTask.savedPath = name;
                                TipsHelper.showBottomTips(mContext, "保存到本地");
                                // MediaScannerConnection.scanFile adds the new file to the media
                                // store so gallery apps can list it.
                                MediaScannerConnection.scanFile(mContext, new String[]{name}, null, null);
                            } else {
                                TipsHelper.showBottomTips(mContext, "保存到本地失败");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Same flow as saveVideoToLocal, reading the ".gif" produced for this task and writing a
     * timestamped ".gif" into the save directory.
     */
    private void saveGifToLocal() {
        if (null != currentTask.savedPath) {
            TipsHelper.showBottomTips(mContext, "保存到本地");
        } else {
            final String path = currentTask.basePath + ".gif";
            final String name = getSaveDir() + "Youku-" + System.currentTimeMillis() + ".gif";
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    final int r = FileUtils.copyTo(new File(name), new File(path));
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (r == 0) {
                                currentTask.savedPath = name;
                                TipsHelper.showBottomTips(mContext, "保存到本地");
                                MediaScannerConnection.scanFile(mContext, new String[]{name}, null, null);
                            } else {
                                TipsHelper.showBottomTips(mContext, "保存到本地失败");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onTabVideo() {

    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", threadMode = ThreadMode.POSTING, priority = 1)
    public void onError(Event event) {
        // A player error ends the recording so the panel is removed and the video view is put
        // back.
        if (null != videoRecView) {
            stopScreenShot();
        }
    }

    /**
     * Shows the entry layer when canShowScreenShotEntry allows it. The image button appears only
     * in full screen; the recording button also needs GIF support at the current position, player
     * state other than 8 and no mid-roll ad. A danmaku init notification is posted, then the layer
     * is animated in.
     */
    private void showScreenShotEntry() {
        if (canShowScreenShotEntry()) {
            screenShotView.show();
            screenShotView.getFirstLayerView().setVisibility(View.VISIBLE);
            if (!ModeManager.isFullScreen(mPlayerContext)) {
                screenShotView.getImageSceeenShotBtn().setVisibility(View.GONE);
            } else {
                screenShotView.getImageSceeenShotBtn().setVisibility(View.VISIBLE);
            }
            if (ModeManager.isFullScreen(mPlayerContext) && isSupportGifScreenShot(mPlayer.getCurrentPosition()) && (mPlayer.getCurrentState() != 8) && (adState != AdState.MIDAD)) {
                screenShotView.getSceenShotBtn().setVisibility(View.VISIBLE);
            } else {
                screenShotView.getSceenShotBtn().setVisibility(View.GONE);
            }
            mPlayerContext.getEventBus().post(new Event("kubus://danmaku/notification/danmaku_word_view_state_init"));
            PluginAnimationUtils.showAnimation(screenShotView.getFirstLayerView(), null);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", threadMode = ThreadMode.POSTING, priority = 1)
    public void onGetVideoInfoSuccess(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        // Kept for the RTMP and DRM checks; the map is assumed to carry "video_url_info".
        videoUrlInfo = (PlayerData) map.get("video_url_info");
    }

    /**
     * Decides whether a recording may start at currentTime. Example: duration 600000, current
     * 596000 leaves 4000, so false; current 590000 leaves 10000 and skips the trial check; current
     * 100000 leaves 500000, so position 120000 is checked against the trial limit. When all checks
     * pass the result is videoCutSwitch.
     */
    private boolean isSupportGifScreenShot(int currentTime) {
        if (null != videoUrlInfo) {
            if (videoUrlInfo.getSdkVideoInfo().isRTMP() || isDRMVideo()) {
                return false;
            }
        }

        int duration = mPlayer.getDuration();
        int dif = duration - currentTime;
        if (dif <= 5 * 1000) {
            return false;
        }

        if (dif <= 20 * 1000) {
        } else {
            if (isTrailerPosition(currentTime + 20000)) {
                return false;
            }
        }

        return videoCutSwitch;
    }

    /**
     * True only for a "time" trial (case-insensitive) whose limit, in whole seconds, is reached at
     * position; integer division truncates, so 119999 ms counts as 119.
     */
    private boolean isTrailerPosition(int position) {
        return mPlayer.getVideoInfo().getPayInfo() != null && mPlayer.getVideoInfo().getPayInfo().trail != null
                && !TextUtils.isEmpty(mPlayer.getVideoInfo().getPayInfo().trail.type)
                && "time".equalsIgnoreCase(mPlayer.getVideoInfo().getPayInfo().trail.type)
                && position / 1000 >= mPlayer.getVideoInfo().getPayInfo().trail.time;
    }

    /**
     * Any of the three DRM flags on the SDK video info blocks capture; without video info the
     * result is false.
     */
    private boolean isDRMVideo() {
        return null != videoUrlInfo && null != videoUrlInfo.getSdkVideoInfo() && (videoUrlInfo.getSdkVideoInfo().isDRMVideo() || videoUrlInfo.getSdkVideoInfo().isSelfDrm() || videoUrlInfo.getSdkVideoInfo().isChinaDrm());
    }

    /**
     * The entry is allowed unless quality is 9, the video is vertical or panoramic, or the sticky
     * audio lock-play event is true; a missing sticky event counts as not locked.
     */
    private boolean canShowScreenShotEntry() {
        Event eventLock = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        boolean isLockPlay = eventLock != null ? (boolean) eventLock.data : false;
        return mPlayer.getVideoInfo().getCurrentQuality() != 9
                && !mPlayer.getVideoInfo().isVerticalVideo()
                && !isLockPlay
                && !mPlayer.getVideoInfo().isPanorama();
    }

    /**
     * Hides the entry only when it is showing, no capture panel is open and the first layer is
     * visible. Any running animation is cleared, then the hide animation runs; the view is hidden
     * at its end only if no panel opened meanwhile, because panels are added to this same view.
     */
    private void hideScreenShotEntry() {
        if (screenShotView.isShow() && null == videoRecView && null == imageRecView) {
            if (screenShotView.getFirstLayerView().getVisibility() == View.VISIBLE) {
                PluginAnimationUtils.AnimationActionListener listener = new PluginAnimationUtils.AnimationActionListener() {

                    @Override
                    public void onAnimationEnd() {
                        if (null == videoRecView && null == imageRecView) {
                            screenShotView.hide();
                        }
                    }
                };
                screenShotView.getFirstLayerView().clearAnimation();
                PluginAnimationUtils.hideAnimation(screenShotView.getFirstLayerView(), listener);
            }
        }
    }

    /**
     * The click is counted before any check, so refused clicks are tracked too. The checks run in
     * order and each one stops with its own tip or silently. On success the bus is told to disable
     * orientation and hide controls, and the video view is moved into a new recording panel with a
     * freshly built task.
     */
    @Override
    public void onClickScreenShotBtn() {
        ScreenShotStats.trackScreenShotClick(getVid(), getShowId(), mWorkHandler);

        // Silently ignored while recording, while the previous cut cache is being deleted, or when
        // the entry view is hidden.
        if (null != videoRecView || cacheCleaning || !screenShotView.isShow()) {
            return;
        }

        if (!hasInternet()) {
            TipsHelper.showCenterTips(mContext, "网络不太顺畅，一会再试吧");
            return;
        }

        if (mPlayer == null || mPlayer.getVideoInfo() == null) {
            TipsHelper.showCenterTips(mContext, "很抱歉，该视频不支持截取");
            return;
        }

        int state = mPlayer.getCurrentState();
        // Only player states 6, 9 and 8 allow recording.
        if ((state != 6) && (state != 9) && (state != 8)) {
            TipsHelper.showBottomTips(mContext, "先播放视频才能够录制哦");
            return;
        }

        if (qualityChanging) {
            TipsHelper.showBottomTips(mContext, "正在切换清晰度，请稍候再试哦");
            return;
        }

        if (!SDCardManager.hasSDCard()) {
            TipsHelper.showCenterTips(mContext, "未检测到SD卡");
            return;
        }

        if (null != videoUrlInfo && (videoUrlInfo.getSdkVideoInfo().isRTMP() || isDRMVideo())) {
            TipsHelper.showCenterTips(mContext, "很抱歉，该视频不支持截取");
            return;
        }

        if (!videoCutSwitch) {
            TipsHelper.showCenterTips(mContext, "很抱歉，该视频不支持截取");
            return;
        }

        final int duration = mPlayer.getDuration();
        int cur = mPlayer.getCurrentPosition();
        if (duration - cur <= 5 * 1000) {
            TipsHelper.showCenterTips(mContext, "剩余时长短于5秒，无法截取");
            return;
        }

        // More than 20 s remaining means the whole default window is checked against the trial
        // limit, and a click that would run into the trial is dropped without a tip.
        if (duration - cur <= 20 * 1000) {
        } else {
            if (isTrailerPosition(cur + 20000)) {
                return;
            }
        }

        // Each recording gets its own timestamped folder under .cutCache; cleanCutCacheLater later
        // deletes everything under .cutCache, including this folder.
        File dir = new File(getSaveDir() + ".cutCache/" + System.currentTimeMillis() + "/");
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            if (!success) {
                TipsHelper.showBottomTips(mContext, "截取失败");
                return;
            }
        }

        final int videoWidth = mPlayer.getVideoWidth();
        final int videoHeight = mPlayer.getVideoHeight();
        // A zero video size ends the click here, after the folder was created; the folder stays
        // until the next cache cleanup.
        if ((videoWidth == 0) || (videoHeight == 0)) {
            return;
        }

        // State 9 is the one state here where the player is started before recording.
        if (state == 9) {
            mPlayer.start();
        }

        // The current speed is saved for stopScreenShot, and capture runs at normal speed.
        savedPlaySpeed = mPlayer.getPlaySpeed();
        mPlayer.setPlaySpeed(1.0);

        // Divisor for the output size: 2 for quality 0 or 1, 3 for quality 4, otherwise 1.
        int outPercentage = getGifOutPercent();

        File bgDir = new File(dir.getAbsolutePath() + "/bg");
        if (!bgDir.exists()) {
            bgDir.mkdirs();
        }
        File bgFile = new File(bgDir, "temp_" + System.currentTimeMillis() + ".png");
        String bgFilePath = bgFile.getAbsolutePath();

        // output sizes are kept even
        int beginWidth = videoWidth / outPercentage;
        // Example: 854x480 with divisor 2 gives 427x240, and the odd width drops to 426; 1920x1080
        // with divisor 3 gives 640x360 unchanged.
        int beginHeight = videoHeight / outPercentage;
        if ((!GuideStorage.isEven(beginWidth))) {
            beginWidth--;
        }
        if (!GuideStorage.isEven(beginHeight)) {
            beginHeight--;
        }
        // Grabs one frame at the reduced size as the panel background; its result is not checked,
        // and the file is used only if it exists after startVideoShot.
        mPlayer.screenShotOneFrame(mContext.getResources().getAssets(), bgFilePath, beginWidth, beginHeight, 0, null,
                0, 0, 0, 0);

        videoRecView = new ScreenShotVideoAndGIFVIew(mPlayerContext, mWorkHandler);
        videoRecView.setRecOptListener(this);
        screenShotView.addRecView(videoRecView.getRootView());

        mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_disable"));
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));

        screenShotView.getFirstLayerView().setVisibility(View.GONE);

        // startVideoShot must run before currentTask is read just below. The video view's parent,
        // index and params are captured before attachVideoToPanel moves the view, so
        // stopScreenShot can restore the same slot.
        startVideoShot(dir, videoWidth, videoHeight, bgFilePath, outPercentage);
        videoParent = (ViewGroup) mPlayerContext.getVideoView().getParent();
        videoViewIndex = videoParent.indexOfChild(mPlayerContext.getVideoView());
        videoLayoutParams = mPlayerContext.getVideoView().getLayoutParams();
        videoRecView.attachVideoToPanel();
        File bgfile = new File(currentTask.bgFilePath);
        if (bgfile.exists()) {
            videoRecView.setBgFilePath(bgfile.getAbsolutePath());
        }

        Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
        event.data = true;
        // Sticky true marks screenshot mode for other components; stopScreenShot posts the
        // matching false.
        mPlayerContext.getEventBus().postSticky(event);
    }

    /**
     * Computes the capture window around the current position, hands the panel millisecond offsets
     * relative to its start, creates the ShotTask, starts native multi-frame capture and installs
     * the listener that drives the panel. The returned path, or "" when the begin call fails, is
     * ignored by the caller.
     */
    private String startVideoShot(File path, int videoWidth, int videoHeight, String bgFilePath, int outPercentage) {
        String basePath = path.getAbsolutePath() + "/Youku-" + System.currentTimeMillis();

        int outWidth = videoWidth / outPercentage;
        int outHeight = videoHeight / outPercentage;
        if ((!GuideStorage.isEven(outWidth))) {
            outWidth--;
        }
        if (!GuideStorage.isEven(outHeight)) {
            outHeight--;
        }

        int cur = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();

        int minSeconds = 5;
        int maxSeconds = 30;
        int cur1 = 10 * 1000;
        int cur2 = 20 * 1000;

        // capture range: up to 10s before and 20s after the current position
        int startShowTime = GuideStorage.clamp(cur - cur1, 0, cur);
        // The window ends at most at duration minus 1000 ms, so it never reaches the final second.
        int endShowTime = GuideStorage.clamp(cur + cur2, cur, duration - 1000);
        int minShowTime = minSeconds * 1000;
        int maxShowTime = maxSeconds * 1000;
        // Example: startShowTime 590000 and endShowTime 594000 give a 4000 ms window, so both the
        // 5000 ms minimum and the 30000 ms maximum shrink to 4000.
        if (startShowTime + minShowTime > endShowTime) {
            minShowTime = endShowTime - startShowTime;
        }
        if (startShowTime + maxShowTime > endShowTime) {
            maxShowTime = endShowTime - startShowTime;
        }
        int curShow = cur - startShowTime;
        // End offset of the default selection: ten seconds after the current position, or up to
        // the window end when that comes sooner. Example: start 90000, end 120000, cur 100000
        // gives curShow 10000 and curSecShow 10000 + 10000 = 20000, so 100000 to 110000 absolute.
        int curSecShow = (cur + 10 * 1000 > endShowTime ? endShowTime - cur : cur1) + (cur - startShowTime);
        videoRecView.setCutEnv(startShowTime, endShowTime - startShowTime, minShowTime, maxShowTime, curShow, curSecShow);

        shotOutWidth = outWidth;
        shotOutHeight = outHeight;
        String mUrl = getPlayVideoUrl();
        // Positions are absolute player times; cropStart and cropEnd are offsets from startPos
        // that onRectChange later overwrites.
        currentTask = new ShotTask();
        currentTask.startPos = startShowTime;
        currentTask.endPos = endShowTime;
        currentTask.cropStart = curShow;
        currentTask.cropEnd = curSecShow;
        currentTask.bgFilePath = bgFilePath;
        currentTask.enabled = true;
        currentTask.basePath = basePath;
        currentTask.url = mUrl;
        currentTask.outHeight = outHeight;
        currentTask.outWidth = outWidth;
        currentTask.state = ShotTask.RECORDING;
        videoRecView.setGifBaseName(basePath);

        // The URL comes from getPlayVideoUrl and is null when no stream matches.
        int r = mPlayer.screenShotMultiFramesBegin(basePath, outWidth, outHeight, mUrl, startShowTime, endShowTime, 1);
        mPlayer.setOnScreenShotFinishListener(new OnScreenShotFinishListener() {
            @Override
            public void onScreenShotFinished() {
                // Only acts while a panel exists and its share panel is not hidden. On the video
                // tab the MP4 is prepared for upload: a logged-out user gets a helper that is not
                // activated and a login tip, leaving the Passport listener to start it; a
                // logged-in user starts at once if the file exists.
                if (null != videoRecView) {
                    if (videoRecView.isVideoTab()) {
                        ScreenShotStats.trackShotResult(getVid(), getShowId(), "1", mWorkHandler);
                    }
                    if (!videoRecView.isSharePanelHidden()) {
                        videoRecView.onRecordFinished();
                        if (videoRecView.isVideoTab()) {
                            final File file = new File(currentTask.basePath + ".mp4");
                            releaseUploadHelper();
                            if (!Passport.isLogin()) {
                                uploadHelper = createUploadHelper(file.getAbsolutePath());
                                videoRecView.showLoginRequiredTip();
                            } else {
                                if (file.exists()) {
                                    uploadHelper = createUploadHelper(file.getAbsolutePath());
                                    videoRecView.onUploadStart();
                                    uploadHelper.setActive(hasInternet());
                                } else {
                                    // The MP4 may not be on disk yet, so one retry is scheduled
                                    // 300 ms later; it checks only that the panel still exists,
                                    // not the file.
                                    mMainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null == videoRecView) {
                                                return;
                                            }
                                            uploadHelper = createUploadHelper(file.getAbsolutePath());
                                            videoRecView.onUploadStart();
                                            uploadHelper.setActive(hasInternet());
                                        }
                                    }, 300);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScreenShotProgress(int progress) {
                if (null != videoRecView) {
                    videoRecView.setRecordProgress(progress);
                }
            }

            @Override
            public void onScreenShotError(int error) {
                // Error 102 is ignored; every other code shows a tip, counts a failed result on
                // the video tab and stops the recording.
                if (error != 102) {
                    TipsHelper.showCenterTips(mContext, "截取过程遇到了错误，请稍后重试");
                    if (null != videoRecView) {
                        if (videoRecView.isVideoTab()) {
                            ScreenShotStats.trackShotResult(getVid(), getShowId(), "0", mWorkHandler);
                        }
                        stopScreenShot();
                    }
                }
            }

            @Override
            public void onPreviewChange(Object obj) {
                if (null != videoRecView && null != currentTask && obj != null) {
                    // The payload is a frame name that the panel loads relative to the task's
                    // basePath.
                    videoRecView.loadFrames(currentTask.basePath, (String) obj);
                }
            }

            @Override
            public void onPreviewEnd() {
                if (null != videoRecView && null != currentTask) {
                    videoRecView.notifyCutDataEnd();
                }
            }
        });
        return r == 0 ? basePath : "";
    }

    private String getVid() {
        return mPlayer.getVideoInfo().getVid();
    }

    private String getShowId() {
        return mPlayer.getVideoInfo().getShowId();
    }

    /**
     * Picks the first bit stream whose getHeight() is 2, whose HLS URL equals the current language
     * code and which has segments, and builds a URL from its segments; returns null when there is
     * no video info, no streams or no match.
     */
    private String getPlayVideoUrl() {
        String url = null;
        SdkVideoInfo videoInfo = mPlayer.getVideoInfo();
        if (videoInfo != null) {
            List<VideoStream> streams = videoInfo.getBitStreams();
            if (streams != null) {
                for (VideoStream s : streams) {
                    if (s.getHeight() == 2 && s.getHlsUrl().equals(videoInfo.getCurrentLanguageCode()) && s.getSegments() != null) {
                        url = buildVideoUrl(videoInfo, s.getSegments());
                        break;
                    }
                }
            }
        }
        return url;
    }

    /**
     * Info mode 1 builds a playlist sized by the current bit stream length, mode 3 one sized by
     * the total length, mode 2 uses the direct URL, and any other mode returns null.
     */
    public String buildVideoUrl(SdkVideoInfo videoInfo, List<VideoSegment> segments) {
        String url = null;
        switch (videoInfo.getInfoMode()) {
            case 1:
                url = M3u8DataSourceProcessor.buildM3u8Playlist(videoInfo, segments, videoInfo.getCurrentBitStream().getLength());
                break;
            case 2:
                url = videoInfo.getUrl();
                break;
            case 3:
                url = M3u8DataSourceProcessor.buildM3u8Playlist(videoInfo, segments, videoInfo.getTotalLength());
                break;
        }
        return url;
    }

    /**
     * Raises cacheCleaning at once, then after 500 ms on the worker ends the native capture
     * session and deletes every file and folder directly under .cutCache before clearing the flag
     * on the main thread. Because the whole cache is removed, the delay must run after the panel
     * no longer reads those files.
     */
    private void cleanCutCacheLater() {
        cacheCleaning = true;
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycleScreenShotFrames();
                File dir = new File(getSaveDir() + ".cutCache/");
                File[] files = dir.listFiles();
                if (null != files && files.length > 0) {
                    for (File file : files) {
                        if (file.isFile()) {
                            file.delete();
                        } else {
                            com.youku.libmanager.LibFileUtils.deleteDir(file.getAbsolutePath());
                        }
                    }
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheCleaning = false;
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onClickImageScreenShotBtn() {
        // Repeated clicks are ignored while an image panel is open, when the entry is hidden or
        // when there is no player.
        if ((null != imageRecView) || !screenShotView.isShow() || null == mPlayer) {
            return;
        }
        // The click is tracked before the permission check, so clicks without permission are
        // counted as well.
        cropImgClickTrack("a2h08.8165823.fullplayer.screenshot", "playerscreenshot", -1, -1, -1, "");
        boolean hasPermission = PermissionUtil.hasStoragePermission((PermissionCompatActivity) mPlayerContext.getActivity());
        if (!hasPermission) {
            return;
        }

        if (!hasInternet()) {
            TipsHelper.showCenterTips(mContext, "网络不太顺畅，一会再试吧");
            return;
        }

        if ((mPlayer.getCurrentState() != 6) && (mPlayer.getCurrentState() != 9) && (mPlayer.getCurrentState() != 8)) {
            TipsHelper.showBottomTips(mContext, "先播放视频才能够截图哦");
            return;
        }

        if (!SDCardManager.hasSDCard()) {
            TipsHelper.showCenterTips(mContext, "未检测到SD卡");
            return;
        }
        File path = new File(getSaveDir());
        if (!path.exists()) {
            boolean success = path.mkdirs();
            if (!success) {
                TipsHelper.showCenterTips(mContext, "截图失败,请稍后再试");
                return;
            }
        }
        long currentTimeStamp = System.currentTimeMillis();
        final String fileName = path.getAbsolutePath() + "/Youku-" + currentTimeStamp + ".png";

        final AssetManager am = mContext.getResources().getAssets();
        // The image is taken at the full video size and written straight to the save directory,
        // not to the cut cache.
        final int r = mPlayer.screenShotOneFrame(am, fileName, mPlayer.getVideoWidth(),
                mPlayer.getVideoHeight(), 0, null, 0, 0, 0, 0);
        // A non-zero result means no file, so the panel is not opened.
        if (r != 0) {
            TipsHelper.showCenterTips(mContext, "截图失败,请稍后再试");
            return;
        }

        final Bitmap bitmap = getDanmakuBitmap();

        // Recorded before the pause request so closeImageShot knows whether to restart playback.
        wasPlayingBeforeShot = mPlayer.isPlaying();
        if (wasPlayingBeforeShot) {
            mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/pause_no_ad"));
        } else {
            mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/hide_pause_ad"));
        }

        mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_disable"));
        Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
        event.data = true;
        mPlayerContext.getEventBus().postSticky(event);

        screenShotView.getFirstLayerView().setVisibility(View.GONE);
        imageRecView = new ScreenShotOptImageRECView(mPlayerContext);
        imageRecView.setImageOptListener(this);
        // Paired with recycleScreenClick in closeImageShot.
        screenShotView.holdScreenClick();
        screenShotView.animateClickFeedback(new Runnable() {
            @Override
            public void run() {
                Event event = new Event("kubus://player/request/hide_control");
                mPlayerContext.getEventBus().post(event);
                // The panel may have been closed while the feedback animation ran, so it is added
                // only if it still exists.
                if (null != imageRecView) {
                    screenShotView.addRecView(imageRecView.getView());
                    imageRecView.showScreenshotShareView(path, fileName, bitmap);
                    MediaScannerConnection.scanFile(mContext, new String[]{fileName}, null, null);
                }
            }
        }, R.anim.view_click_feedback_0_to_0_5);
    }

    /**
     * Finalises the selected range as GIF, with a bundled watermark chosen by getWaterMarkName
     * unless the video already carries one. Each bundled image has fixed source dimensions and is
     * used only if its file exists. Returns the native result, or -1 when there is no player or it
     * throws IllegalStateException; other exceptions propagate.
     */
    private int finishGifShot() {
        int r = -1;
        if (null != mPlayer) {
            try {
                final int startTimeToMediaplayer = currentTask.startPos + currentTask.cropStart;
                final int endTimeToMediaplayer = currentTask.startPos + currentTask.cropEnd;

                String waterMarkName = getWaterMarkName();
                String waterMarkPath = null;
                int logoSrcWidth = 0, logoSrcHeight = 0;
                int destWidth = currentTask.outWidth, destHeight = currentTask.outHeight;
                if (PlayerSupport.getVideoInfoFromBus(mPlayerContext).hasWaterMark()) {
                } else if (!TextUtils.isEmpty(waterMarkName) && waterMarkName.equals("exclusive_water_mark.png")) {
                    File file = new File(getDefaultWaterMarkDir(), "exclusive_water_mark.png");
                    if (file.exists()) {
                        waterMarkPath = file.getAbsolutePath();
                        logoSrcWidth = 240;
                        logoSrcHeight = 56;
                    }
                } else if (!TextUtils.isEmpty(waterMarkName) && waterMarkName.equals("water_mark.png")) {
                    File file = new File(getDefaultWaterMarkDir(), "water_mark.png");
                    if (file.exists()) {
                        waterMarkPath = file.getAbsolutePath();
                        logoSrcWidth = 152;
                        logoSrcHeight = 32;
                    }
                }
                int logoWidth = 0, logoHeight = 0;
                int logoX = 0, logoY = 0;
                // logo is laid out relative to a 1280 px wide frame
                if (waterMarkPath != null && logoSrcWidth > 0 && logoSrcHeight > 0) {
                    // Example for water_mark.png at 640x360: logoY 15, ratio 4.75, logoWidth
                    // 640/1280*152 = 76, logoHeight 76/4.75 = 16, logoX (1250-152)/1280*640 = 549.
                    logoY = (int) (0.041666668f * destHeight);
                    float ratio = logoSrcWidth / (float) logoSrcHeight;
                    logoWidth = (int) (destWidth / 1280.0f * logoSrcWidth);
                    logoHeight = (int) ((destWidth / 1280.0f * logoSrcWidth) / ratio);
                    logoX = (int) (((1250.0f - logoSrcWidth) / 1280.0f) * destWidth);
                }
                if ((!GuideStorage.isEven(logoWidth))) {
                    logoWidth--;
                }
                if (!GuideStorage.isEven(logoHeight)) {
                    logoHeight--;
                }
                // A logo larger than the frame is dropped entirely rather than clipped.
                if (logoWidth > destWidth || logoHeight > destHeight) {
                    waterMarkPath = null;
                    logoWidth = 0;
                    logoHeight = 0;
                    logoX = 0;
                    logoY = 0;
                }

                r = mPlayer.screenShotMultiFramesEnd(2, 1, startTimeToMediaplayer, endTimeToMediaplayer, 0, 0, 0, 0, waterMarkPath, logoWidth, logoHeight, logoX, logoY);
            } catch (IllegalStateException e) {
                r = -1;
            }
        }
        return r;
    }

    /**
     * Ends the native capture session before the cache files are deleted; any exception is ignored
     * because the panel is already gone.
     */
    private void recycleScreenShotFrames() {
        if (null != mPlayer) {
            try {
                mPlayer.screenShotMultiFramesEnd(3, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the native end call on the worker with format 3 on the video tab and 2 otherwise;
     * shareInProgress stays true until the main thread sees it finish, which keeps
     * allowClickFinish false.
     */
    private void cancelShareShot() {
        // The player is captured in a final local so the worker runnable keeps the same player
        // reference.
        final Player player = mPlayer;
        if (null != player) {
            shareInProgress = true;
            final int dstFormatType = (null != videoRecView && videoRecView.isVideoTab()) ? 3 : 2;
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    player.screenShotMultiFramesEnd(dstFormatType, 2, 0, 0, 0, 0, 0, 0, null, 0, 0, 0, 0);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            shareInProgress = false;
                        }
                    });
                }
            });
        }
    }

    private File getDefaultWaterMarkDir() {
        return new File(mPlayerContext.getContext().getFilesDir(), "screenshot/default_water_mark");
    }

    private File getNetworkWaterMarkDir() {
        return new File(mPlayerContext.getContext().getFilesDir(), "screenshot/network_water_mark");
    }

    /**
     * Finalises the selected range as video. The task is marked FINISHED before the native call,
     * even if that call fails. The crop rectangle from the panel, in output pixels, becomes the
     * output size; without one the full even output size is used. The downloaded watermark is
     * placed at the left edge unless the video already carries one.
     */
    private int finishVideoShot() {
        int r = -1;
        if (null != mPlayer) {
            currentTask.state = ShotTask.FINISHED;
            try {
                final int startTimeToMediaplayer = currentTask.startPos + currentTask.cropStart;
                final int endTimeToMediaplayer = currentTask.startPos + currentTask.cropEnd;
                final int cropLeft, cropTop, cropWidth, cropHeight;
                int outWidth, outHeight;
                Rect rect = videoRecView.getCropRect(shotOutWidth, shotOutHeight);
                if (rect == null) {
                    cropLeft = cropTop = cropWidth = cropHeight = 0;
                    outWidth = currentTask.outWidth;
                    outHeight = currentTask.outHeight;
                } else {
                    cropLeft = rect.left;
                    cropTop = rect.top;
                    cropWidth = rect.width();
                    // With a crop, the output size equals the crop size, so the watermark is
                    // scaled to the cropped frame.
                    cropHeight = outHeight = rect.height();
                    outWidth = cropWidth;
                }

                String waterMarkPath = null;
                int logoSrcWidth = 0, logoSrcHeight = 0;
                int logoKind = 0;
                int destWidth = outWidth, destHeight = outHeight;
                if (PlayerSupport.getVideoInfoFromBus(mPlayerContext).hasWaterMark()) {
                } else if (waterMarkInfo != null) {
                    waterMarkPath = waterMarkInfo.filePath;
                    logoSrcWidth = waterMarkInfo.width;
                    logoSrcHeight = waterMarkInfo.height;
                    logoKind = 1;
                }
                int logoWidth = 0, logoHeight = 0;
                int logoX = 0, logoY = 0;
                if (waterMarkPath != null && logoSrcWidth > 0 && logoSrcHeight > 0) {
                    // Example: 640x360 output with a 200x50 watermark gives logoY 15, ratio 4,
                    // logoWidth 100, logoHeight 25 rounded down to even 24, logoX 0.0234375*640 =
                    // 15.
                    logoY = (int) (0.041666668f * destHeight);
                    float ratio = logoSrcWidth / (float) logoSrcHeight;
                    logoWidth = (int) (destWidth / 1280.0f * logoSrcWidth);
                    logoHeight = (int) ((destWidth / 1280.0f * logoSrcWidth) / ratio);
                    if (logoKind == 0) {
                        logoX = (int) (((1250.0f - logoSrcWidth) / 1280.0f) * destWidth);
                    } else {
                        logoX = (int) (0.0234375f * destWidth);
                    }
                }
                if ((!GuideStorage.isEven(logoWidth))) {
                    logoWidth--;
                }
                if (!GuideStorage.isEven(logoHeight)) {
                    logoHeight--;
                }
                // A logo larger than the frame is dropped entirely rather than clipped.
                if (logoWidth > destWidth || logoHeight > destHeight) {
                    waterMarkPath = null;
                    logoWidth = 0;
                    logoHeight = 0;
                    logoX = 0;
                    logoY = 0;
                }

                r = mPlayer.screenShotMultiFramesEnd(3, 1, startTimeToMediaplayer, endTimeToMediaplayer, cropLeft, cropTop, cropWidth, cropHeight, waterMarkPath, logoWidth, logoHeight, logoX, logoY);
            } catch (IllegalStateException e) {
                r = -1;
            }
        }
        return r;
    }

    /**
     * Returns null when there is no player info, no bus data, the video already has a watermark or
     * playback uses cache; otherwise the exclusive or regular bundled file name.
     */
    private String getWaterMarkName() {
        String waterMarkName = null;
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            PlayerData playerData = PlayerSupport.getVideoInfoFromBus(mPlayerContext);
            if (playerData != null && !playerData.hasWaterMark() && !playerData.isUseCache()) {
                waterMarkName = playerData.isExclusive() ? "exclusive_water_mark.png" : "water_mark.png";
            }
        }
        return waterMarkName;
    }

    /**
     * Asks the danmaku layer for its current image. Only a 200 response yields a Bitmap; any other
     * code or any exception gives null, and the event is released in every case.
     */
    private Bitmap getDanmakuBitmap() {
        Event event = new Event("kubus://danmaku/notification/get_danmaku_shot");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (Bitmap) response.body;
            }
        } catch (Exception e) {
            Log.e("ScreenShot", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }


    /**
     * Sends a control event on page_playpage with spm, vid and cid. The badge, bubble and
     * shot-type fields are added only when not -1; time is sent only when shotType is -1; fromPage
     * only when non-empty.
     */
    private void cropImgClickTrack(String spm, String arg1, int badgeIconType, int screenshotBubbleType, int shotType,
                                   String fromPage) {
        if (null != mPlayer && null != mPlayer.getVideoInfo()) {
            String vid = mPlayer.getVideoInfo().getVid();
            String cid = mPlayer.getVideoInfo().getCid() + "";
            String time = mPlayer.getCurrentPosition() + "";
            Map<String, String> pro = new HashMap<String, String>();
            pro.put("spm", spm);
            pro.put("vid", vid);
            pro.put("cid", cid);
            if (badgeIconType != -1) {
                pro.put("BadgeIconType", badgeIconType + "");
            }
            if (screenshotBubbleType != -1) {
                pro.put("ScreenshotBubbleType", screenshotBubbleType + "");
            }
            if (shotType != -1) {
                pro.put("shottype", shotType + "");
            } else {
                pro.put("time", time);
            }
            if (null != fromPage && !"".equals(fromPage)) {
                pro.put("fromPage", fromPage);
            }
            AnalyticsApi.sendControlEventWithMap("page_playpage", arg1, pro);
        }
    }

    /**
     * Builds an upload helper for the clip with a title derived from the video title, or a fixed
     * title when there is none. Its callbacks report upload results to statistics and to the
     * panel, and on success mark the task UPLOADED so quitting no longer asks for confirmation.
     */
    private VideoUploadHelp createUploadHelper(String filepath) {
        String tempTitle = null;
        if (mPlayer.getVideoInfo() != null) {
            tempTitle = mPlayer.getVideoInfo().getTitle();
        }
        final String title;
        if (tempTitle == null) {
            title = "我截取了一段小视频";
        } else {
            title = "我在" + tempTitle + "截了一段小视频";
        }

        VideoUploadHelp helper = new VideoUploadHelp(mPlayerContext.getContext(), mMainHandler, mWorkHandler, filepath, title, getVid());
        helper.setUploadCallback(new VideoUploadHelp.IUploadCallback() {

            @Override
            public void onVideoUploadFail() {
                ScreenShotStats.trackUploadResult(getVid(), getShowId(), Integer.toString(0), mWorkHandler);
                if (null != videoRecView) {
                    videoRecView.onUploadFailed();
                }
            }

            @Override
            public void onVideoUploadSuccess(String shortenUrl, String playUrl, boolean isLocalFileReaded) {
                ScreenShotStats.trackUploadResult(getVid(), getShowId(), Integer.toString(1), mWorkHandler);
                // The helper reference is dropped only while the panel still exists; after that,
                // releaseUploadHelper has nothing to cancel.
                if (null != uploadHelper && null != videoRecView) {
                    uploadHelper.setUploadCallback(null);
                    uploadHelper = null;

                    if (null != currentTask) {
                        currentTask.state = ShotTask.UPLOADED;
                    }

                    if (null != videoRecView && videoRecView.isSharePanelShown()) {
                        videoRecView.setUploadProgress(100);
                        videoRecView.onVideoUploadComplete(shortenUrl, playUrl);
                    }
                }
            }

            @Override
            public void onVideoUploadProgress(int progress) {
                if (null != videoRecView) {
                    // Progress is clamped to 0..100 before reaching the panel.
                    videoRecView.setUploadProgress(GuideStorage.clamp(progress, 0, 100));
                }
            }

        });
        return helper;
    }

    @Override
    public void onImageCancel() {
        hideImageShot();
    }

    /**
     * Closes the image panel and resumes playback only if it was playing at capture time and
     * skipResume is false. The click hold is released even when no panel is open.
     */
    private void closeImageShot(boolean skipResume) {
        if (null != screenShotView) {
            screenShotView.recycleScreenClick();
        }

        if (null != imageRecView) {
            if (!mPlayer.getVideoInfo().getPlayType().equals("local")) {
                mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_enable"));
            }

            Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
            event.data = false;
            mPlayerContext.getEventBus().postSticky(event);

            screenShotView.removeAllRecView();
            imageRecView = null;
            // Player release passes true, so a player being released is not restarted.
            if (wasPlayingBeforeShot) {
                if (!skipResume) {
                    if (null != mPlayer && !mPlayer.isPlaying()) {
                        mPlayer.start();
                    }
                }
            }
            wasPlayingBeforeShot = false;
        }
    }

    private void hideImageShot() {
        closeImageShot(false);
    }

    @Override
    public void onClickEditImage(String imgPath) {
        editImage(imgPath);
    }

    /**
     * Ends with a slash, so callers append file names and subfolders directly.
     */
    private String getSaveDir() {
        return SDCardManager.getDefauleSDCardPath() + "/youku/YoukuScreenShot/";
    }

    /**
     * Launches the image editor with request code 321 after posting a resume-play-change request
     * with value true. It does nothing when the input file is missing or no video info is
     * available.
     */
    private void editImage(String imgPath) {
        File fileIn = new File(imgPath);
        if (!fileIn.exists() || mPlayer == null || mPlayer.getVideoInfo() == null) {
            return;
        }
        cropImgClickTrack("a2h08.8165823.fullplayer.editpic", "playerscreenshot_edit", -1, -1, -1, "PlayerPage");
        final String outPutPath = getSaveDir() + "Youku-" + System.currentTimeMillis() + ".png";

        final String album = mPlayer.getVideoInfo().getTitle();
        String mWebUrl = getPlayListUrl(mPlayer.getVideoInfo().getPlaylistId(), mPlayer.getVideoInfo().getVid());

        Event event = new Event("kubus://player/request/request_player_resume_play_change");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("value", true);
        event.data = map;
        mPlayerContext.getEventBus().post(event);

        com.youku.detail.util.EditorLauncher.startImageEdit(mPlayerContext.getActivity(), Uri.fromFile(fileIn), Uri.fromFile(new File(outPutPath)),
                mPlayer.getVideoInfo().getShowId(), mPlayer.getVideoInfo().getVid(), null, album, mWebUrl, 321);
    }

    /**
     * Example: playlist "abc" and video "xyz" give the domain followed by "id_abc#vid=xyz"; an
     * empty video id leaves off the fragment.
     */
    private String getPlayListUrl(String playListId, String videoId) {
        String mWebUrl = (DebugConfig.DEBUG ? FeedbackUrlHelper.TEST_PLAYLIST_DOMAIN : FeedbackUrlHelper.OFFICAL_PLAYLIST_SHARED_DOMAIN) + "id_" + playListId;
        if (!TextUtils.isEmpty(videoId)) {
            mWebUrl += "#vid=" + videoId;
        }
        return mWebUrl;
    }

    /**
     * Launches the GIF editor with request code 323, using video data from the bus; nothing is
     * launched when that data is missing.
     */
    private void editGif(String gifPath) {
        cropImgClickTrack("a2h08.8165823.fullplayer.gifplayclick", "playergifplayclick", -1, -1, -1, "PlayerPage");
        PlayerData playerData = PlayerSupport.getVideoInfoFromBus(mPlayerContext);
        if (playerData != null) {
            String mWebUrl = getPlayListUrl(playerData.getSdkVideoInfo().getPlaylistId(), playerData.getSdkVideoInfo().getVid());
            File fileInGif = new File(gifPath);
            final String gifOutPutPath = getSaveDir() + "Youku-" + System.currentTimeMillis() + ".gif";
            com.youku.detail.util.EditorLauncher.startGifEdit(mPlayerContext.getActivity(), Uri.fromFile(fileInGif), Uri.fromFile(new File(gifOutPutPath)),
                    playerData.getSdkVideoInfo().getShowId(), playerData.getSdkVideoInfo().getVid(), null, playerData.getSdkVideoInfo().getTitle(), mWebUrl, 323);
        }
    }

    /**
     * Example: quality 4 with a 1920x1080 video gives divisor 3 and a 640x360 capture.
     */
    private int getGifOutPercent() {
        int percent = 1;
        if (null != mPlayer && null != mPlayer.getVideoInfo()) {
            int quality = mPlayer.getVideoInfo().getCurrentQuality();
            if (quality == 0 || quality == 1) {
                percent = 2;
            } else if (quality == 4) {
                percent = 3;
            }
        }
        return percent;
    }

    class WaterMarkInfo {
        String filePath;
        int width, height;
    }

    /**
     * startPos and endPos are absolute player times; cropStart and cropEnd are offsets from
     * startPos. state is RECORDING at creation, FINISHED after finishVideoShot, UPLOADED after a
     * successful upload, and 2 after onShareBack.
     */
    private class ShotTask {
        static final int RECORDING = 1, FINISHED = 3, UPLOADED = 4;
        boolean enabled;
        String basePath;
        String url, savedPath;
        int startPos, endPos;
        int cropStart, cropEnd;
        String bgFilePath;
        int outWidth, outHeight;
        int state = RECORDING;
    }

    /**
     * Recomputes connectivity on every connectivity broadcast and stores it in the cached field
     * that hasInternet returns.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                boolean network_connected = AppUtils.hasInternet();
                networkConnected = network_connected;
            }
        }

    }
}
