/*
 * Builds and drives a clip-capture screen. The user picks a time window on a cut bar, chooses
 * video or GIF and, for video, a crop frame, then finishes to reach a share panel. Drag callbacks
 * from the cut bar and crop frame pause the player, feed the preview strip and report the window
 * to a RecOptListener. The owner then pushes progress back through onRecordStart,
 * setRecordProgress, onRecordFinished, onUploadStart, setUploadProgress and onVideoUploadComplete
 * or onUploadFailed, which update the tip text and progress bar. Sharing builds a ShareInfo per
 * platform and, for video, listens for a local post-created broadcast so the post can be linked to
 * the uploaded clip.
 */
package com.youku.player2.plugin.screenshot2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.common.TipsHelper;
import com.youku.detail.data.FuncGridItem;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.player2.data.PlayerData;
import com.youku.player2.util.PlayerSupport;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.OpenPlatformSpecializingContentReformer;
import com.youku.share.sdk.shareinterface.ShareFactory;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.usercenter.passport.api.Passport;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * 视频、GIF截取界面
 */
class ScreenShotVideoAndGIFVIew implements View.OnClickListener, CutRectView.IRectChangeListener, FrameView.IRectChangeListener {
    /**
     * Root of the inflated layout. getRootView hands it to the caller, and the lazy panel getters
     * inflate their view stubs inside it.
     */
    private FrameLayout mRootView;
    private PlayerContext mPlayerContext;
    private Handler mWorkHandler;
    private PreviewView previewView;

    /**
     * Callbacks to whoever owns this screen. allowClickFinish and allowClickBack can veto
     * finishing and leaving the share panel, and hasInternet gates finishing. With no listener
     * set, the local hasInternet reads as false, so onFinishClick refuses to go on.
     */
    public interface RecOptListener {
        void onRecCancel();

        void onRecFinish(int tab);

        void onUploadRetryClick();

        void onSaveLocalClick(int tab);

        void onRectChange(int start, int end);

        void onTabGif();

        void onTabVideo();

        void onLoginClick();

        void onQuit();

        boolean allowClickFinish();

        boolean allowClickBack();

        void onShareBack();

        boolean hasInternet();

        void onEditGifClick();
    }

    // 上传进度条
    private ProgressBar uploadProgressBar;
    // 上方的状态文本
    private TextView stateTipView;
    // 选择tab
    private View tabPanel;
    private TextView videoTabView;
    private TextView gifTabView;
    // 画面裁剪边框区域
    private FrameView frameView;
    // 裁剪框
    private CutRectView cutRectView;
    // 播放器
    private FrameLayout previewVideoPanel;
    private FrameLayout playerPreviewPanel;
    // click listener
    private RecOptListener recOptListener;
    // 分享分享面板
    private View sharePanel1;
    // 更多分享面板
    private View shareMorePanel;
    private RecyclerView shareRecyclerView;
    private CheckBox xingqiuCheckBox;
    private int shareItemLeftMargin;
    // 裁剪框区域，各个模式使用
    private View framePanel;
    // 取消录制区域
    private TextView cancelRecView;
    // 完成录制区域
    private TextView finishRecView;
    // 录制区间背景
    private ScreenShotRecBgView recBgView;
    // gif播放按钮
    private ImageView playGifView;
    private FrameLayout gifEditPanel;

    private TextView originalFrameView;
    private TextView movieFrameView;
    private TextView verticalFrameView;
    private TextView squareFrameView;

    /**
     * Selected tab: 1 means video and 2 means GIF, and it starts on video. It picks tip strings,
     * stats arguments, crop frame visibility, the share flow and whether record progress is
     * scaled.
     */
    private int currentTab = 1;
    private boolean uploadFailed = false;
    private boolean uploadInProgress = false;

    private boolean receiverRegistered = false;
    /**
     * Listens for the two local post-created actions and sends post stats for every such
     * broadcast. It links the post only on the video tab, and only when the broadcast's videoId
     * equals the uploaded clip id in mVid and a postId is present. The link is sent with the
     * device utdid, and then the receiver removes itself, so one registration links at most one
     * post.
     */
    BroadcastReceiver postShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (null != intent && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("com.ali.youku.planet.action.create.post.success")
                        || intent.getAction().equals("com.ali.youku.fansharesdk.action.create.post.success")) {
                    String postId = intent.getStringExtra("postId");
                    String fandomId = intent.getStringExtra("fandomId");
                    String videoId = intent.getStringExtra("videoId");

                    // 发帖成功埋点
                    if (TextUtils.isEmpty(videoId)) {
                        // Post stats are split on whether the broadcast names a video.
                        ScreenShotStats.trackPostSuccessWithoutVideo(getVid(), getShowId(), mWorkHandler);
                    } else {
                        ScreenShotStats.trackPostSuccessWithVideo(getVid(), getShowId(), mWorkHandler);
                    }

                    String successMsg = "planet share success: postId=" + postId + ", fandomId=" + fandomId + ", vid=" + videoId;
                    if (currentTab == 1) {
                        if (!TextUtils.isEmpty(mVid) && !TextUtils.isEmpty(videoId) && mVid.equals(videoId) && !TextUtils.isEmpty(postId)) {
                            String matchMsg = "planet share success: postId=" + postId + ", fandomId=" + fandomId + ", vid=" + videoId + ", 匹配成功，可以发送！";
                            new CutVideoPostHelp().postCutVideo(ServiceLocator.getService(IYoukuDataSource.class).getUtdid(), videoId, String.valueOf(postId));
                            unregisterShareReceiver();
                        }

                    }
                }
            }
        }
    };

    /**
     * Registers the receiver at most once. The flag keeps repeated share taps from adding it
     * twice. A failure is swallowed and leaves the flag false, so the next share tries again.
     */
    private void registerShareReceiver() {
        if (!receiverRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter("com.ali.youku.planet.action.create.post.success");
                intentFilter.addAction("com.ali.youku.fansharesdk.action.create.post.success");
                LocalBroadcastManager.getInstance(mPlayerContext.getContext()).registerReceiver(postShareReceiver,
                        intentFilter);
                receiverRegistered = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing unless the flag shows a registration, so destroy and a post match can both call
     * it without unregistering twice.
     */
    private void unregisterShareReceiver() {
        if (receiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(mPlayerContext.getContext()).unregisterReceiver(postShareReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflates the layout with no parent, so the caller must add getRootView to a container.
     * initView reads the player's video size, so the context must already hold a player.
     */
    public ScreenShotVideoAndGIFVIew(PlayerContext playerContext, Handler workHandler) {
        mWorkHandler = workHandler;
        mPlayerContext = playerContext;
        shareManager = ShareFactory.createShareManager();
        View rootView;
        mRootView = (FrameLayout) (rootView = LayoutInflater.from(mPlayerContext.getContext()).inflate(R.layout.zzz_player_screenshot_video_and_gif, null, false));
        initView(rootView);
        receiverRegistered = false;
    }

    private IShareManager shareManager;

    /**
     * Set when a drag pauses the player, so onTouchFinish knows it has to seek and resume
     * playback.
     */
    private boolean pausedByDrag;

    /**
     * True from the first drag callback until onTouchFinish. onPlayProgress waits for it to clear
     * before resetting the preview strip.
     */
    private boolean isMoving;
    private int mPreviewVideoWidth;
    private int mPreviewVideoHeight;
    private int frameRectMargin;
    private int finishPreviewTopMargin;

    private String coverUrl;

    private String gifBaseName;

    /**
     * Called by the crop frame when a drag ends. It only reports the frame mode in use to stats.
     */
    @Override
    public void onTouchFinish() {
        ScreenShotStats.trackFrameTouchFinish(getVid(), getShowId(), Integer.toString(frameView.getMode()), mWorkHandler);
    }

    private String mVid;
    /**
     * Position in the video, in ms, of the cut bar's time zero. The cut bar reports times relative
     * to it, so preview updates and seeks add it back.
     */
    private int mStartTime;

    private void initView(View rootView) {

        rootView.setOnClickListener(this);

        recBgView = (ScreenShotRecBgView) rootView.findViewById(R.id.plugin_ss_rec_bg_view_id);

        cancelRecView = (TextView) rootView.findViewById(R.id.plugin_ss_cancel_rec_id);
        cancelRecView.setOnClickListener(this);
        finishRecView = (TextView) rootView.findViewById(R.id.plugin_ss_finish_rec_id);
        finishRecView.setOnClickListener(this);
        previewVideoPanel = (FrameLayout) rootView.findViewById(R.id.plugin_ss_preview_video_panel);
        playerPreviewPanel = (FrameLayout) rootView.findViewById(R.id.plugin_ss_player_preview_panel);
        framePanel = rootView.findViewById(R.id.plugin_ss_frame_panel_id);

        // currentTab still holds its initial 1 here, so the frame panel show is tracked on every
        // construction.
        if (currentTab == 1) {
            ScreenShotStats.trackFramePanelShow(getVid(), getShowId(), mWorkHandler);
        }

        originalFrameView = (TextView) rootView.findViewById(R.id.plugin_ss_frame_original_id);
        originalFrameView.setOnClickListener(this);
        // Original mode starts selected. getCropRect treats frame mode 1 as no crop and returns
        // null.
        originalFrameView.setSelected(true);
        movieFrameView = (TextView) rootView.findViewById(R.id.plugin_ss_frame_movie_id);
        movieFrameView.setOnClickListener(this);
        verticalFrameView = (TextView) rootView.findViewById(R.id.plugin_ss_frame_vertical_id);
        verticalFrameView.setOnClickListener(this);
        squareFrameView = (TextView) rootView.findViewById(R.id.plugin_ss_frame_square_id);
        squareFrameView.setOnClickListener(this);

        uploadProgressBar = (ProgressBar) rootView.findViewById(R.id.plugin_ss_video_upload_progress_id);
        uploadProgressBar.setMax(100);

        View superPreviewView = rootView.findViewById(R.id.plugin_ss_super_preview_id);

        cutRectView = (CutRectView) rootView.findViewById(R.id.plugin_ss_cut_rect_id);
        cutRectView.setWorkHandler(mWorkHandler);
        previewView = (PreviewView) rootView.findViewById(R.id.plugin_ss_preview_id);
        previewView.setWorkHandler(mWorkHandler);
        gifEditPanel = (FrameLayout) rootView.findViewById(R.id.plugin_ss_gif_edit_panel);
        stateTipView = (TextView) rootView.findViewById(R.id.plugin_ss_state_tip_id);
        tabPanel = rootView.findViewById(R.id.plugin_ss_tab_panel_id);
        ScreenShotStats.trackCutViewShow(getVid(), getShowId(), mWorkHandler);
        ScreenShotStats.trackTabPanelShow(getVid(), getShowId(), mWorkHandler);
        // Tab stats use 0 for video and 1 for GIF, unlike currentTab's 1 and 2.
        ScreenShotStats.trackCurrentTabShow(getVid(), getShowId(), currentTab == 1 ? Integer.toString(0) : Integer.toString(1), mWorkHandler);
        videoTabView = (TextView) rootView.findViewById(R.id.plugin_ss_tab_video_id);
        videoTabView.setOnClickListener(this);
        gifTabView = (TextView) rootView.findViewById(R.id.plugin_ss_tab_gif_id);
        gifTabView.setOnClickListener(this);

        frameView = (FrameView) rootView.findViewById(R.id.plugin_ss_frame_view_id);
        frameView.setIRectChangeListener(this);

        cutRectView.setIRectChangeListener(this);

        int videoWidth = mPlayerContext.getPlayer().getVideoWidth();
        int videoHeight = mPlayerContext.getPlayer().getVideoHeight();

        int referenceWidth = rootView.getResources().getDimensionPixelOffset(R.dimen.plugin_preview_video_reference_width);
        int referenceHeight = rootView.getResources().getDimensionPixelOffset(R.dimen.plugin_preview_video_reference_height);

        // Fits the video inside the reference box while keeping its aspect ratio. For example, a
        // 1920x1080 video in a 480x360 box gives scale min(0.25, 0.333) = 0.25 and a 480x270
        // preview.
        float scale = Math.min((float) referenceWidth / videoWidth, (float) referenceHeight / videoHeight);
        int previewVideoWidth = (int) (videoWidth * scale);
        int previewVideoHeight = (int) (videoHeight * scale);
        String sizeMsg = "initView: videoWidth = " + videoWidth + ",videoHeight = " + videoHeight + ",referenceWidth = " + referenceWidth + ",referenceHeight = " + referenceHeight + ",scale = " + scale + ",previewVideoWidth = " + previewVideoWidth + ",previewVideoHeight = " + previewVideoHeight;
        // 预览用的，宽、高初始值
        frameView.setPreviewVideoSize(previewVideoWidth, previewVideoHeight);
        frameRectMargin = rootView.getResources().getDimensionPixelOffset(R.dimen.plugin_ss_frame_rect_margin_padding);
        finishPreviewTopMargin = rootView.getResources().getDimensionPixelOffset(R.dimen.plugn_ss_finish_preview_top_margin);

        mPreviewVideoWidth = previewVideoWidth;
        mPreviewVideoHeight = previewVideoHeight;

        // The outer preview box is the preview size plus frameRectMargin on every side. For
        // example, a 480x270 preview with a 12 px margin gives 504x294.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) superPreviewView.getLayoutParams();
        layoutParams.width = frameRectMargin * 2 + mPreviewVideoWidth;
        layoutParams.height = frameRectMargin * 2 + mPreviewVideoHeight;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        superPreviewView.setLayoutParams(layoutParams);

        // Runs on each layout change of the preview panel. While the share panel is shown it
        // reapplies the crop render mode. During selection it does nothing.
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int w = right - left;
                int h = bottom - top;
                String layoutMsg = "onLayoutChange: w = " + w + ",h = " + h;

                if (isSharePanelShown()) {
                    applyVideoCrop();
                }
            }
        };
        previewVideoPanel.addOnLayoutChangeListener(layoutChangeListener);

        updatePreviewLayout();

        ScreenShotStats.trackCancelButtonShow(getVid(), getShowId(), mWorkHandler);
        ScreenShotStats.trackFinishButtonShow(getVid(), getShowId(), mWorkHandler);
    }

    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Restores both preview panels to the full uncropped preview size, undoing the crop-sized
     * layout that onFinishClick sets. The player panel gets back the plain top margin without the
     * crop offset.
     */
    private void updatePreviewLayout() {
        int previewVideoWidth = mPreviewVideoWidth;
        int previewVideoHeight = mPreviewVideoHeight;

        ViewGroup.LayoutParams previewVideoPanelLayoutParams = previewVideoPanel.getLayoutParams();
        previewVideoPanelLayoutParams.width = previewVideoWidth;
        previewVideoPanelLayoutParams.height = previewVideoHeight;
        previewVideoPanel.setLayoutParams(previewVideoPanelLayoutParams);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerPreviewPanel.getLayoutParams();
        lp.width = previewVideoWidth;
        lp.height = previewVideoHeight;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = finishPreviewTopMargin;
        playerPreviewPanel.setLayoutParams(lp);
    }

    /**
     * The first call inflates the more-share panel. The three getters share one init, so whichever
     * runs first fills all three fields.
     */
    private RecyclerView getShareRecyclerView() {
        if (shareRecyclerView == null) {
            initMorePanel(mRootView);
        }
        return shareRecyclerView;
    }

    private View getMorePanel() {
        if (shareMorePanel == null) {
            initMorePanel(mRootView);
        }
        return shareMorePanel;
    }

    private CheckBox getXingqiuCheckBox() {
        if (xingqiuCheckBox == null) {
            initMorePanel(mRootView);
        }
        return xingqiuCheckBox;
    }

    private void initMorePanel(View rootView) {

        // After the first inflate the stub leaves the hierarchy, so findViewById returns null and
        // inflation is skipped.
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.plugin_ss_more_panel_viewstub_id);
        if (viewStub != null) {
            viewStub.inflate();
        }

        shareItemLeftMargin = rootView.getResources().getDimensionPixelOffset(R.dimen.plugin_ss_share_item_left_margin);
        shareMorePanel = rootView.findViewById(R.id.plugin_ss_share_more_panel);
        shareMorePanel.setOnClickListener(this);
        shareRecyclerView = (RecyclerView) rootView.findViewById(R.id.plugin_ss_share_recyclerview_id);
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(mPlayerContext.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds the margin to the left of every item except the first. For example, positions 0, 1
        // and 2 get 0, m and m.
        shareRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);

                if (position > 0) {
                    outRect.left = shareItemLeftMargin;
                }
            }
        });
        xingqiuCheckBox = (CheckBox) rootView.findViewById(R.id.plugin_ss_share_xingqiu_check_view_id);
        // The check box only reports clicks to stats, split by tab. Both more-share paths check it
        // again each time the panel opens.
        xingqiuCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 1) {
                    ScreenShotStats.trackVideoPlanetCheckClick(getVid(), getShowId(), mWorkHandler);
                } else {
                    ScreenShotStats.trackGifPlanetCheckClick(getVid(), getShowId(), mWorkHandler);
                }

            }
        });
    }

    private View getSharePanel() {
        if (sharePanel1 == null) {
            initSharePanel(mRootView);
        }
        return sharePanel1;
    }

    /**
     * Inflates the main share panel stub on first use and routes its planet, save-local and more
     * buttons to onClick.
     */
    private void initSharePanel(View rootView) {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.plugin_ss_share_panel_1_viewstub_id);
        if (viewStub != null) {
            viewStub.inflate();
        }

        sharePanel1 = rootView.findViewById(R.id.plugin_ss_share_panel_1_id);
        rootView.findViewById(R.id.plugin_ss_share_xingqiu_id).setOnClickListener(this);
        rootView.findViewById(R.id.plugin_ss_share_save_local_id).setOnClickListener(this);
        rootView.findViewById(R.id.plugin_ss_share_more_id).setOnClickListener(this);
    }

    /**
     * Sets the capture background image and the watermark flag, then refreshes it using the work
     * handler and player context. The watermark decision is made again on every call.
     */
    public void setBgFilePath(String path) {
        recBgView.setBgFilePath(path);
        recBgView.setShowWatermark(shouldShowWatermark());
        recBgView.refresh(mWorkHandler, mPlayerContext);
    }

    /**
     * A watermark is drawn only when the play info asks for one and the current video has none of
     * its own, is not played from cache and is not of video type 2. Any exception yields false.
     */
    private boolean shouldShowWatermark() {
        try {
            if (mPlayerContext.getPlayer().getPlayVideoInfo().waterMark()) {
                PlayerData currentVideo = PlayerSupport.getPlayerData(mPlayerContext);
                if (!currentVideo.hasWaterMark() && !currentVideo.isUseCache() && currentVideo.getVideoType() != 2) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void setRecOptListener(RecOptListener listener) {
        this.recOptListener = listener;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Back closes an open more-share panel first and stops there. A later back then leaves the
     * share panel or cancels the capture.
     */
    public void onBackPressed() {
        if (shareMorePanel != null && shareMorePanel.getVisibility() == View.VISIBLE) {
            shareMorePanel.setVisibility(View.GONE);
            return;
        }
        handleBackPress();
    }

    /**
     * From the share panel, back returns to selection. From selection, it cancels the whole
     * capture through the listener.
     */
    private void handleBackPress() {
        if (isSharePanelShown()) {
            // 从分享面板返回到选取状态
            resetToRecordingState();
        } else {
            notifyRecCancel();
        }
    }

    private void notifyRecCancel() {
        if (recOptListener != null) {
            recOptListener.onRecCancel();
        }
    }

    /**
     * Undoes onFinishClick once the listener allows it. It restores the button labels, the
     * selection controls, the tab-specific frame panel, the full preview size and render cut mode
     * 0, and hides the GIF play button. onShareBack fires last, after the view state is back.
     */
    private void resetToRecordingState() {
        if (recOptListener != null && !recOptListener.allowClickBack()) {
            return;
        }

        finishRecView.setText(R.string.plugin_ss_title_finish);
        finishRecView.setTextColor(0xFF2692FF);
        cancelRecView.setText(R.string.plugin_ss_title_cancel);

        ScreenShotStats.trackCancelButtonShow(getVid(), getShowId(), mWorkHandler);
        ScreenShotStats.trackFinishButtonShow(getVid(), getShowId(), mWorkHandler);
        getSharePanel().setVisibility(View.GONE);
        cutRectView.setVisibility(View.VISIBLE);
        getUploadProgressBar().setVisibility(View.GONE);

        updateSelectTipText(cutRectView.getSelectTime());
        tabPanel.setVisibility(View.VISIBLE);

        frameView.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);

        /** 埋点统计 **/
        ScreenShotStats.trackCutViewShow(getVid(), getShowId(), mWorkHandler);
        ScreenShotStats.trackTabPanelShow(getVid(), getShowId(), mWorkHandler);
        ScreenShotStats.trackCurrentTabShow(getVid(), getShowId(), currentTab == 1 ? Integer.toString(0) : Integer.toString(1), mWorkHandler);

        framePanel.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
        if (currentTab == 1) {
            ScreenShotStats.trackFramePanelShow(getVid(), getShowId(), mWorkHandler);
        }
        updatePreviewLayout();
        // Sets render cut mode 0 with zero offsets in place of the mode 1 or 2 that applyVideoCrop
        // sent on the share panel.
        mPlayerContext.getPlayer().setVideoRendCutMode(0, 0.0f, 0.0f);

        if (playGifView != null) {
            playGifView.setVisibility(View.GONE);
        }
        if (recOptListener != null) {
            recOptListener.onShareBack();
        }
    }

    /**
     * One dispatcher, keyed on view id, for every view that registers this listener. Any id not
     * matched, the root view included, hides the player controls.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_ss_cancel_rec_id) {
            handleBackPress();
        } else if (id == R.id.plugin_ss_finish_rec_id) {
            // Once the share panel is visible the finish button acts as quit, matching the quit
            // label onFinishClick gives it.
            if (sharePanel1 != null && sharePanel1.getVisibility() == View.VISIBLE) {
                // 分享面板显示时，完成按钮为退出
                notifyQuit();
            } else {
                long now = System.currentTimeMillis();
                onFinishClick();

                String finishTimeMsg = "onClick: finish time = " + (System.currentTimeMillis() - now);
            }

        } else if (id == R.id.plugin_ss_frame_original_id) {
            // 视频框选模式埋点
            ScreenShotStats.trackFrameModeClick(getVid(), getShowId(), Integer.toString(1), mWorkHandler);
            ScreenShotStats.trackFrameModeChange(getVid(), getShowId(), Integer.toString(1), mWorkHandler);
            // Each frame button selects itself, clears the other three and sets the frame view's
            // mode: 1 original, 2 movie, 3 vertical, 4 square. Stats get the same number.
            originalFrameView.setSelected(true);
            squareFrameView.setSelected(false);
            verticalFrameView.setSelected(false);
            movieFrameView.setSelected(false);
            frameView.setMode(1);
        } else if (id == R.id.plugin_ss_frame_movie_id) {
            // 视频框选模式埋点
            ScreenShotStats.trackFrameModeClick(getVid(), getShowId(), Integer.toString(2), mWorkHandler);
            ScreenShotStats.trackFrameModeChange(getVid(), getShowId(), Integer.toString(2), mWorkHandler);
            originalFrameView.setSelected(false);
            squareFrameView.setSelected(false);
            verticalFrameView.setSelected(false);
            movieFrameView.setSelected(true);
            frameView.setMode(2);
        } else if (id == R.id.plugin_ss_frame_vertical_id) {
            // 视频框选模式埋点
            ScreenShotStats.trackFrameModeClick(getVid(), getShowId(), Integer.toString(3), mWorkHandler);
            ScreenShotStats.trackFrameModeChange(getVid(), getShowId(), Integer.toString(3), mWorkHandler);
            originalFrameView.setSelected(false);
            squareFrameView.setSelected(false);
            verticalFrameView.setSelected(true);
            movieFrameView.setSelected(false);
            frameView.setMode(3);
        } else if (id == R.id.plugin_ss_frame_square_id) {
            // 视频框选模式埋点
            ScreenShotStats.trackFrameModeClick(getVid(), getShowId(), Integer.toString(4), mWorkHandler);
            ScreenShotStats.trackFrameModeChange(getVid(), getShowId(), Integer.toString(4), mWorkHandler);
            originalFrameView.setSelected(false);
            squareFrameView.setSelected(true);
            verticalFrameView.setSelected(false);
            movieFrameView.setSelected(false);
            frameView.setMode(4);
        } else if (id == R.id.plugin_ss_tab_video_id) {
            // Switching only on a real tab change keeps a repeated tap from swapping the saved
            // video and GIF windows.
            if (currentTab != 1) {
                currentTab = 1;
                switchToVideoTab();
            }
        } else if (id == R.id.plugin_ss_tab_gif_id) {
            if (currentTab != 2) {
                currentTab = 2;
                switchToGifTab();
            }
        } else if (id == R.id.plugin_ss_share_xingqiu_id) {
            // 星球分享
            if (currentTab == 2) {
                // gif
                shareGifToPlanet();
            } else {
                shareVideoToPlanet();
            }
        } else if (id == R.id.plugin_ss_share_save_local_id) {
            // 保存本地
            //如果还在生成当中 提示用户
            if (!generationDone) {
                // Saving waits for generationDone, which onRecordFinished sets and onRecordStart
                // clears. Before that only a tip is shown.
                TipsHelper.showCenterTips(mPlayerContext.getContext(), "生成完成后就可以马上保存啦~");
            } else {
                if (recOptListener != null) {
                    recOptListener.onSaveLocalClick(currentTab);
                }
            }
        } else if (id == R.id.plugin_ss_share_more_id) {
            // 多平台更多分享
            onMoreShareClick();
        } else if (id == R.id.plugin_ss_share_more_panel) {
            getMorePanel().setVisibility(View.GONE);
        } else {
            hideControl();
        }
    }

    /**
     * 隐藏控制面板
     */
    private void hideControl() {
        // Posts the control-show-change notification with data false on the player's event bus.
        Event e = new Event("kubus://player/notification/notify_control_show_change");
        e.data = false;
        mPlayerContext.getEventBus().postSticky(e);
    }

    private boolean generationDone = false;

    /**
     * Saves the cut bar's current window as the GIF window, restores the video window saved by
     * switchToGifTab and turns sound back on. The frame panel returns for cropping.
     */
    private void switchToVideoTab() {
        ScreenShotStats.trackVideoTabClick(getVid(), getShowId(), mWorkHandler);
        ScreenShotStats.trackCurrentTabShow(getVid(), getShowId(), Integer.toString(0), mWorkHandler);
        CutRectView.CutRectData rectData = cutRectView.getCutRectData();
        if (rectData != null) {
            mPlayerContext.getPlayer().enableVoice(1);
            gifCutData = rectData;

            if (recOptListener != null) {
                recOptListener.onRectChange(videoCutData.startTime, videoCutData.endTime);
            }
            cutRectView.setEnv(videoCutData.duration, videoCutData.minDuration, videoCutData.maxDuration, videoCutData.startTime, videoCutData.endTime);
            updateSelectTipText(cutRectView.getSelectTime());
            videoTabView.setTypeface(null, Typeface.BOLD);
            gifTabView.setTypeface(null, Typeface.NORMAL);
            frameView.setVisibility(View.VISIBLE);
            framePanel.setVisibility(View.VISIBLE);

            ScreenShotStats.trackFramePanelShow(getVid(), getShowId(), mWorkHandler);

            if (recOptListener != null) {
                recOptListener.onTabVideo();
            }
        }
    }

    /**
     * 切换到Gif的tab页
     */
    private void switchToGifTab() {

        ScreenShotStats.trackGifTabClick(getVid(), getShowId(), mWorkHandler);
        ScreenShotStats.trackCurrentTabShow(getVid(), getShowId(), Integer.toString(1), mWorkHandler);
        //获取裁剪框的数据，并且转换成gif时长范围。
        CutRectView.CutRectData rectData = cutRectView.getCutRectData();
        // Mutes the player and saves the current window as the video window. The GIF window is
        // built on the first switch and reused afterwards.
        if (rectData != null) {
            mPlayerContext.getPlayer().enableVoice(0);
            videoCutData = rectData;

            // On the first visit the GIF window keeps the total duration, allows 3 to 5 s and
            // starts at the video window's start with a length of 4 s. For example, a start of
            // 12000 ms gives 12000 to 16000 ms.
            if (gifCutData == null) {
                gifCutData = new CutRectView.CutRectData();
                gifCutData.duration = rectData.duration;
                gifCutData.minDuration = 3000;
                gifCutData.maxDuration = 5000;
                gifCutData.startTime = rectData.startTime;
                gifCutData.endTime = rectData.startTime + 4000;
            }
            if (recOptListener != null) {
                recOptListener.onRectChange(gifCutData.startTime, gifCutData.endTime);
            }
            cutRectView.setEnv(gifCutData.duration, gifCutData.minDuration, gifCutData.maxDuration, gifCutData.startTime, gifCutData.endTime);
            updateSelectTipText(cutRectView.getSelectTime());
            videoTabView.setTypeface(null, Typeface.NORMAL);
            gifTabView.setTypeface(null, Typeface.BOLD);
            frameView.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            if (recOptListener != null) {
                recOptListener.onTabGif();
            }
        }
    }

    /**
     * One saved window per tab, so switching restores each tab's selection. Each is written only
     * by the switch away from its tab.
     */
    private CutRectView.CutRectData videoCutData;

    private CutRectView.CutRectData gifCutData;

    private boolean hasInternet() {
        return (recOptListener != null) && (recOptListener.hasInternet());
    }

    /**
     * Moves from selection to the share panel. It first checks the listener's veto and the
     * network. It then relabels the buttons to back and quit, hides the selection controls, shows
     * the share panel and sizes the preview to the crop. Last, it calls onRecFinish with the tab.
     */
    private void onFinishClick() {
        if (recOptListener != null && !recOptListener.allowClickFinish()) {
            return;
        }

        if (!hasInternet()) {
            TipsHelper.showCenterTips(mPlayerContext.getContext(), "无网络，请连接网络后重试");
            return;
        }

        cancelRecView.setText(R.string.plugin_ss_title_back);
        finishRecView.setText(R.string.plugin_ss_title_quit);
        ScreenShotStats.trackBackButtonShow(getVid(), getShowId(), mWorkHandler);
        ScreenShotStats.trackQuitButtonShow(getVid(), getShowId(), mWorkHandler);
        finishRecView.setTextColor(0xFFFFFFFF);
        // 隐藏选取相关控件
        cutRectView.setVisibility(View.GONE);
        tabPanel.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);

        frameView.setVisibility(View.GONE);
        getSharePanel().setVisibility(View.VISIBLE);

        /** 埋点统计 **/
        if (currentTab == 1) {
            ScreenShotStats.trackVideoPlanetShareShow(getVid(), getShowId(), mWorkHandler);
            ScreenShotStats.trackVideoSaveLocalShow(getVid(), getShowId(), mWorkHandler);
            ScreenShotStats.trackVideoMoreShareShow(getVid(), getShowId(), mWorkHandler);
        } else {
            ScreenShotStats.trackGifPlanetShareShow(getVid(), getShowId(), mWorkHandler);
            ScreenShotStats.trackGifSaveLocalShow(getVid(), getShowId(), mWorkHandler);
            ScreenShotStats.trackGifMoreShareShow(getVid(), getShowId(), mWorkHandler);
        }

        // 裁剪预览区域
        int previewVideoWidth = mPreviewVideoWidth;
        int previewVideoHeight = mPreviewVideoHeight;
        // Only the video tab is cropped, and the GIF preview keeps its full size. The crop rect is
        // in preview pixels, so its size is used directly and its top pushes the player panel
        // down. For example, a top of 40 with a 20 px base margin gives 60.
        RectF cropRectF = currentTab == 1 ? frameView.getCropRectF() : null;
        String previewMsg = "onClickFinishBtn: previewVideoWidth = " + previewVideoWidth + ",previewVideoHeight = " + previewVideoHeight + ",cropRectF = " + cropRectF;
        if (cropRectF != null) {
            previewVideoWidth = (int) cropRectF.width();
            previewVideoHeight = (int) cropRectF.height();
        }

        ViewGroup.LayoutParams previewVideoPanelLayoutParams = previewVideoPanel.getLayoutParams();
        previewVideoPanelLayoutParams.width = previewVideoWidth;
        previewVideoPanelLayoutParams.height = previewVideoHeight;
        previewVideoPanel.setLayoutParams(previewVideoPanelLayoutParams);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerPreviewPanel.getLayoutParams();
        lp.width = previewVideoWidth;
        lp.height = previewVideoHeight;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = finishPreviewTopMargin + (cropRectF != null ? (int) cropRectF.top : 0);
        playerPreviewPanel.setLayoutParams(lp);

        applyVideoCrop();

        if (recOptListener != null) {
            recOptListener.onRecFinish(currentTab);
        }
    }

    private void notifyQuit() {
        if (recOptListener != null) {
            recOptListener.onQuit();
        }
    }

    /**
     * Video more-share needs a finished upload. While the bar shows, or while mVid is unset, a
     * wait tip appears, and a user who is not logged in goes to login. Otherwise a fresh adapter
     * is filled from the platforms GuideStorage returns. An empty list shows a no-platform tip and
     * opens nothing.
     */
    private void onShareVideoClick() {
        ScreenShotStats.trackVideoMoreShareClick(getVid(), getShowId(), mWorkHandler);
        if (getUploadProgressBar().getVisibility() == View.VISIBLE) {
            TipsHelper.showCenterTips(mPlayerContext.getContext(), "上传完成后就可以马上分享啦~");
        } else if (!Passport.isLogin()) {
            if (recOptListener != null) {
                recOptListener.onLoginClick();
            }
        } else if (mVid == null) {
            TipsHelper.showCenterTips(mPlayerContext.getContext(), "上传完成后就可以马上分享啦~");
        } else {
            List<FuncGridItem> items = GuideStorage.getShareItems(shareManager);
            if (items == null || items.size() == 0) {
                TipsHelper.showCenterTips(mPlayerContext.getContext(), "系统未发现可分享平台");
                return;
            }
            ScreenShotStats.trackVideoMorePanelShow(getVid(), getShowId(), mWorkHandler);
            getMorePanel().setVisibility(View.VISIBLE);
            getXingqiuCheckBox().setChecked(true);
            ShareGridAdapter adapter = new ShareGridAdapter(mPlayerContext.getContext());
            adapter.setItemClickListener(new ShareGridAdapter.OnShareGridItemClickListener() {
                @Override
                public void onShareItemClick(View itemView, ShareInfo.SHARE_OPENPLATFORM_ID platformId) {
                    // 多平台分享点击
                    ScreenShotStats.trackVideoShareItemClick(getVid(), getShowId(),
                            GuideStorage.transformOpenPlatformId(platformId) + "", mWorkHandler);
                    shareToPlatform(platformId, 0);
                }
            });
            adapter.setData(items);
            getShareRecyclerView().setAdapter(adapter);
            ScreenShotStats.trackVideoSharePlatformsShow(getVid(), getShowId(), joinPlatformIds(items), mWorkHandler);
        }
    }

    /**
     * GIF more-share needs no login or upload id, only that the progress bar is hidden. Otherwise
     * it mirrors the video path, with GIF stats and shareGifToPlatform.
     */
    private void onShareGifClick() {
        ScreenShotStats.trackGifMoreShareClick(getVid(), getShowId(), mWorkHandler);
        if (getUploadProgressBar().getVisibility() == View.VISIBLE) {
            TipsHelper.showCenterTips(mPlayerContext.getContext(), "生成完成后就可以马上分享啦~");
        } else {
            List<FuncGridItem> items = GuideStorage.getShareItems(shareManager);
            if (items == null || items.size() == 0) {
                TipsHelper.showCenterTips(mPlayerContext.getContext(), "系统未发现可分享平台");
                return;
            }
            ScreenShotStats.trackGifMorePanelShow(getVid(), getShowId(), mWorkHandler);
            getMorePanel().setVisibility(View.VISIBLE);
            getXingqiuCheckBox().setChecked(true);
            ShareGridAdapter adapter = new ShareGridAdapter(mPlayerContext.getContext());
            adapter.setItemClickListener(new ShareGridAdapter.OnShareGridItemClickListener() {
                @Override
                public void onShareItemClick(View itemView, ShareInfo.SHARE_OPENPLATFORM_ID platformId) {
                    // 多平台GIF分享点击
                    ScreenShotStats.trackGifShareItemClick(getVid(), getShowId(),
                            GuideStorage.transformOpenPlatformId(platformId) + "", mWorkHandler);
                    shareGifToPlatform(platformId, 0);
                }
            });
            adapter.setData(items);
            getShareRecyclerView().setAdapter(adapter);
            ScreenShotStats.trackGifSharePlatformsShow(getVid(), getShowId(), joinPlatformIds(items), mWorkHandler);
        }
    }

    private void onMoreShareClick() {
        if (currentTab == 1) {
            onShareVideoClick();
        } else {
            onShareGifClick();
        }
    }

    /**
     * Joins the transformed ids with ';' and no trailing separator, so three items give 'a;b;c'. A
     * null or empty list yields null.
     */
    private String joinPlatformIds(List<FuncGridItem> funcs) {
        String platformIds = null;

        if (funcs != null && funcs.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, n = funcs.size(); i < n; i++) {
                FuncGridItem item = funcs.get(i);
                sb.append(GuideStorage.transformOpenPlatformId(item.platformId));
                if (i != n - 1) {
                    sb.append(";");
                }
            }
            platformIds = sb.toString();
        }
        return platformIds;
    }

    /**
     * Ids of the video in the player, used for stats. They are separate from mVid, the id of the
     * uploaded clip.
     */
    private String getVid() {
        return mPlayerContext.getPlayer().getVideoInfo().getVid();
    }

    private String getShowId() {
        return mPlayerContext.getPlayer().getVideoInfo().getShowId();
    }

    /**
     * gif编辑区域，静音
     */
    public void muteForGif() {
        if (currentTab == 2) {
            mPlayerContext.getPlayer().enableVoice(0);
        }
    }

    /**
     * On the video tab, tells the player to render only the cropped part. The offset is the rect's
     * position as a fraction of its free travel, clamped to 0..1. For example, a vertically moving
     * rect of height 190 and top 40 in a 270 preview gives y = 40 / 80 = 0.5 with mode 1. A
     * horizontal rect uses left and width with mode 2. Without a rect nothing is sent.
     */
    public void applyVideoCrop() {
        if (frameView != null) {
            ViewGroup.LayoutParams layoutParams = mPlayerContext.getVideoView().getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            RectF rectF = currentTab == 1 ? frameView.getCropRectF() : null;
            float x = 0.0f;
            float y = 0.0f;
            // 竖直移动为1，水平移动为2
            int mode = 1;
            if (rectF != null) {
                if (frameView.isVerticalMove()) {
                    y = GuideStorage.clamp(rectF.top / (mPreviewVideoHeight - rectF.height()), 0.0f, 1.0f);
                } else {
                    mode = 2;

                    x = GuideStorage.clamp(rectF.left / (mPreviewVideoWidth - rectF.width()), 0.0f, 1.0f);
                }
                String modeMsg = "onClickFinishBtn: mode = " + mode;

                mPlayerContext.getPlayer().setVideoRendCutMode(mode, x, y);
            }
        }
    }


    /**
     * Same gates as video more-share, plus a check that the cover URL from the upload is present.
     * When all pass it shares straight to the planet platform with noUi 0.
     */
    private void shareVideoToPlanet() {
        ScreenShotStats.trackVideoPlanetShareClick(getVid(), getShowId(), mWorkHandler);
        if (getUploadProgressBar().getVisibility() == View.VISIBLE) {
            TipsHelper.showCenterTips(mPlayerContext.getContext(), "上传完成后就可以马上分享啦~");
        } else if (!Passport.isLogin()) {
            if (recOptListener != null) {
                recOptListener.onLoginClick();
            }
        } else if (mVid == null) {
            TipsHelper.showCenterTips(mPlayerContext.getContext(), "上传完成后就可以马上分享啦~");
        } else if (coverUrl == null || mVid == null) {
            TipsHelper.showCenterTips(mPlayerContext.getContext(), "数据异常");
        } else if (!Passport.isLogin()) {
            if (recOptListener != null) {
                recOptListener.onLoginClick();
            }
        } else {
            shareToPlatform(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET, 0);
        }
    }

    /**
     * GIF planet sharing only waits for the progress bar to hide.
     */
    private void shareGifToPlanet() {
        ScreenShotStats.trackGifPlanetShareClick(getVid(), getShowId(), mWorkHandler);
        if (getUploadProgressBar().getVisibility() == View.VISIBLE) {
            TipsHelper.showCenterTips(mPlayerContext.getContext(), "生成完成后就可以马上分享啦~");
        } else {
            shareGifToPlatform(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET, 0);
        }
    }

    /**
     * Registers the post receiver before every share so that a planet post can later be matched to
     * the uploaded clip. Planet gets the small-video info and every other platform gets a web
     * link. The callbacks ignore the outcome.
     */
    private void shareToPlatform(ShareInfo.SHARE_OPENPLATFORM_ID platformId, int noUi) {
        registerShareReceiver();
        ShareInfo info = null;
        if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET) {
            info = buildPlanetShareInfo(platformId, noUi);
        } else {
            info = buildWebShareInfo(platformId);
        }

        shareManager.shareToOpenPlatform(mPlayerContext.getActivity(), info, new IShareCallback() {
            @Override
            public void onCancel(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId) {
            }

            @Override
            public void onComplete(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId) {
            }

            @Override
            public void onError(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId, Throwable throwable) {
            }
        }, platformId);
    }

    private ShareInfo buildPlanetShareInfo(ShareInfo.SHARE_OPENPLATFORM_ID platformId, int noUi) {
        ShareInfo shareInfo = new ShareInfo();

        String title = null;
        if(mPlayerContext.getPlayer().getVideoInfo()!=null) {
            title = mPlayerContext.getPlayer().getVideoInfo().getTitle();
        }
        // Falls back to a generic title when the player has no video info or the title is null.
        String shareTitle = title == null ? "我截取了一段小视频" : "我在" + title +"截了一段小视频";

        shareInfo.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_PLAYERSMALLVIDEO);
        shareInfo.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_SMALL_VIDEO);

        shareInfo.setTitle(shareTitle);
        com.alibaba.fastjson.JSONObject extraObj = new com.alibaba.fastjson.JSONObject();
        extraObj.put("videoid", mVid);
        // The extra JSON carries the uploaded id and the selected length in ms, or 5000 without a
        // cut bar. It also holds the source video size, the cover URL, the showId, noui as the
        // boolean noUi > 0, and shareType '3'.
        extraObj.put("duration", cutRectView != null ? cutRectView.getSelectTime() : 5000);
        extraObj.put("width", mPlayerContext.getPlayer().getVideoWidth());
        extraObj.put("height", mPlayerContext.getPlayer().getVideoHeight());
        extraObj.put("coverurl", coverUrl);
        extraObj.put("showId", mPlayerContext.getPlayer().getVideoInfo().getShowId());
        extraObj.put("noui", noUi > 0);
        extraObj.put("shareType", "3");
        shareInfo.setExtralObject(extraObj.toJSONString());

        OpenPlatformSpecializingContentReformer reformer = new OpenPlatformSpecializingContentReformer();
        reformer.addSpecializingShareContentData(platformId, shareInfo);

        return shareInfo;
    }

    private ShareInfo buildWebShareInfo(ShareInfo.SHARE_OPENPLATFORM_ID platformId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_PLAYERSMALLVIDEO);
        shareInfo.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB);

        // Web shares link to the configured share URL with the uploaded clip id as videoId and use
        // the cover as the image.
        shareInfo.setUrl(ConfigRequestHelp.shareUrl + "?videoId=" + mVid);

        shareInfo.setTitle("我在Vidora截取了一段小视频");
        shareInfo.setImageUrl(coverUrl);
        shareInfo.setDescription("来至Vidora" + mPlayerContext.getPlayer().getVideoInfo().getTitle());

        OpenPlatformSpecializingContentReformer reformer = new OpenPlatformSpecializingContentReformer();
        reformer.addSpecializingShareContentData(platformId, shareInfo);

        return shareInfo;
    }

    /**
     * Like shareToPlatform, but the GIF info is built from the share content config read through
     * the player context.
     */
    private void shareGifToPlatform(ShareInfo.SHARE_OPENPLATFORM_ID platformId, int noUi) {
        registerShareReceiver();

        ShareInfo shareInfo = buildGifShareInfo(GuideStorage.getShareContentConfig(mPlayerContext), platformId, noUi);

        shareManager.shareToOpenPlatform(mPlayerContext.getActivity(), shareInfo, new IShareCallback() {
            @Override
            public void onCancel(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId) {
            }

            @Override
            public void onComplete(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId) {
            }

            @Override
            public void onError(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId, Throwable throwable) {
            }
        }, platformId);
    }

    private ShareInfo buildGifShareInfo(String shareStr, ShareInfo.SHARE_OPENPLATFORM_ID platformId, int noUi) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_PLAYERSMALLVIDEO);
        shareInfo.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_GIF);

        shareInfo.setImageUrl("file://" + getGifPath());
        try {
            if (!TextUtils.isEmpty(shareStr)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(shareStr);
                if (jsonObject != null && jsonObject.has("SHARE_CONTENT")) {
                    org.json.JSONObject jsonObjectGif = jsonObject.getJSONObject("SHARE_CONTENT");
                    if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO) {
                        shareInfo.setTitle(jsonObjectGif.optString("weiboText"));
                    } else if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN) {
                        shareInfo.setTitle(jsonObjectGif.optString("wechatText"));
                        shareInfo.setDescription(jsonObjectGif.optString("wechatSubText"));
                    } else if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE) {
                        shareInfo.setTitle(jsonObjectGif.optString("wechatMomentsText"));
                    } else {
                        shareInfo.setTitle(jsonObjectGif.optString("defaultText"));
                    }
                    if (!TextUtils.isEmpty(jsonObjectGif.optString("priorityText"))) {
                        shareInfo.setTitle(jsonObjectGif.optString("priorityText"));
                    }
                }
            }
        } catch (JSONException e) {
        }
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            shareInfo.setTitle(mPlayerContext.getPlayer().getVideoInfo().getTitle());
        }

        if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN) {
            if (TextUtils.isEmpty(shareInfo.getDescription())) {
                shareInfo.setDescription(mPlayerContext.getPlayer().getVideoInfo().getTitle());
            }
        }

        // A planet GIF share carries fromPage, showId, the source vid, noui and shareType '2' in
        // its extra JSON.
        if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET) {
            String titleMsg = "getShareInfoGif: title = " + shareInfo.getTitle();

            com.alibaba.fastjson.JSONObject extraObj = new com.alibaba.fastjson.JSONObject();
            extraObj.put("fromPage", "PlayerPage");
            extraObj.put("showId", mPlayerContext.getPlayer().getVideoInfo().getShowId());
            extraObj.put("vid", mPlayerContext.getPlayer().getVideoInfo().getVid());
            extraObj.put("noui", noUi > 0);
            extraObj.put("shareType", "2");
            shareInfo.setExtralObject(extraObj.toJSONString());
        }

        OpenPlatformSpecializingContentReformer reformer = new OpenPlatformSpecializingContentReformer();
        reformer.addSpecializingShareContentData(platformId, shareInfo);

        return shareInfo;
    }

    /**
     * Moves the player's video view into the preview panel, filling it.
     */
    public void attachVideoToPanel() {
        attachVideoView(previewVideoPanel);
    }

    /**
     * A View may have only one parent, so it is removed from its current one first; addView would
     * throw otherwise.
     */
    private void attachVideoView(FrameLayout container) {
        View videoView = mPlayerContext.getVideoView();
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        container.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
    }

    public void detachVideoFromPanel() {
        detachVideoView(previewVideoPanel);
    }

    /**
     * Removes every child of the container, not only the video view.
     */
    private void detachVideoView(FrameLayout container) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
    }

    private ProgressBar getUploadProgressBar() {
        return uploadProgressBar;
    }

    /**
     * Hides the progress bar and shows a login tip. Its first two characters, the word for logging
     * in, form a blue clickable span that calls onLoginClick. LinkMovementMethod lets the span
     * receive taps.
     */
    public void showLoginRequiredTip() {
        getUploadProgressBar().setVisibility(View.GONE);

        int startIndex = 0;
        int endIndex = 2;
        SpannableString tipText = new SpannableString("登录后才可使用如下分享哦～");
        tipText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (recOptListener != null) {
                    recOptListener.onLoginClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF2692FF);
            }
        }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        stateTipView.setText(tipText);
        stateTipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Start of generation. It clears the upload id and the done flag, then shows the share panel
     * with a tab-specific tip and the progress bar at 0. The visible bar blocks every share path
     * until it hides.
     */
    public void onRecordStart() {
        mVid = null;
        generationDone = false;
        getSharePanel().setVisibility(View.VISIBLE);
        stateTipView.setText(currentTab == 1 ? R.string.plugin_ss_rec_video_start_text : R.string.plugin_ss_rec_gif_start_text);
        getUploadProgressBar().setVisibility(View.VISIBLE);
        getUploadProgressBar().setProgress(0);
    }

    /**
     * Video generation fills only the first 70% of the bar, leaving 70 to 100 for upload, so
     * progress 50 shows as 35. GIF progress is shown as given.
     */
    public void setRecordProgress(int progress) {
        if (currentTab == 1) {
            progress = (int) (progress * 0.7f);
        }

        getUploadProgressBar().setProgress(progress);
    }

    /**
     * Generation is done, so saving is allowed and the bar sits at 70. A GIF has no upload, so the
     * bar hides, which unblocks sharing, and the play button appears. For video the bar stays up
     * for onUploadStart.
     */
    public void onRecordFinished() {
        mVid = null;
        generationDone = true;
        stateTipView.setText(currentTab == 1 ? R.string.plugin_ss_rec_video_finish_text : R.string.plugin_ss_rec_gif_finish_text);

        getUploadProgressBar().setProgress(70);
        if (currentTab == 2) {
            getUploadProgressBar().setVisibility(View.GONE);
            showPlayGifButton();
        }
    }

    /**
     * Creates the play button on first use and adds it, vertically centred on the right, to the
     * GIF edit panel. Later calls show the same view again. Both paths animate it in.
     */
    private void showPlayGifButton() {
        if (playGifView != null) {
            playGifView.setVisibility(View.VISIBLE);
            PluginAnimationUtils.showViewWithAnim(playGifView, null);
        } else {
            playGifView = new ImageView(mPlayerContext.getContext());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

            playGifView.setImageResource(R.drawable.screenshot_share_view_play_gif);
            playGifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recOptListener != null) {
                        recOptListener.onEditGifClick();
                    }
                }
            });
            gifEditPanel.addView(playGifView, layoutParams);
            PluginAnimationUtils.showViewWithAnim(playGifView, null);
        }
    }

    /**
     * Upload starts at 70 on the bar, where video generation stopped.
     */
    public void onUploadStart() {
        mVid = null;

        stateTipView.setText(R.string.plugin_ss_upload_video_start);

        getUploadProgressBar().setVisibility(View.VISIBLE);
        getUploadProgressBar().setProgress(70);
    }

    /**
     * Maps upload progress 0..100 onto 70..100. For example, 50 gives (int) 15.0 + 70 = 85, and
     * 100 gives 100.
     */
    public void setUploadProgress(int progress) {
        getUploadProgressBar().setProgress((int) (progress * 0.3f) + 70);
    }

    /**
     * Stores the clip id and cover URL that the video share paths require, then hides the bar,
     * which lifts their wait tips.
     */
    public void onVideoUploadComplete(String vid, String thumbnail) {
        mVid = vid;
        coverUrl = thumbnail;
        uploadInProgress = false;
        uploadFailed = false;
        String completeMsg = "completeVideoUpload: mVid = " + mVid + ",mThumbnail = " + coverUrl + ",showId = " + mPlayerContext.getPlayer().getVideoInfo().getShowId() + ",vid = " + mPlayerContext.getPlayer().getVideoInfo().getVid();

        showUploadSuccessText();
        getUploadProgressBar().setVisibility(View.GONE);
    }

    private void showUploadSuccessText() {
        stateTipView.setText("上传成功，快来分享吧");
    }

    /**
     * Clears the upload id and shows a tip whose last two characters, the word for retry, call
     * onUploadRetryClick. The span sits at 10..12 in the no-network text and at 8..10 in the
     * failure text, matching each string's length.
     */
    public void onUploadFailed() {
        mVid = null;
        uploadInProgress = false;
        uploadFailed = false;

        ClickableSpan spanForUploadFailed = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (recOptListener != null) {
                    recOptListener.onUploadRetryClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF2692FF);
            }
        };

        SpannableString tipText;
        if (!AppUtils.hasInternet()) {
            tipText = new SpannableString("无网络，请连接网络后重试");
            tipText.setSpan(spanForUploadFailed, 10, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            tipText = new SpannableString("上传失败，请点击重试");
            tipText.setSpan(spanForUploadFailed, 8, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        stateTipView.setText(tipText);
        stateTipView.setMovementMethod(LinkMovementMethod.getInstance());
        getUploadProgressBar().setVisibility(View.GONE);
    }

    public void setGifBaseName(String gifBaseName) {
        this.gifBaseName = gifBaseName;
    }

    /**
     * The base name set by the owner plus .gif. It is read each time a GIF share is built.
     */
    private String getGifPath() {
        return gifBaseName + ".gif";
    }

    /**
     * totalFrames is an underscore-separated list of frame indexes. For '1_3' with prefix p, it
     * loads p-1.png and p-3.png into both the cut bar and the preview strip. Items that
     * GuideStorage.parseInt does not turn into a positive number are skipped, and so are missing
     * files.
     */
    public void loadFrames(String framePrefix, String totalFrames) {
        if (!TextUtils.isEmpty(totalFrames)) {
            String[] frameIndexArray = totalFrames.split("_");
            if (frameIndexArray != null && frameIndexArray.length > 0) {
                for (String frameIndexItem : frameIndexArray) {
                    int frameIndex = GuideStorage.parseInt(frameIndexItem, -1);
                    if (frameIndex > 0) {
                        File file = new File(framePrefix + "-" + frameIndex + ".png");
                        if (file.exists()) {
                            cutRectView.setData(frameIndex, file.getAbsolutePath());
                            previewView.setData(frameIndex, file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    public void notifyCutDataEnd() {
        cutRectView.notifyDataEnd();
    }

    /**
     * startCutTime becomes the offset added to every relative time later. The tip uses the window
     * length; for example, 2000..7000 gives 5000 ms.
     */
    public void setCutEnv(int startCutTime, int totalDuration, int minDuration, int maxDuration, int startTime, int endTime) {
        mStartTime = startCutTime;
        cutRectView.setEnv(totalDuration, minDuration, maxDuration, startTime, endTime);
        updateSelectTipText(endTime - startTime);
    }

    /**
     * Converts the crop frame rect from preview pixels to video pixels. It returns null in
     * original mode 1 or when there is no rect. With a 1920-wide video and a 480-wide preview, the
     * ratio passed to scaleRect is 4.0. Width and height are bounded by the space right of and
     * below the origin, and an odd value drops one pixel, so 607 becomes 606.
     */
    public android.graphics.Rect getCropRect(int videoWidth, int videoHeight) {
        if (frameView != null && frameView.getMode() != 1) {
            final RectF cropRectF = frameView.getCropRectF();
            if (cropRectF != null) {

                float wRatio = (float) videoWidth / (float) mPreviewVideoWidth;
                float hRatio = (float) videoHeight / (float) mPreviewVideoHeight;
                RectF result = new RectF();
                GuideStorage.scaleRect(result, cropRectF, 0.0f, 0.0f, 0.0f, 0.0f, wRatio, hRatio);

                int left = (int) result.left, top = (int) result.top;
                int w = (int) result.width(), h = (int) result.height();
                int cropWidth = GuideStorage.clamp(w, 0, videoWidth - left);
                int cropHeight = GuideStorage.clamp(h, 0, videoHeight - top);
                if (!GuideStorage.isEven(cropWidth)) {
                    cropWidth--;
                }
                if (!GuideStorage.isEven(cropHeight)) {
                    cropHeight--;
                }

                android.graphics.Rect cropRect = new android.graphics.Rect(
                        left, top,
                        cropWidth + left,
                        cropHeight + top
                );

                return cropRect;
            }
        }
        return null;
    }

    /**
     * The panel counts as hidden while its stub was never inflated. isSharePanelShown is the exact
     * negation.
     */
    public boolean isSharePanelHidden() {
        return sharePanel1 == null || sharePanel1.getVisibility() != View.VISIBLE;
    }

    public boolean isSharePanelShown() {
        return sharePanel1 != null && sharePanel1.getVisibility() == View.VISIBLE;
    }

    public boolean isVideoTab() {
        return currentTab == 1;
    }


    /**
     * Moving the whole window pauses the player once per drag and sends absolute times to the
     * preview strip and relative ones to the listener. The length is unchanged, so the tip stays
     * as it is.
     */
    @Override
    public void onCenterMove(int start, int end) {
        isMoving = true;
        previewView.onCenterMove(mStartTime + start, mStartTime + end);
        if (!pausedByDrag) {
            pausedByDrag = true;
            mPlayerContext.getPlayer().pause();
        }
        if (recOptListener != null) {
            recOptListener.onRectChange(start, end);
        }
    }

    @Override
    public void onLeftMove(int start, int end) {
        isMoving = true;
        previewView.onLeftMove(mStartTime + start, mStartTime + end);
        // Edge drags pause again if playback resumed during the drag, not only on the first move.
        if (!pausedByDrag || mPlayerContext.getPlayer().isPlaying()) {
            pausedByDrag = true;
            mPlayerContext.getPlayer().pause();
        }
        if (recOptListener != null) {
            recOptListener.onRectChange(start, end);
        }

        int dur = end - start;
        // The tip is rebuilt only when the length differs from the last edge move.
        if (dur != lastMoveDuration) {
            lastMoveDuration = dur;

            updateSelectTipText(dur);
        }
    }

    /**
     * Shows the length in whole seconds, rounded up, with a prefix for at minimum, within range or
     * at maximum. The maximum check runs last, so it wins when both bounds match. With a minimum
     * of 3000 and a maximum of 5000, 4200 shows 5 s, 2000 shows the 3 s minimum and 5000 shows the
     * 5 s maximum.
     */
    private void updateSelectTipText(int time) {
        int seconds;
        String tipPrefix;
        if (time <= cutRectView.getMinTime()) {
            tipPrefix = "至少截取";
            seconds = cutRectView.getMinTime();
        } else {
            tipPrefix = "当前选取";
            seconds = time;
        }
        if (time >= cutRectView.getMaxTime()) {
            tipPrefix = "最多截取";
            seconds = cutRectView.getMaxTime();
        }
        stateTipView.setText(tipPrefix + (int) Math.ceil(seconds / 1000f) + "秒");
    }

    /**
     * Length from the last edge move, used to skip tip updates when it has not changed.
     */
    private int lastMoveDuration;

    @Override
    public void onRightMove(int start, int end) {
        isMoving = true;
        previewView.onRightMove(mStartTime + start, mStartTime + end);
        if (!pausedByDrag || mPlayerContext.getPlayer().isPlaying()) {
            pausedByDrag = true;
            mPlayerContext.getPlayer().pause();
        }
        if (recOptListener != null) {
            recOptListener.onRectChange(start, end);
        }
        int dur = end - start;
        if (dur != lastMoveDuration) {
            lastMoveDuration = dur;
            updateSelectTipText(dur);
        }
    }

    /**
     * End of a window drag. It reports the final window, and if the drag paused playback it seeks
     * to the window start in video time, or to the preview strip's time when that is positive.
     * Playback then resumes, and previewSeekTime keeps that point for onPlayProgress.
     */
    @Override
    public void onTouchFinish(int start, int end) {
        ScreenShotStats.trackCutRectTouchFinish(getVid(), getShowId(), currentTab == 1 ? Integer.toString(0) : Integer.toString(1), mWorkHandler);
        isMoving = false;
        if (recOptListener != null) {
            recOptListener.onRectChange(start, end);
        }
        if (pausedByDrag) {
            pausedByDrag = false;
            int position = mStartTime + start;
            String seekMsg = "onTouchFinish: seekto = " + position + ",mStartTime = " + mStartTime + ",start = " + start;

            int previewTime = getPreviewTime(position);
            String previewMsg = "onTouchFinish: previewTime = " + previewTime;
            if (previewTime > 0) {
                position = previewTime;
            }
            mPlayerContext.getPlayer().seekTo(position);
            previewSeekTime = position;
            mPlayerContext.getPlayer().start();
        }
    }

    /**
     * 通过拖动或者勾选裁剪范围，获取seek回退播放点，用于更新预览区域
     */
    private int getPreviewTime(int position) {
        return previewView == null ? -1 : previewView.getPreviewTime(position);
    }

    /**
     * -1 while no post-drag seek is pending.
     */
    private int previewSeekTime = -1;

    /**
     * Once playback passes the seek point and no drag is active, the preview strip is told the
     * touch ended and the point is cleared, so this fires once per seek.
     */
    public void onPlayProgress(int position) {
        if (!isMoving && previewView != null && previewSeekTime >= 0 && position > previewSeekTime) {
            previewSeekTime = -1;
            previewView.onTouchFinish(0, 0);
        }
    }


    public void setCurrentPosition(int position) {
        if (cutRectView != null) {
            cutRectView.setCurrentPosition(position);
        }
    }

    /**
     * Unregisters the post receiver and the layout listener. The video view is left in place;
     * detachVideoFromPanel removes it.
     */
    public void destroy() {
        unregisterShareReceiver();
        if (previewVideoPanel != null) {
            previewVideoPanel.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }
}
