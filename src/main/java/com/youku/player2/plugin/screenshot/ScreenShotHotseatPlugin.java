/*
 * Player plugin that drives the screenshot and GIF hotseat. It listens on the player's event bus
 * for control visibility, screen mode, lock, DLNA, quality and position events, and shows or hides
 * the hotseat view to match. A tap on the screenshot item saves the current frame as a PNG on the
 * SD card and fetches a danmaku bitmap over the bus; after a click-feedback animation, both go to
 * the share presenter. Pressing the GIF item starts a recording through the share presenter, and
 * releasing it stops the recording at the current position. The constructor registers on the bus,
 * and the destroy handler must unregister.
 */
package com.youku.player2.plugin.screenshot;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.common.SDCardManager;
import com.youku.common.TipsHelper;
import com.youku.detail.util.PermissionUtil;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.player.ad.AdState;
import com.youku.player.base.PermissionCompatActivity;
import com.youku.player2.data.PlayerData;
import com.youku.player2.plugin.screenshot.hotseat.ScreenShotHotseatContract;
import com.youku.player2.plugin.screenshot.hotseat.ScreenShotHotseatView;
import com.youku.player2.plugin.screenshot.hotseat.ScreentShotHotseatItem;
import com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract;
import com.youku.playerservice.Player;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ScreenShotHotseatPlugin extends AbsPlugin implements ScreenShotHotseatContract.Presenter {

    /**
     * View half of the contract; the constructor sets this plugin as its presenter, and all show
     * and hide calls go through it.
     */
    private ScreenShotHotseatContract.View hotseatView;
    private Player mPlayer;
    private File folder = null;
    private Context mContext;
    private String fileName;
    private boolean isReleased = false;
    /**
     * Holds mPlayer.isPlaying() as captured on a screenshot tap and again after a successful
     * capture; each player start clears it.
     */
    private boolean mPauseBeforeScreenShot;
    public Bitmap danmakuViewHolderShot = null;
    private ScreenShotShareContract.Presenter sharePresenter;
    /**
     * Last position from position events; stopping a GIF recording also overwrites it with the
     * player's own position.
     */
    private int mCurrentPosition;

    /**
     * True from a quality-change request until the next real start, success, failure or release;
     * while true, GIF recording is refused.
     */
    private boolean qualityChanging;

    /**
     * Latest PlayerData from the video-info success event; until it arrives,
     * isSupportGifScreenShot returns false and the GIF button stays hidden.
     */
    private PlayerData videoUrlInfo;

    /**
     * The view and the share presenter are built and linked to each other before the bus
     * registration on the last line, so subscribed handlers find both fields set.
     */
    public ScreenShotHotseatPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        this.mPlayerContext = playerContext;
        mContext = playerContext.getContext();
        hotseatView = new ScreenShotHotseatView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        mPlayer = mPlayerContext.getPlayer();
        hotseatView.setPresenter(this);
        mAttachToParent = true;
        sharePresenter = new ScreenShotSharePresenter(mPlayerContext, mLayerId);
        sharePresenter.setHoatSeatPresenter(this);
        mPlayerContext.getEventBus().register(this);
    }

    @Override
    public PlayerContext getPlayContext() {
        return this.mPlayerContext;
    }

    /**
     * The four quality handlers keep qualityChanging in step with the player: a change request
     * sets it, and a real start, success or smooth-change failure clears it.
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        qualityChanging = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_change_quality", threadMode = ThreadMode.POSTING)
    public void onChangeVideoQuality(Event event) {
        qualityChanging = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event) {
        qualityChanging = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_smooth_change_fail", priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeFail(Event event) {
        qualityChanging = false;
    }

    /**
     * Mirrors controller visibility onto the hotseat, except when current quality equals 9 or in
     * DLNA or lock-screen mode, where the hotseat is left as it is; event.data must be a non-null
     * Boolean.
     */
    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        if ((mPlayer.getVideoInfo().getCurrentQuality() == 9) || ModeManager.isDlna(mPlayerContext) || ModeManager.isLockScreen(mPlayerContext)) {
            return;
        }
        boolean isControlShow = (Boolean) event.data;
        if (isControlShow) {
            showFullscreenHotseat();
        } else {
            hideFullscreenHotseat();
        }
    }

    /**
     * Only a lock turning on hides the hotseat; unlocking does not show it from here.
     */
    @Subscribe(eventType = "kubus://audio/request/response_lock_play_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onLockPlayEnable(Event event) {
        boolean isLock = (Boolean) event.data;
        if (isLock) {
            hideFullscreenHotseat();
        }
    }

    /**
     * Unlike the lock-play handler, unlocking the screen shows the hotseat again, still subject to
     * the checks in showFullscreenHotseat.
     */
    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onLockScreenStateChange(Event event) {
        boolean isLock = (Boolean) event.data;
        if (isLock) {
            hideFullscreenHotseat();
        } else {
            showFullscreenHotseat();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Reads sticky events instead of waiting for new ones, so it acts on the last posted
        // control-show and lock-play states; a missing event counts as false.
        Event isControlShowEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        boolean isControlShow = false;
        if (null != isControlShowEvent) {
            isControlShow = (Boolean) isControlShowEvent.data;
        }
        if ((mPlayer.getVideoInfo().getCurrentQuality() == 9) || !isControlShow) {
            return;
        }
        Event lockPlayEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        boolean isLockPlay = false;
        if (null != lockPlayEvent) {
            isLockPlay = (Boolean) lockPlayEvent.data;
        }
        Integer screenMode = (Integer) event.data;
        if (screenMode == null) {
            return;
        }
        // Screen-mode values 0, 1 and 2 take the same path; any other value leaves the hotseat
        // untouched.
        switch (screenMode) {
            case 0:
            case 1:
            case 2:
                // Hides the view at once, without the animation that hideFullscreenHotseat uses.
                if (ModeManager.isDlna(mPlayerContext) || isLockPlay) {
                    hotseatView.hide();
                } else {
                    showFullscreenHotseat();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerDestroy(Event event) {
        onPlayerDestroy();
    }

    /**
     * Unregisters from the bus; after this runs, no subscribed method of this plugin receives
     * events.
     */
    public void onPlayerDestroy() {
        mPlayerContext.getEventBus().unregister(this);
    }

    /**
     * Shows nothing unless quality is not 9, the video is neither vertical nor panorama, and lock
     * play is off. Example: outside fullscreen with player state 6, the hotseat shows but both the
     * screenshot and GIF buttons are gone.
     */
    @Override
    public void showFullscreenHotseat() {
        Event lockPlayEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        boolean isLockPlay = false;
        if (null != lockPlayEvent) {
            isLockPlay = (Boolean) lockPlayEvent.data;
        }
        if (hotseatView != null && (mPlayer.getVideoInfo().getCurrentQuality() != 9) && !mPlayer.getVideoInfo().isVerticalVideo() && !isLockPlay && !mPlayer.getVideoInfo().isPanorama()) {
            hotseatView.show();
            setHotseatFullWidth();

            if (!ModeManager.isFullScreen(mPlayerContext)) {
                hotseatView.getBtnScreenShot().setVisibility(View.GONE);
            } else {
                hotseatView.getBtnScreenShot().setVisibility(View.VISIBLE);
            }

            // The GIF button also needs the position check from isSupportGifScreenShot and player
            // state 6; onCurrentPositionUpdate later re-evaluates it without the state check.
            if (ModeManager.isFullScreen(mPlayerContext) && isSupportGifScreenShot(mPlayer.getCurrentPosition()) && mPlayer.getCurrentState() == 6) {
                hotseatView.getBtnGIF().setVisibility(View.VISIBLE);
            } else {
                hotseatView.getBtnGIF().setVisibility(View.GONE);
            }

            // The danmaku init event is posted before the image list animates in.
            mPlayerContext.getEventBus().post(new Event("kubus://danmaku/notification/danmaku_word_view_state_init"));
            hotseatView.getImageListView().setVisibility(View.VISIBLE);
            PluginAnimationUtils.animateShow(hotseatView.getImageListView(), null);
        }
    }


    /**
     * The view is hidden only in the animation-end callback; if the image list is not visible, no
     * animation starts and the view is not hidden here.
     */
    private void hideHotseatWithAnimation() {
        if (hotseatView == null || !hotseatView.isShowing()) {
            return;
        }
        PluginAnimationUtils.AnimationActionListener listener = new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                hotseatView.hide();
            }
        };
        if (hotseatView.getImageListView().getVisibility() == View.VISIBLE) {
            // Cancels any running show animation so the hide animation starts from the current
            // state.
            hotseatView.getImageListView().clearAnimation();
            PluginAnimationUtils.animateHide(hotseatView.getImageListView(), listener);
        }
    }

    /**
     * Uses the raw LayoutParams values -1 (MATCH_PARENT) for height and -2 (WRAP_CONTENT) for
     * width, so the hotseat fills the parent's height and wraps its content horizontally.
     */
    private void setHotseatFullWidth() {
        if (hotseatView == null) {
            return;
        }
        ViewGroup.LayoutParams params = hotseatView.getLayoutParams();
        params.height = -1;
        params.width = -2;
        hotseatView.setLayoutParams(params);
    }

    @Override
    public void hideFullscreenHotseat() {
        hideHotseatWithAnimation();
    }

    /**
     * Screenshot taps pass three gates in order: storage permission, which returns without a tip
     * here; network; and player state 6, 9 or 8. The network and state gates show a tip and stop
     * when they fail.
     */
    @Override
    public void onHotseatItemClick(ScreentShotHotseatItem item) {
        if (item.mType == ScreentShotHotseatItem.Type.SCREENSHOT) {
            if (!PermissionUtil.checkPermission((PermissionCompatActivity) mPlayerContext.getActivity())) {
                return;
            }
            if (!Util.hasInternet()) {
                TipsHelper.showCenterTips(mContext, "网络不太顺畅，一会再试吧");
                return;
            }
            if (mPlayer.getCurrentState() != 6 && mPlayer.getCurrentState() != 9 && mPlayer.getCurrentState() != 8) {
                TipsHelper.showBottomTips(mContext, "先播放视频才能够截图哦");
                return;
            } else {
                cropImgClickTrack("a2h08.8165823.fullplayer.screenshot", "playerscreenshot", -1, -1, -1, "");
                // Records the playing state before the capture; takeScreenShot overwrites it on
                // success with the state after the capture.
                mPauseBeforeScreenShot = mPlayer.isPlaying();
                try {
                    takeScreenShot();
                } catch (Exception e) {
                    // Any exception from the capture is only printed, so the tap ends without a
                    // tip.
                    e.printStackTrace();
                }
            }
        } else if (item.mType == ScreentShotHotseatItem.Type.GIF) {
            // A tap on GIF only shows a hint, because recording is driven by onHotseatItemTouch.
            // The delayed check hides the tip after 2000 ms only if the same hint text is still
            // showing, which leaves any newer tip in place.
            if (!hotseatView.getBtnGIF().isTitleShowing()) {
                hotseatView.getBtnGIF().showTip("再多按一会");
                hotseatView.getBtnGIF().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String tip = hotseatView.getBtnGIF().getTipStr();
                        if (tip != null && tip.equals("再多按一会")) {
                            hotseatView.getBtnGIF().hideTip();
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * Each -1 argument leaves out its key, and shotType -1 also makes the map carry the current
     * position as time. Example: the screenshot call passes -1, -1, -1 and an empty fromPage,
     * giving the keys spm, vid, cid and time only.
     */
    private void cropImgClickTrack(String spm, String arg1, int badgeIconType, int screenshotBubbleType, int shotType, String fromPage) {
        String vid = mPlayer.getVideoInfo().getVid();
        String cid = mPlayer.getVideoInfo().getCid() + "";
        String time = mPlayer.getCurrentPosition() + "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("spm", spm);
        map.put("vid", vid);
        map.put("cid", cid);

        if (badgeIconType != -1) {
            map.put("BadgeIconType", badgeIconType + "");
        }

        if (screenshotBubbleType != -1) {
            map.put("ScreenshotBubbleType", screenshotBubbleType + "");
        }
        if (shotType != -1) {
            map.put("shottype", shotType + "");
        } else {
            map.put("time", time);
        }
        if (fromPage != null && !"".equals(fromPage)) {
            map.put("fromPage", fromPage);
        }

        String logString = "arg1 = " + arg1 + ", spm = " + spm + ", vid = " + vid + ", cid = " + cid + ", badgeIconType = " + badgeIconType + ", screenshotBubbleType = " + screenshotBubbleType;
        // Sent under the page name page_playpage, with arg1 as the control name.
        AnalyticsApi.sendControlEvent("page_playpage", arg1, map);

    }

    @Override
    public void onHotseatExpand(boolean isExpand, boolean isFromAuto) {
        String logs = "mFullscreenHotseat ----> onHotseatExpand ， expand:" + isExpand + " / showController ：" + isFromAuto;
    }

    /**
     * Handles only the GIF item; any other item, and any action other than down, move or up,
     * returns false. Down and move run the checks below and, if they pass, start a recording and
     * then return false. Up clears the pressed state, stops a running recording and returns true.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean onHotseatItemTouch(final ScreentShotHotseatItem item, MotionEvent event) {
        boolean mResult = true;
        int action = event.getAction();
        if (item.mType == ScreentShotHotseatItem.Type.GIF) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                if (!Util.hasInternet()) {
                    TipsHelper.showCenterTips(mContext, "网络不太顺畅，一会再试吧");
                    if (hotseatView != null && hotseatView.getBtnGIF() != null) {
                        hotseatView.getBtnGIF().setPressed(false);
                    }
                    return false;
                } else if (mPlayer.getCurrentState() == 8) {
                    TipsHelper.showBottomTips(mContext, "先播放视频才能够录制哦");
                    return false;
                } else if (mPlayer.getCurrentState() == 9) {
                    mPlayer.start();
                }

                // The rejections from here on also clear the button's pressed state so it does not
                // stay highlighted.
                if (qualityChanging) {
                    TipsHelper.showBottomTips(mContext, "正在切换清晰度，请稍候再试哦");
                    if (hotseatView != null && hotseatView.getBtnGIF() != null) {
                        hotseatView.getBtnGIF().setPressed(false);
                    }
                    return false;
                } else if (sharePresenter != null && sharePresenter.isBeginCropGif()) {
                    if (hotseatView != null && hotseatView.getBtnGIF() != null) {
                        hotseatView.getBtnGIF().setPressed(false);
                    }
                    return false;
                }
                hotseatView.getBtnGIF().hideTip();
                // When the share presenter reports shouldCancel, its callbacks are removed and a
                // looping preview is re-initialised. Otherwise a player that is not playing gets
                // the pause_no_ad request.
                if (sharePresenter.shouldCancel() && sharePresenter != null) {
                    sharePresenter.removeCallbacks();
                    if (sharePresenter.isLooping()) {
                        sharePresenter.initLoopVideo();
                    }
                } else if (!isReleased) {
                    if (!mPlayer.isPlaying()) {
                        mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/pause_no_ad"));
                    }
                } else {
                    TipsHelper.showBottomTips(mContext, "先播放视频才能够录制哦");
                    return false;
                }

                // The runnable passed to startVideoRecord clears the pressed state when the share
                // presenter runs it.
                setHotseatFullWidth();
                item.setPressed(true);
                sharePresenter.startVideoRecord(ScreentShotHotseatItem.Type.GIF, new Runnable() {
                    @Override
                    public void run() {
                        item.setPressed(false);
                    }
                });

                postControlShowStickyEvents();

                cropImgClickTrack("a2h08.8165823.fullplayer.gifclick", "playergifclick", -1, -1, -1, "");
            } else if (action == MotionEvent.ACTION_UP) {
                item.setPressed(false);
                if (sharePresenter != null && sharePresenter.isRecording()) {
                    // The stop position comes from the player at this moment, not from the last
                    // position event, and it also becomes mCurrentPosition.
                    mCurrentPosition = mPlayer.getCurrentPosition();
                    sharePresenter.stopVideoRecord(mCurrentPosition);
                }
                return mResult;
            }
        }
        return false;
    }

    /**
     * Posts both events as sticky with data false, so subscribers that read or register later also
     * see the top and bottom controls as hidden.
     */
    private void postControlShowStickyEvents() {
        Event topEvent = new Event("kubus://player/notification/notify_control_top_show_change");
        topEvent.data = false;
        mPlayerContext.getEventBus().postSticky(topEvent);

        Event bottomEvent = new Event("kubus://player/notification/notify_control_bottom_show_change");
        bottomEvent.data = false;
        mPlayerContext.getEventBus().postSticky(bottomEvent);
    }

    @Override
    public boolean isPauseBeforeScreenShot() {
        return mPauseBeforeScreenShot;
    }

    @Override
    public ScreentShotHotseatItem getBtnGIF() {
        return hotseatView.getBtnGIF();
    }

    /**
     * event.data must be a map with Integer values under currentPosition and buffer; a null map is
     * ignored. Both values go to this plugin first, then to the share presenter.
     */
    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Object> param = (Map<String, Object>) event.data;
        if (param != null) {
            int currentPosition = (Integer) param.get("currentPosition");
            int buffer = (Integer) param.get("buffer");
            onCurrentPositionUpdate(currentPosition, buffer);
            sharePresenter.onCurrentPositionUpdate(currentPosition, buffer);
        }
    }

    /**
     * Re-evaluates GIF button visibility on every position tick from fullscreen mode and
     * isSupportGifScreenShot alone, without the player-state check used in showFullscreenHotseat.
     */
    public void onCurrentPositionUpdate(int currentPosition, int bufferPosition) {
        mCurrentPosition = currentPosition;
        if (hotseatView != null && hotseatView.getBtnGIF() != null && mPlayer != null) {
            if (ModeManager.isFullScreen(mPlayerContext) && isSupportGifScreenShot(mCurrentPosition)) {
                hotseatView.getBtnGIF().setVisibility(View.VISIBLE);
            } else {
                hotseatView.getBtnGIF().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the PlayerData found under video_url_info; its head and tail durations feed
     * isSupportGifScreenShot.
     */
    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        Map<String, Object> params = (Map<String, Object>) event.data;
        PlayerData info = (PlayerData) params.get("video_url_info");
        setVideoUrlInfo(info);
    }

    public void setVideoUrlInfo(PlayerData info) {
        videoUrlInfo = info;
    }


    @Subscribe(eventType = "kubus://player/notification/on_player_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStart(Event event) {
        onStart();
    }

    public void onStart() {
        mPauseBeforeScreenShot = false;
    }

    /**
     * Returns false while no PlayerData has arrived, or for an RTMP stream.
     */
    private boolean isSupportGifScreenShot(int currentPosition) {
        boolean isSupport = false;
        if (videoUrlInfo == null || videoUrlInfo.getSdkVideoInfo().isRTMP()) {
            isSupport = false;
        } else {
            if (mPlayer != null && videoUrlInfo != null) {
                // Example: with duration 60000, tail 5000 and head 3000, position 52000 gives 8000
                // <= 9000, so false; position 50000 gives 10000 > 9000 and is past the head, so
                // true; position 2000 is before the head, so false.
                int duration = mPlayer.getDuration();
                int mvHead = videoUrlInfo.getSdkVideoInfo().getHeadDuration();
                int mv = videoUrlInfo.getSdkVideoInfo().getTailDuration();
                // GIF recording needs more than 4s before the tail and must start after the head
                isSupport = duration - currentPosition <= 4 * 1000 + mv || currentPosition < mvHead ? false : true;
            }
        }
        return isSupport;
    }

    /**
     * Writes the frame to the SD card under /youku/YoukuScreenShot/Youku-<millis>.png, creating
     * the folder if needed, and returns true only when screenShotOneFrame returns 0. A missing SD
     * card, a failed mkdirs or a nonzero result each show a tip and return false.
     */
    private boolean takeScreenShot() {
        boolean mTakeScreenshotRet = false;
        if (SDCardManager.hasSDCard()) {
            folder = new File(SDCardManager.getDefauleSDCardPath() + "/youku/YoukuScreenShot/");
            if (!folder.exists()) {
                boolean ret = folder.mkdirs();
                if (!ret) {
                    TipsHelper.showCenterTips(mContext, "截图失败,请稍后再试");
                    return mTakeScreenshotRet;
                }
            }

            // The millisecond timestamp keeps file names distinct between taps.
            long AddScreenShotCount = System.currentTimeMillis();
            fileName = folder.getAbsolutePath() + "/Youku-" + AddScreenShotCount + ".png";

            AssetManager asset = mContext.getResources().getAssets();

            int result = mPlayer.screenShotOneFrame(asset, fileName, mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), 0, null, 0, 0, 0, 0);
            // Fetched right after the frame so both images match the same moment; the bitmap may
            // be null.
            final Bitmap danmakuBitmap = getDanmakuShot();
            if (result == 0) {  // 截图成功
                // The playing state is captured again after the frame; a playing player gets
                // pause_no_ad, and otherwise hide_pause_ad is requested.
                mPauseBeforeScreenShot = mPlayer.isPlaying();
                if (mPauseBeforeScreenShot) {
                    mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/pause_no_ad"));
                } else {
                    mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/hide_pause_ad"));
                }
                // Only the third runnable does any work; it reads the folder and fileName fields
                // at the time it runs.
                hotseatView.animateClickFeedback(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Event hideController = new Event("kubus://player/request/hide_control");
                        mPlayerContext.getEventBus().post(hideController);
                        sharePresenter.showScreenshotShareView(folder, fileName, danmakuBitmap);
                        // Scanning registers the saved PNG with the media store so gallery apps
                        // can see it.
                        MediaScannerConnection.scanFile(mContext, new String[]{fileName}, null, null);
                    }
                }, R.anim.view_click_feedback_0_to_0_5);
                mTakeScreenshotRet = true;
            } else {
                // A nonzero result after release shows the play-first tip instead of the generic
                // failure tip.
                if (isReleased) {
                    TipsHelper.showCenterTips(mContext, "先播放视频才能够截图哦");
                } else {
                    TipsHelper.showCenterTips(mContext, "截图失败,请稍后再试");
                }
            }
        } else {
            TipsHelper.showCenterTips(mContext, "未检测到SD卡");
        }
        return mTakeScreenshotRet;
    }

    /**
     * Sends a synchronous request over the bus and returns the response body as a Bitmap only for
     * code 200, otherwise null. On any exception it logs and returns null. The finally block
     * releases the event on every path, including the early return.
     */
    private Bitmap getDanmakuShot() {
        Bitmap bitmap = null;
        Event event = new Event("kubus://danmaku/notification/get_danmaku_shot");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code != 200) {
                return bitmap;
            }
            bitmap = (Bitmap) response.body;
        } catch (Exception ex) {
            Log.e("ScreenShotHotSeatPlugin", "exception message : " + ex.getMessage());
        } finally {
            // must call release
            mPlayerContext.getEventBus().release(event);
        }
        return bitmap;
    }

    /**
     * Entering DLNA hides the view at once; leaving it re-runs the show checks.
     */
    @Subscribe(eventType = "kubus://dlna/notification/on_dlna_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        if ((Boolean) event.data) {
            hotseatView.hide();
        } else {
            showFullscreenHotseat();
        }
    }

    @Subscribe(eventType = "kubus://danmaku/notification/notice_danmaku_word_view_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void onShowDanmuView(Event event) {
        // event.data must be a View; it is passed straight to the hotseat view's showDanmuEdit.
        View view = (View) event.data;
        hotseatView.showDanmuEdit(view);
    }

    @Subscribe(eventType = "kubus://danmaku/notification/notice_danmaku_word_view_hide", priority = 1, threadMode = ThreadMode.POSTING)
    public void onHideDanmuView(Event event) {
        hotseatView.hideDanmuEdit();
    }

    /**
     * Subscribed as sticky, so the last ad state posted before registration is also delivered;
     * only the ad_state entry goes to the share presenter.
     */
    @Subscribe(eventType = "kubus://advertisement/notification/ad_state_change", priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onAdStateChange(Event event) {
        Map data = (Map) event.data;
        if (data != null) {
            AdState adState = (AdState) data.get("ad_state");
            sharePresenter.setAdState(adState);
        }
    }

    /**
     * Hides the GIF button only if the hotseat is showing, resets the share presenter, and clears
     * qualityChanging so a release during a quality change does not leave GIF recording blocked.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        if (hotseatView.isShowing()) {
            hotseatView.getBtnGIF().setVisibility(View.GONE);
        }
        sharePresenter.onRelease();

        qualityChanging = false;
    }

    /**
     * The event is released only when the share presenter handled the back press and the plugin is
     * active.
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 290, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        if (sharePresenter.onBackPressed() && isActive()) {
            mPlayerContext.getEventBus().release(event);
        }
    }

}
