/*
 * Runs the player's screenshot-and-GIF sharing flow. It shows a still screenshot with watermark
 * and subtitle layers, records a GIF from the playing video on its own HandlerThread, replays the
 * recorded range in a loop, and passes either result to the share SDK or the image/GIF editor. GIF
 * capture runs as runnables posted to a GifRecordHandler on the work thread; these call the
 * player's multi-frame begin/end and report back to the main thread through mHandler message 1
 * (capture started) and message 2 (capture stopped). Both threads read and write mStartPos,
 * mEndPos, mIsRecording, isBeginCropGif and the handler's dropped flag. Calls must go
 * startVideoRecord, then stopVideoRecord, then share, edit or cancel, because workHandler only
 * exists after startVideoRecord runs resetWorkThread. Mode and orientation changes are broadcast
 * on the player context's event bus, and the size, watermark and subtitle queries use
 * request/release pairs on the same bus.
 */
package com.youku.player2.plugin.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.youku.analytics.AnalyticsApi;
import com.youku.android.config.DebugConfig;
import com.youku.common.SDCardManager;
import com.youku.common.TipsHelper;
import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.data.FuncGridItem;
import com.youku.detail.util.EditorLauncher;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.libmanager.FileManager;
import com.youku.network.FeedbackUrlHelper;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.player.ad.AdState;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.plugin.screenshot.hotseat.ScreenShotHotseatContract;
import com.youku.player2.plugin.screenshot.hotseat.ScreentShotHotseatItem;
import com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract;
import com.youku.player2.plugin.screenshot.shareview.ScreenShotShareView2;
import com.youku.player2.plugin.screenshot.shareview.ScreenShotVideoRecordView;
import com.youku.playerservice.Player;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.OpenPlatformSpecializingContentReformer;
import com.youku.share.sdk.shareinterface.ShareFactory;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.share.sdk.shareinterface.ShareOpenPlatformInfo;

import com.draralor.utils.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenShotSharePresenter implements ScreenShotShareContract.Presenter {
    private static final String TAG = "ScreenShotShare";
    /**
     * Set true once the player has been asked to begin a multi-frame capture, and cleared only by
     * screenShotMultiFramesEnd. While it is true, screenShotMultiFramesBegin starts nothing and
     * returns an empty path, and cancelGif uses it to decide whether there is an open capture to
     * end.
     */
    private boolean isBeginCropGif;
    private Activity mActivity;
    /**
     * Posted on mHandler 3000 ms after a stop that cannot be shared. It cancels only if
     * mShouldCancel is still set when it runs, so clearing the flag or calling removeCallbacks
     * suppresses it.
     */
    private Runnable mCancelVideoRecordRunnable;
    private Context mContext;
    /**
     * Last playback position pushed in through onCurrentPositionUpdate; getCurrentPosition returns
     * this cached value rather than asking the player.
     */
    private int mCurrentPosition;
    /**
     * Written on the work thread by GifRecordHandler.stopVideoRecord and read on the main thread
     * when message 2 arrives.
     */
    private int mEndPos;
    private GifRecordHandler workHandler;
    /**
     * Path of the finished GIF. onGifStopComplete sets it and cancelVideoRecord clears it to "".
     * buildGifShareInfo and editGif read it, so they need a completed recording.
     */
    private String mGifPathForShare;
    /**
     * Output file for the GIF editor, chosen in screenShotMultiFramesBegin alongside the capture
     * path.
     */
    public String mGifOutPathForShare;
    /**
     * True between the work thread starting a capture and a stop or cancel runnable running there;
     * isRecording exposes it to the views.
     */
    private boolean mIsRecording;
    private boolean mNeedRestoreDanmaku;
    private Player mPlayer;
    private PlayerContext mPlayerContext;
    /**
     * Player position sampled on the work thread when capture begins; it also serves as the loop
     * start after a successful stop.
     */
    private int mStartPos;
    /**
     * Replaced by resetWorkThread for every recording. The instance made in the constructor is
     * never started, so its thread id stays -1.
     */
    private HandlerThread mWorkThread;
    /**
     * Set when a stop produced an unshareable GIF; the delayed cancel runnable and shouldCancel
     * read it.
     */
    private boolean mShouldCancel;
    /**
     * loopStartPos and loopEndPos hold -1 whenever no loop range is active. initLoopVideo restores
     * that state.
     */
    private int loopStartPos;
    private int loopEndPos;
    private boolean looping;
    private ScreenShotShareView2 screenShotShareView;
    private ScreenShotVideoRecordView videoRecordView;
    private IShareManager shareManager;
    /**
     * startLoopVideo refuses to loop while this is MIDAD.
     */
    private AdState adState = AdState.INITIALIZE;
    /**
     * Bound to the looper of the thread that builds the presenter; used only for the 800 ms
     * delayed bubble in showScreenshotShareView.
     */
    private Handler handler = new Handler() {
    };
    private File screenshotDir;
    /**
     * Target file of the last image edit, renamed from the current time on each editImage call.
     */
    private String outPutPath = "";
    private String imgPath;
    /**
     * Semicolon-joined tracking string built by getShareOpenPlatformList and sent by
     * exposureSharePanel. It stays null until the list has been built once.
     */
    private String shareSpm;
    /**
     * Default preferences; each vid is used directly as a boolean key by the bubble-click state
     * methods.
     */
    private SharedPreferences sharedPrefs = null;
    /**
     * Set through setHoatSeatPresenter. mHandler message 2 and doScreenShotBackClick use it
     * without a null check, so it must be set before either runs.
     */
    private ScreenShotHotseatContract.Presenter hotseatPresenter;
    // Main-thread callbacks from the GIF work thread: 1 = capture started, 2 = capture stopped
    public Handler mHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // Messages come only from GifRecordHandler: 1 after a capture began with a non-empty
            // path, 2 after a stop ran on a handler that was not dropped.
            switch (msg.what) {
                case 1:
                    String message = "pluginFullScreenPlay ----> startVideoRecord, startPos :" + ScreenShotSharePresenter.this.mStartPos;
                    // The view receives a runnable to run when its recording ends. That runnable
                    // first calls the caller's recordEndCallback and then, if playback is still
                    // going, stops capture at mStartPos plus the view's maximum duration.
                    ScreenShotSharePresenter.this.videoRecordView.startVideoRecord(ScreenShotSharePresenter.this.mStartPos, new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            if (ScreenShotSharePresenter.this.recordEndCallback != null) {
                                ScreenShotSharePresenter.this.recordEndCallback.run();
                            }
                            // When playback has already paused, no stop position is derived here;
                            // the stop has to come through another stopVideoRecord call.
                            if (ScreenShotSharePresenter.this.mPlayer.isPlaying()) {
                                ScreenShotSharePresenter.this.stopVideoRecord(ScreenShotSharePresenter.this.mStartPos + ScreenShotSharePresenter.this.videoRecordView.getMaxDuration());
                            }
                        }
                    });
                    return;
                case 2:
                    // The view decides from the end position and the GIF path whether the clip can
                    // be shared. An empty gifUrl, which the work thread sets on any end failure,
                    // is one input to that choice.
                    boolean canShare = ScreenShotSharePresenter.this.videoRecordView.stopVideoRecord(ScreenShotSharePresenter.this.mEndPos, ScreenShotSharePresenter.this.workHandler.gifUrl);
                    String message2 = "GIF_STOP_COMPLETE ----> canShare :" + canShare;
                    if (canShare) {
                        // On success the recorded range is replayed in a loop before the share UI
                        // appears. For example, start 12000 and end 15000 seek to 12000 and wrap
                        // there on each position update at or past 15000.
                        ScreenShotSharePresenter.this.startLoopVideo(ScreenShotSharePresenter.this.mStartPos, ScreenShotSharePresenter.this.mEndPos);
                        ScreenShotSharePresenter.this.onGifStopComplete(ScreenShotSharePresenter.this.workHandler.gifUrl);
                        return;
                    }
                    // On failure the handler is marked dropped so that any runnables still queued
                    // on the work thread do nothing. mShouldCancel arms the delayed cancel, and
                    // the GIF button is shown again with a retry tip.
                    ScreenShotSharePresenter.this.workHandler.dropped = true;
                    ScreenShotSharePresenter.this.mShouldCancel = true;
                    ScreenShotSharePresenter.this.hotseatPresenter.getBtnGIF().setVisibility(View.VISIBLE);
                    ScreenShotSharePresenter.this.hotseatPresenter.getBtnGIF().showTip("重新录制");
                    // Fires after 3000 ms unless removeCallbacks runs first or mShouldCancel has
                    // been cleared.
                    postDelayed(ScreenShotSharePresenter.this.mCancelVideoRecordRunnable, 3000L);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Supplied by the caller of startVideoRecord and run from the view's end-of-recording
     * runnable; it may be null.
     */
    private Runnable recordEndCallback;

    /**
     * Both views share the player context's layer manager and the given instanceId, and are bound
     * back to this presenter. The player and share manager are captured once here, so a later
     * player swap is not seen.
     */
    public ScreenShotSharePresenter(PlayerContext context, String instanceId) {
        this.mIsRecording = false;
        this.mNeedRestoreDanmaku = false;
        // The random suffix only makes thread names distinct. This thread is never started;
        // resetWorkThread replaces it before first use.
        this.mWorkThread = new HandlerThread("VideoRecordView_WorkThread" + Math.random());
        this.workHandler = null;
        this.loopStartPos = -1;
        this.loopEndPos = -1;
        this.looping = false;
        // Checks and clears mShouldCancel before cancelling, so a second run, or a run after a
        // manual cancel, does nothing.
        this.mCancelVideoRecordRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (ScreenShotSharePresenter.this.mShouldCancel) {
                    ScreenShotSharePresenter.this.mShouldCancel = false;
                    ScreenShotSharePresenter.this.cancelVideoRecord();
                }
            }
        };
        this.mPlayerContext = context;
        this.mContext = this.mPlayerContext.getContext();
        this.mActivity = this.mPlayerContext.getActivity();
        this.screenShotShareView = new ScreenShotShareView2(this.mContext, this.mPlayerContext.getLayerManager(), instanceId);
        this.screenShotShareView.setScreenShotPresenter(this);
        this.videoRecordView = new ScreenShotVideoRecordView(this.mContext, this.mPlayerContext.getLayerManager(), instanceId);
        this.videoRecordView.bindPresenter(this);
        this.mPlayer = this.mPlayerContext.getPlayer();
        this.shareManager = ShareFactory.createShareManager();
        this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    }

    /**
     * Builds the share grid for GIF output from the share manager's list and records the matching
     * tracking string in shareSpm as a side effect. With no share manager, both the list and
     * shareSpm end up empty.
     */
    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public List<FuncGridItem> getShareOpenPlatformList() {
        List<FuncGridItem> list = new ArrayList<>();
        List<ShareOpenPlatformInfo> infoList = new ArrayList<>();
        if (this.shareManager != null) {
            infoList = this.shareManager.getOpenPlatformInfoList(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_GIF);
            ShareOpenPlatformInfo info = new ShareOpenPlatformInfo();
            info.setIconResource(R.drawable.plugin_fullscreen_screenshot_share_btn_xingqiu);
            info.setName("星球");
            info.setOpenPlatformId(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET);
            // The SHARE_OPENPLATFORM_ID_PLANET entry is always inserted at index 0, so it appears
            // first in the grid ahead of the platforms from the SDK.
            infoList.add(0, info);
        }
        String spmStr = "";
        if (infoList != null && infoList.size() > 0) {
            for (ShareOpenPlatformInfo info2 : infoList) {
                list.add(new FuncGridItem(info2.getOpenPlatformId(), info2.getIconResource(), info2.getName()));
                spmStr = spmStr + "a2h0f.8198486.sharepanel." + transformOpenPlatformId(info2.getOpenPlatformId()) + ";";
            }
        }
        // An empty spmStr, which means no platforms, maps to "" instead of calling substring on an
        // empty string.
        this.shareSpm = !TextUtils.isEmpty(spmStr) ? spmStr.substring(0, spmStr.length() - 1) : "";
        return list;
    }

    /**
     * Maps each platform enum to a fixed tracking code: 1 to 19 in the order tested, 100 for
     * SHARE_OPENPLATFORM_ID_TEST, and 0 for anything unlisted or null.
     */
    private int transformOpenPlatformId(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        int platformId = 0;
        if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO) {
            platformId = 1;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN) {
            platformId = 2;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE) {
            platformId = 3;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_TENCENTWEIBO) {
            platformId = 4;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQ) {
            platformId = 5;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_YIXIN) {
            platformId = 6;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_YIXINCIRCLE) {
            platformId = 7;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_BLUETOOTH) {
            platformId = 8;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_EMAIL) {
            platformId = 9;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_360ASSISTANT) {
            platformId = 10;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_OTHER) {
            platformId = 11;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQSPACE) {
            platformId = 12;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_ALIPAY) {
            platformId = 13;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_ALIPAYCIRCLE) {
            platformId = 14;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_DINGDING) {
            platformId = 15;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_MOMO) {
            platformId = 16;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_MOMOTIMELINE) {
            platformId = 17;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET) {
            platformId = 18;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_COPYLINK) {
            platformId = 19;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_TEST) {
            platformId = 100;
        }
        return platformId;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void showScreenshotShareView(File dir, String path, Bitmap subtitleBitmap) {
        this.imgPath = path;
        this.screenshotDir = dir;
        this.screenShotShareView.show();
        Bitmap waterMark = getWaterMarkBitmap();
        int width = getVideoViewWidth();
        int height = getVideoViewHeight();
        int waterMarkMarginTop = getWaterMarkMarginTop();
        int waterMarkMarginRight = getWaterMarkMarginRight();
        Bitmap subtitleShot = getSubtitleShot();
        this.screenShotShareView.compoundAndSetScreenShotPath(path, width, height, waterMark, waterMarkMarginTop, waterMarkMarginRight, subtitleBitmap, subtitleShot);
        String message = "mScreenshotShare.getVisibility : " + this.screenShotShareView.isInflated();
        // The screenshot view disables rotation while it is shown; doScreenShotBackClick and
        // cancelVideoRecord enable it again.
        this.mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_disable"));
        Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
        event.data = true;
        // Sticky, so subscribers that register later still see that screenshot mode is on until a
        // false event replaces it.
        this.mPlayerContext.getEventBus().postSticky(event);
        // The bubble is shown 800 ms after the view, through the field handler, so it runs on that
        // handler's thread.
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ScreenShotSharePresenter.this.screenShotShareView.showFanQuanBubble();
            }
        }, 800L);
    }

    /**
     * Every bus query here follows one pattern: a response with code 200 supplies the body; any
     * other code or an exception leaves the default. The request is released in finally on every
     * path.
     */
    private Bitmap getSubtitleShot() {
        Event request = new Event("kubus://player/notification/get_subtitle_shot");
        Bitmap bitmap = null;
        try {
            Response response = this.mPlayerContext.getEventBus().request(request);
            // A non-200 code leaves the bitmap null, so composition goes ahead without a player
            // subtitle layer.
            if (response.code == 200) {
                bitmap = (Bitmap) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(request);
        }
        return bitmap;
    }

    private int getVideoViewWidth() {
        Event request = new Event("kubus://player/request/real_video_view_width");
        int resultCode = 0;
        try {
            Response response = this.mPlayerContext.getEventBus().request(request);
            if (response.code == 200) {
                // Unboxes the body; a null or non-Integer body throws, is caught below, and leaves
                // 0.
                resultCode = (Integer) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(request);
        }
        return resultCode;
    }

    private int getVideoViewHeight() {
        Event request = new Event("kubus://player/request/real_video_view_height");
        int resultCode = 0;
        try {
            Response response = this.mPlayerContext.getEventBus().request(request);
            if (response.code == 200) {
                resultCode = (Integer) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(request);
        }
        return resultCode;
    }

    /**
     * Unlike the other requests, this one and the two margin requests use a "kubus//watermark"
     * address; any response still goes through the same 200 check.
     */
    private Bitmap getWaterMarkBitmap() {
        Event request = new Event("kubus//watermark/request/water_mark_bitmap");
        Bitmap bitmap = null;
        try {
            Response response = this.mPlayerContext.getEventBus().request(request);
            if (response.code == 200) {
                bitmap = (Bitmap) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(request);
        }
        return bitmap;
    }

    private int getWaterMarkMarginTop() {
        Event request = new Event("kubus//watermark/request/water_mark_margin_top");
        int resultCode = 0;
        try {
            Response response = this.mPlayerContext.getEventBus().request(request);
            if (response.code == 200) {
                resultCode = (Integer) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(request);
        }
        return resultCode;
    }

    private int getWaterMarkMarginRight() {
        Event request = new Event("kubus//watermark/request/water_mark_margin_right");
        int resultCode = 0;
        try {
            Response response = this.mPlayerContext.getEventBus().request(request);
            if (response.code == 200) {
                resultCode = (Integer) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            this.mPlayerContext.getEventBus().release(request);
        }
        return resultCode;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void shareImgBtnClick(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        String message = "shareImgBtnClick ----> platformId :" + openPlatformId;
        shareImage(openPlatformId);
        Event commonEvent = new Event("kubus://player/request/request_player_resume_play_change");
        Map<String, Object> noti = new HashMap<>();
        noti.put("value", true);
        commonEvent.data = noti;
        this.mPlayerContext.getEventBus().post(commonEvent);
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void shareGifBtnClick(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        shareGifToPlatform(openPlatformId);
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void doScreenShotBackClick() {
        if (!this.mPlayer.getVideoInfo().getPlayType().equals("local")) {
            this.mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_enable"));
        }
        this.mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        // Calls start only when the hotseat presenter's isPauseBeforeScreenShot returns true.
        if (this.hotseatPresenter.isPauseBeforeScreenShot()) {
            this.mPlayer.start();
        }
        Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
        event.data = false;
        this.mPlayerContext.getEventBus().postSticky(event);
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void editImage() {
        if (this.screenshotDir.exists() && this.mPlayer != null && this.mPlayer.getVideoInfo() != null) {
            cropImgClickTrack("a2h08.8165823.fullplayer.editpic", "playerscreenshot_edit", -1, -1, -1, "PlayerPage");
            // Each call picks a new output name from the current time in milliseconds with a .png
            // suffix, so successive edits do not overwrite each other.
            this.outPutPath = this.screenshotDir.getAbsolutePath() + "/Youku-" + System.currentTimeMillis() + ".png";
            String message = "editImage ---> imgPath :" + this.imgPath;
            String message2 = "editImage ---> outPutPath :" + this.outPutPath;
            // The playlist link passed to the editor is built from the current playlist id and
            // vid; see getPlayListUrl.
            String wd = getPlayListUrl(this.mPlayer.getVideoInfo().getPlaylistId(), this.mPlayer.getVideoInfo().getVid());
            Event commonEvent = new Event("kubus://player/request/request_player_resume_play_change");
            Map<String, Object> noti = new HashMap<>();
            noti.put("value", true);
            commonEvent.data = noti;
            this.mPlayerContext.getEventBus().post(commonEvent);
            // Request code 321 identifies the image-edit result; editGif uses 323.
            EditorLauncher.startImageEdit(this.mActivity, Uri.fromFile(new File(this.imgPath)), Uri.fromFile(new File(this.outPutPath)), this.mPlayer.getVideoInfo().getShowId(), this.mPlayer.getVideoInfo().getVid(), null, this.mPlayer.getVideoInfo().getTitle(), wd, 321);
        }
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void checkVideoRecordView() {
    }

    /**
     * Gives each recording a fresh thread and handler whose dropped and mStop flags start false. A
     * leftover dropped flag from an earlier cancel would otherwise block the new capture.
     */
    private void resetWorkThread() {
        // getThreadId returns -1 until a HandlerThread has started, so the never-started thread
        // from the constructor is skipped; quit failures are ignored.
        if (this.mWorkThread.getThreadId() != -1) {
            try {
                this.mWorkThread.quit();
            } catch (Exception e) {
            }
        }
        this.mWorkThread = new HandlerThread("VideoRecordView_WorkThread" + Math.random());
        this.mWorkThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is ready
        // before startRecording posts to it.
        this.workHandler = new GifRecordHandler(this.mWorkThread.getLooper());
    }

    // Drives the player's multi-frame GIF capture on the work thread
    private class GifRecordHandler extends Handler {
        /**
         * Set true after a stop that was not dropped has finished; a start runnable still queued
         * after that returns without capturing.
         */
        public boolean mStop = false;
        public boolean mSuccess = false;
        private String gifUrl;
        /**
         * Once true, start and stop runnables become no-ops, and cancelGif may end an open capture
         * and delete its file. Only a new handler from resetWorkThread clears it.
         */
        private boolean dropped = false;
        private String mVideoId;

        GifRecordHandler(Looper looper) {
            super(looper);
        }

        /**
         * mSuccess is reset at once on the caller's thread; the capture itself runs later on the
         * work thread. The start position is sampled there, just before the player is asked to
         * begin.
         */
        void startRecording(final String videoId) {
            this.mSuccess = false;
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (!GifRecordHandler.this.mStop && !GifRecordHandler.this.dropped) {
                        GifRecordHandler.this.mVideoId = videoId;
                        ScreenShotSharePresenter.this.mIsRecording = true;
                        ScreenShotSharePresenter.this.mStartPos = ScreenShotSharePresenter.this.mPlayer.getCurrentPosition();
                        GifRecordHandler.this.gifUrl = ScreenShotSharePresenter.this.screenShotMultiFramesBegin();
                        String message = "screenShotMultiFramesBegin url :" + GifRecordHandler.this.gifUrl;
                        // An empty path means the capture did not start, so the main thread gets
                        // no message and the record view is not told to start.
                        if (!TextUtils.isEmpty(GifRecordHandler.this.gifUrl)) {
                            ScreenShotSharePresenter.this.mHandler.sendEmptyMessage(1);
                        }
                    }
                }
            });
        }

        /**
         * Always clears mIsRecording. When the handler is not dropped, it records the end position
         * and closes the capture, then sends message 2 whether or not the close worked.
         */
        void stopVideoRecord(final int currentPosition) {
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ScreenShotSharePresenter.this.mIsRecording = false;
                    if (!GifRecordHandler.this.dropped) {
                        ScreenShotSharePresenter.this.mEndPos = currentPosition;
                        String message = "播放器重置mEndPos" + ScreenShotSharePresenter.this.mEndPos;
                        int result = ScreenShotSharePresenter.this.screenShotMultiFramesEnd();
                        String message2 = "screenShotMultiFramesEnd -------> result :" + result + " / mStubVideoUrl :" + GifRecordHandler.this.gifUrl;
                        // A non-zero end result or an empty path counts as failure and clears
                        // gifUrl. For example, when no capture was open, screenShotMultiFramesEnd
                        // returns -1 and gifUrl becomes "".
                        if (result != 0 || TextUtils.isEmpty(GifRecordHandler.this.gifUrl)) {
                            GifRecordHandler.this.mSuccess = false;
                            GifRecordHandler.this.gifUrl = "";
                        } else {
                            GifRecordHandler.this.mSuccess = true;
                        }
                        GifRecordHandler.this.mStop = true;
                        ScreenShotSharePresenter.this.mHandler.sendEmptyMessage(2);
                    }
                }
            });
        }

        /**
         * Acts only when the handler is already dropped and a capture is open. cancelVideoRecord
         * sets dropped before calling this, so a cancel both ends the player capture and deletes
         * the partial GIF.
         */
        void cancelGif() {
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    String message = "cancelGif ----> mDropped :" + GifRecordHandler.this.dropped + " / isBeginCropGif :" + ScreenShotSharePresenter.this.isBeginCropGif;
                    ScreenShotSharePresenter.this.mIsRecording = false;
                    if (GifRecordHandler.this.dropped && ScreenShotSharePresenter.this.isBeginCropGif) {
                        String message2 = "cancelGif -------> result :" + ScreenShotSharePresenter.this.screenShotMultiFramesEnd() + " / mStubVideoUrl :" + GifRecordHandler.this.gifUrl;
                        if (!TextUtils.isEmpty(GifRecordHandler.this.gifUrl) && FileManager.deleteFile(GifRecordHandler.this.gifUrl)) {
                            String message3 = "-------> 已删除无效gif :" + GifRecordHandler.this.gifUrl;
                        }
                    }
                }
            });
        }
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void startVideoRecord(ScreentShotHotseatItem.Type type, Runnable runnable) {
        checkVideoRecordView();
        this.videoRecordView.show();
        this.mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_disable"));
        this.recordEndCallback = runnable;
        String vId = this.mPlayer.getVideoInfo().getVid();
        String vTitle = this.mPlayer.getVideoInfo().getTitle();
        resetWorkThread();
        this.workHandler.startRecording(vId);
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void stopVideoRecord(final int currentPosition) {
        checkVideoRecordView();
        this.workHandler.stopVideoRecord(currentPosition);
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public boolean shouldCancel() {
        return this.mShouldCancel;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public int getStartPos() {
        return this.mStartPos;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public int getEndPos() {
        return this.mEndPos;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public boolean isLooping() {
        return this.looping;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void initLoopVideo() {
        this.looping = false;
        this.loopStartPos = -1;
        this.loopEndPos = -1;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void stopLoopVideo() {
        if (this.mPlayer != null) {
            this.mPlayer.seekTo(this.loopStartPos);
        }
        initLoopVideo();
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void startLoopVideo(int startTime, int endTime) {
        String message = "播放器gif回放  starttime:" + startTime + ",end time:" + endTime;
        if (this.adState == AdState.MIDAD) {
            initLoopVideo();
        } else if (startTime == -1 || endTime == -1) {
            initLoopVideo();
        } else if (this.mPlayer != null) {
            this.loopStartPos = startTime;
            this.loopEndPos = endTime;
            this.looping = true;
            this.mPlayer.seekTo(startTime);
        }
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void setHoatSeatPresenter(ScreenShotHotseatContract.Presenter view) {
        this.hotseatPresenter = view;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void cancelVideoRecord() {
        String message = "cancelVideoRecord mMediaPlayerDelegate.isLooping() = " + isLooping() + " mNeedRestoreDanmaku = " + this.mNeedRestoreDanmaku;
        checkVideoRecordView();
        this.mPlayer.enableVoice(1);
        this.mGifPathForShare = "";
        // Dropped is set before cancelGif is posted, so the cancel runnable sees it and any queued
        // start or stop runnable does nothing.
        this.workHandler.dropped = true;
        if (this.workHandler != null) {
            this.workHandler.cancelGif();
        }
        this.videoRecordView.cancelVideoRecord();
        this.videoRecordView.hide();
        if (isLooping()) {
            stopLoopVideo();
        }
        if (!this.mPlayer.isPlaying()) {
            this.mPlayer.start();
        }
        // Cleared so that a delayed cancel runnable still pending finds nothing to do.
        this.mShouldCancel = false;
        if (!this.mPlayer.getVideoInfo().getPlayType().equals("local")) {
            this.mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_enable"));
        }
        Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
        event.data = false;
        this.mPlayerContext.getEventBus().postSticky(event);
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void saveFanQuanClickedState(String vid) {
        if (this.sharedPrefs != null) {
            this.sharedPrefs.edit().putBoolean(vid, true).commit();
            String message2 = "saveFanQuanBubbleClicked" + vid + ") success?";
        }
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public boolean getFanQuanClickedState(String vid) {
        boolean state = false;
        String message = "getFanQuanBubbleClickedState(" + vid + ")";
        if (this.sharedPrefs != null) {
            state = this.sharedPrefs.getBoolean(vid, false);
            String message2 = "getFanQuanBubbleClickedState(" + vid + ") = " + state;
        }
        return state;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void soundOff() {
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void soundOn() {
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void shareGif(View view, String gifPath, String shareType) {
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void editGif() {
        cropImgClickTrack("a2h08.8165823.fullplayer.gifplayclick", "playergifplayclick", -1, -1, -1, "PlayerPage");
        PlayerData dto = PlayerSupport.getVideoInfoFromBus(this.mPlayerContext);
        String wd = getPlayListUrl(dto.getSdkVideoInfo().getPlaylistId(), dto.getSdkVideoInfo().getVid());
        String message = "editGif mWebUrl = " + wd;
        EditorLauncher.startGifEdit(this.mActivity, Uri.fromFile(new File(this.mGifPathForShare)), Uri.fromFile(new File(this.mGifOutPathForShare)), dto.getSdkVideoInfo().getShowId(), dto.getSdkVideoInfo().getVid(), null, dto.getSdkVideoInfo().getTitle(), wd, 323);
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void onRelease() {
        this.videoRecordView.hide();
        this.screenShotShareView.hide();
        if (this.workHandler != null) {
            this.workHandler.cancelGif();
            final Looper workLooper = this.workHandler.getLooper();
            this.workHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    workLooper.quit();
                }
            });
        }
        if (this.looping) {
            stopLoopVideo();
        }
        Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
        event.data = false;
        this.mPlayerContext.getEventBus().postSticky(event);
    }

    private String getPlayListUrl(String playlistId, String vid) {
        // Picks the test or the official playlist domain from DebugConfig.DEBUG and appends "id_"
        // and the playlist id, plus "#vid=" and the vid when the vid is non-empty. For example,
        // playlist "abc" and vid "X1" give the domain followed by "id_abc#vid=X1".
        StringBuilder stringBuilder = new StringBuilder().append(DebugConfig.DEBUG ? FeedbackUrlHelper.TEST_PLAYLIST_DOMAIN : FeedbackUrlHelper.OFFICAL_PLAYLIST_SHARED_DOMAIN).append("id_").append(playlistId);
        if (!TextUtils.isEmpty(vid)) {
            stringBuilder.append("#vid=").append(vid);
        }
        return stringBuilder.toString();
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public boolean isRecording() {
        return this.mIsRecording;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public int getCurrentPosition() {
        return this.mCurrentPosition;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void onCurrentPositionUpdate(int currentPosition, int duration) {
        this.mCurrentPosition = currentPosition;
        if (isLooping() && currentPosition >= this.loopEndPos) {
            startLoopVideo(this.loopStartPos, this.loopEndPos);
        }
        if (this.videoRecordView != null) {
            this.videoRecordView.onCurrentPostionChange(currentPosition);
        }
    }

    private String getShareContent() {
        // The CMS share text comes from the "user_operation_manager" service; the method returns
        // null when that service is not registered.
        if (((IUserOperationListener) this.mPlayerContext.getServices("user_operation_manager")) != null) {
            return ((IUserOperationListener) this.mPlayerContext.getServices("user_operation_manager")).getCmsShareInfo();
        }
        return null;
    }

    private void shareGifToPlatform(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        // The share info may be null when no CMS text is available; the share manager receives it
        // as it is, with an empty callback.
        this.shareManager.shareToOpenPlatform(this.mActivity, buildGifShareInfo(getShareContent(), openPlatformId), new IShareCallback() {
        }, openPlatformId);
    }

    private void shareImage(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        this.shareManager.shareToOpenPlatform(this.mActivity, buildImageShareInfo(getShareContent(), openPlatformId), new IShareCallback() {
        }, openPlatformId);
    }

    private ShareInfo buildImageShareInfo(String jsonString, ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        // Returns null when there is no CMS JSON. It returns a blank ShareInfo when the JSON has
        // no SHARE_CONTENT object, and on a JSONException it returns whatever had been filled in
        // so far.
        ShareInfo info = null;
        String message = "cms jsonString = " + jsonString;
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            info = new ShareInfo();
            try {
                JSONObject jsonObjectSrcDa = new JSONObject(jsonString);
                PlayerData dto = PlayerSupport.getVideoInfoFromBus(this.mPlayerContext);
                if (jsonObjectSrcDa != null && jsonObjectSrcDa.has("SHARE_CONTENT")) {
                    JSONObject jsonObjectShareDa = jsonObjectSrcDa.getJSONObject("SHARE_CONTENT");
                    info.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_PLAYERSCREENSHOT);
                    info.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_IMAGE);
                    info.setImageUrl("file://" + this.imgPath);
                    // A non-empty priorityText overrides all per-platform texts and fallbacks, and
                    // skips the extra data for SHARE_OPENPLATFORM_ID_PLANET.
                    if (!TextUtils.isEmpty(jsonObjectShareDa.optString("priorityText"))) {
                        info.setTitle(jsonObjectShareDa.optString("priorityText"));
                        new OpenPlatformSpecializingContentReformer().addSpecializingShareContentData(openPlatformId, info);
                    } else {
                        // Title source by platform: weiboText for WEIBO, wechatText plus
                        // wechatSubText for WEIXIN, wechatMomentsText for WEIXINCIRCLE, and
                        // defaultText for the rest. optString yields "" for missing keys.
                        if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO) {
                            info.setTitle(jsonObjectShareDa.optString("weiboText"));
                        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN) {
                            info.setTitle(jsonObjectShareDa.optString("wechatText"));
                            info.setDescription(jsonObjectShareDa.optString("wechatSubText"));
                        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE) {
                            info.setTitle(jsonObjectShareDa.optString("wechatMomentsText"));
                        } else {
                            info.setTitle(jsonObjectShareDa.optString("defaultText"));
                        }
                        // An empty title falls back to the video title; WEIXIN also gets the title
                        // as its description when wechatSubText was empty.
                        if (TextUtils.isEmpty(info.getTitle())) {
                            info.setTitle(dto.getSdkVideoInfo().getTitle());
                        }
                        if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN && TextUtils.isEmpty(info.getDescription())) {
                            info.setDescription(dto.getSdkVideoInfo().getTitle());
                        }
                        if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET) {
                            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                            object.put("fromPage", "PlayerPage");
                            object.put("showId", dto.getSdkVideoInfo().getShowId());
                            object.put("vid", dto.getSdkVideoInfo().getVid());
                            // shareType "1" marks a still image for PLANET; the GIF builder sends
                            // "2".
                            object.put("shareType", "1");
                            info.setExtralObject(object.toJSONString());
                        }
                        new OpenPlatformSpecializingContentReformer().addSpecializingShareContentData(openPlatformId, info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return info;
            }
        }
        return info;
    }

    private ShareInfo buildGifShareInfo(String jsonString, ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        // Same rules as buildImageShareInfo, but with the GIF source and type, the recorded GIF
        // path, and video fields read from mPlayer rather than from the bus.
        ShareInfo info = null;
        String message = "cms jsonString = " + jsonString;
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            info = new ShareInfo();
            try {
                JSONObject jsonObjectSrcDa = new JSONObject(jsonString);
                if (jsonObjectSrcDa != null && jsonObjectSrcDa.has("SHARE_CONTENT")) {
                    JSONObject jsonObjectShareDa = jsonObjectSrcDa.getJSONObject("SHARE_CONTENT");
                    info.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_PLAYERGIF);
                    info.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_GIF);
                    info.setImageUrl("file://" + this.mGifPathForShare);
                    if (!TextUtils.isEmpty(jsonObjectShareDa.optString("priorityText"))) {
                        info.setTitle(jsonObjectShareDa.optString("priorityText"));
                        new OpenPlatformSpecializingContentReformer().addSpecializingShareContentData(openPlatformId, info);
                    } else {
                        if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO) {
                            info.setTitle(jsonObjectShareDa.optString("weiboText"));
                        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN) {
                            info.setTitle(jsonObjectShareDa.optString("wechatText"));
                            info.setDescription(jsonObjectShareDa.optString("wechatSubText"));
                        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE) {
                            info.setTitle(jsonObjectShareDa.optString("wechatMomentsText"));
                        } else {
                            info.setTitle(jsonObjectShareDa.optString("defaultText"));
                        }
                        if (TextUtils.isEmpty(info.getTitle())) {
                            info.setTitle(this.mPlayer.getVideoInfo().getTitle());
                        }
                        if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN && TextUtils.isEmpty(info.getDescription())) {
                            info.setDescription(this.mPlayer.getVideoInfo().getTitle());
                        }
                        if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET) {
                            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                            object.put("fromPage", "PlayerPage");
                            object.put("showId", this.mPlayer.getVideoInfo().getShowId());
                            object.put("vid", this.mPlayer.getVideoInfo().getVid());
                            object.put("shareType", "2");
                            info.setExtralObject(object.toJSONString());
                        }
                        new OpenPlatformSpecializingContentReformer().addSpecializingShareContentData(openPlatformId, info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return info;
            }
        }
        return info;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void shareFanQuan() {
        IShareManager shareManager = ShareFactory.createShareManager();
        shareManager.shareToOpenPlatform(this.mActivity, buildImageShareInfo(getShareContent(), ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET), new IShareCallback() {
        }, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET);
    }

    /**
     * Sends a control event for page_playpage. A value of -1 omits the optional badge, bubble and
     * shot-type fields, and "time" is sent only when shotType is -1. For example, editImage passes
     * -1 for all three, so the params are spm, vid, cid, time and fromPage.
     */
    public void cropImgClickTrack(String type, String argString, int badgeIconType, int screenshotBubbleType, int shotType, String openPageSource) {
        PlayerData dto = PlayerSupport.getVideoInfoFromBus(this.mPlayerContext);
        String vid = dto.getSdkVideoInfo().getVid();
        String cid = dto.getSdkVideoInfo().getCid() + "";
        String curTime = this.mPlayer.getCurrentPosition() + "";
        HashMap<String, String> param = new HashMap<>();
        param.put("spm", type);
        param.put("vid", vid);
        param.put("cid", cid);
        if (badgeIconType != -1) {
            param.put("BadgeIconType", badgeIconType + "");
        }
        if (screenshotBubbleType != -1) {
            param.put("ScreenshotBubbleType", screenshotBubbleType + "");
        }
        if (shotType != -1) {
            param.put("shottype", shotType + "");
        } else {
            param.put("time", curTime);
        }
        if (openPageSource != null && !"".equals(openPageSource)) {
            param.put("fromPage", openPageSource);
        }
        String message = "arg1 = " + argString + ", spm = " + type + ", vid = " + vid + ", cid = " + cid + ", badgeIconType = " + badgeIconType + ", screenshotBubbleType = " + screenshotBubbleType;
        AnalyticsApi.sendControlEvent("page_playpage", argString, param);
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public boolean onBackPressed() {
        if (ScreenShotModeUtils.isScreenShotModeOn(this.mPlayerContext)) {
            if (this.screenShotShareView.isShow()) {
                this.screenShotShareView.hide();
                doScreenShotBackClick();
            }
            if (this.videoRecordView.isShow()) {
                this.videoRecordView.hide();
                cancelVideoRecord();
            }
            return true;
        }
        return false;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public boolean isBeginCropGif() {
        return this.isBeginCropGif;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void removeCallbacks() {
        this.mHandler.removeCallbacks(this.mCancelVideoRecordRunnable);
    }

    /**
     * Runs on the work thread. It returns the capture path only when the player accepted the begin
     * call with 0; it returns "" when there is no SD card, the directory cannot be created, a
     * capture is already open, the handler is dropped, or the player returns an error.
     */
    private String screenShotMultiFramesBegin() {
        String message = "------> screenShotMultiFramesBegin, isBeginCropGif :" + this.isBeginCropGif;
        String stubVideoUrl = "";
        int ret = -1;
        boolean isExitsSdcard = SDCardManager.hasSDCard();
        if (this.mPlayer != null && this.mPlayer.getVideoInfo() != null && isExitsSdcard && !this.isBeginCropGif) {
            File path = new File(SDCardManager.getDefauleSDCardPath() + "/youku/YoukuScreenShot/");
            if (!path.exists()) {
                boolean bool = path.mkdirs();
                String message2 = "outsideClick success = " + bool;
                if (!bool) {
                    return "";
                }
            }
            String message3 = "screenShotMultiFramesBegin -----> path = " + path.getAbsolutePath();
            stubVideoUrl = path.getAbsolutePath() + "/Youku-" + System.currentTimeMillis() + ".gif";
            // The editor output name comes from a separate time call with "1000" added before
            // ".gif", so it differs from the capture path made one line earlier.
            this.mGifOutPathForShare = path.getAbsolutePath() + "/Youku-" + System.currentTimeMillis() + "1000.gif";
            String logoPath;
            // No logo is drawn when the video data already carries a watermark; otherwise
            // getWaterMarkName chooses one, and it may also return null for cached videos.
            if (PlayerSupport.getVideoInfoFromBus(this.mPlayerContext).hasWaterMark()) {
                logoPath = null;
            } else {
                logoPath = getWaterMarkName();
            }
            // The output size is the source size divided by the quality factor. For example, a
            // 1920x1080 video at quality 0 gives factor 2 and a 960x540 GIF.
            int outWidth = this.mPlayer.getVideoWidth() / getGifOutPercent();
            int outHeight = this.mPlayer.getVideoHeight() / getGifOutPercent();
            String message4 = " gif outWidth" + outWidth;
            String message5 = "gif outHeight" + outHeight;
            // The top margin is 0.041666668 of the output height, which is one twenty-fourth; a
            // height of 540 gives 22 after truncation.
            int baseLogoMarginTop = (int) (0.041666668f * outHeight);
            int baseLogoWidth = 150;
            int baseLogoHeight = 30;
            if (!TextUtils.isEmpty(logoPath) && logoPath.equals("exclusive_water_mark.png")) {
                baseLogoWidth = 240;
                baseLogoHeight = 56;
            }
            // Logo size and margin are given for a 1280-wide frame and scaled to the GIF width
            int markSize = (int) (outWidth / 1280.0f * baseLogoWidth);
            // Keeps the logo's aspect ratio. For example, at width 960 with the 150x30 logo,
            // markSize is 112, markheight is 112.5 / 5 = 22, and margin is 1100 / 1280 × 960 =
            // 825.
            int markheight = (int) (outWidth / 1280.0f * baseLogoWidth / ((float) baseLogoWidth / baseLogoHeight));
            int margin = (int) ((1250.0f - baseLogoWidth) / 1280.0f * outWidth);
            String message6 = "screenShotMultiFramesBegin ----> outWidth :" + outWidth + " / outHeight :" + outHeight + " / logoWidth :" + markSize + " / logoHeight :" + markheight;
            // Checked right before starting, so a cancel that arrived after the start was posted
            // prevents a capture from being opened.
            if (this.workHandler == null || this.workHandler.dropped) {
                Logger2.e(TAG, "VideoRecoredTask startVideoRecord callback mDropped is true");
                return "";
            }
            String message7 = "播放器重置mStartPos" + this.mStartPos;
            ret = this.mPlayer.screenShotMultiFramesBegin(this.mContext.getResources().getAssets(), stubVideoUrl, outWidth, outHeight, 2, logoPath, markSize, markheight, margin, baseLogoMarginTop);
            // Set after the call whatever ret is, so a later begin stays refused until
            // screenShotMultiFramesEnd clears it.
            this.isBeginCropGif = true;
        }
        // With ret still -1, because a precondition failed and no begin was attempted, the path
        // built earlier is discarded and "" is returned.
        if (ret != 0) {
            return "";
        }
        return stubVideoUrl;
    }

    private int screenShotMultiFramesEnd() {
        // Returns -1 without calling the player when no capture is open. An IllegalStateException
        // from the player also leaves -1, and the open flag is cleared in both cases.
        int result = -1;
        if (this.mPlayer != null && this.isBeginCropGif) {
            try {
                result = this.mPlayer.screenShotMultiFramesEnd();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            this.isBeginCropGif = false;
        }
        return result;
    }

    private String getWaterMarkName() {
        // Returns null when there is no player or video info, or when the video data has its own
        // watermark or comes from cache; otherwise it names the exclusive or the regular logo
        // asset.
        if (this.mPlayer == null || this.mPlayer.getVideoInfo() == null) {
            return null;
        }
        PlayerData dto = PlayerSupport.getVideoInfoFromBus(this.mPlayerContext);
        if (dto.hasWaterMark() || dto.isUseCache()) {
            return null;
        }
        return dto.isExclusive() ? "exclusive_water_mark.png" : "water_mark.png";
    }

    private int getGifOutPercent() {
        // Divisor for the GIF size based on GoPlayConfig.videoQuality: qualities 0 and 1 give 2,
        // quality 4 gives 3, and any other value gives 1. It is also 1 when there is no player or
        // video info.
        int percent = 1;
        if (this.mPlayer != null && this.mPlayer.getVideoInfo() != null) {
            int videoQuality = GoPlayConfig.videoQuality;
            switch (videoQuality) {
                case 0:
                case 1:
                    return 2;
                case 2:
                case 3:
                default:
                    return 1;
                case 4:
                    return 3;
            }
        }
        return percent;
    }

    private void onGifStopComplete(String url) {
        // Runs on the main thread after a shareable stop. It stores the path and quits the
        // finished work thread; the thread id check skips a thread that never started.
        String message = "onGifStopComplete ----> url : " + url;
        this.mGifPathForShare = url;
        if (this.mWorkThread.getThreadId() != -1) {
            try {
                this.mWorkThread.quit();
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // enableVoice(0) is the counterpart of the enableVoice(1) that cancelVideoRecord uses
            // to restore sound.
            this.mPlayer.enableVoice(0);
            // Asks the platform media scanner to index the new file so that gallery apps can see
            // it.
            MediaScannerConnection.scanFile(this.mContext.getApplicationContext(), new String[]{url}, null, null);
            this.videoRecordView.showShareBtn();
            Event event2 = new Event("kubus://player/request/hide_control");
            event2.data = false;
            this.mPlayerContext.getEventBus().post(event2);
            Event event = new Event("kubus://player/notification/on_screenshot_mode_change");
            event.data = true;
            this.mPlayerContext.getEventBus().postSticky(event);
            return;
        }
        // An empty URL shows a bottom tip instead of the share button, and leaves screenshot mode
        // and the controls unchanged.
        TipsHelper.showBottomTips(this.mContext.getApplicationContext(), "截取GIF失败");
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void setAdState(AdState adState) {
        this.adState = adState;
    }

    @Override // com.youku.player2.plugin.screenshot.shareview.ScreenShotShareContract.Presenter
    public void exposureSharePanel(String sharetype) {
        if (this.mPlayer.getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm", this.shareSpm);
            params.put("content_id", this.mPlayer.getVideoInfo().getVid());
            params.put("user_id", !TextUtils.isEmpty(UserHelper.getUserID()) ? UserHelper.getUserID() : "");
            params.put("pid", !TextUtils.isEmpty(GoPlayConfig.pid) ? GoPlayConfig.pid : "");
            AnalyticsApi.sendCustomEvent("page_share", 2201, "page_share_sharepanel", sharetype, "", params);
        }
    }
}
