/*
 * Runs the on-player overlay for recording a short GIF clip from the playing video and then
 * sharing it, with the presenter driving each step. startVideoRecord shows a recording hint and
 * runs a linear progress animation, and the bar's look depends on how far playback has moved since
 * the start. stopVideoRecord cancels that animation and then either rejects a clip that is too
 * short or shows the back button and shadow. showShareBtn then animates in the share panel and the
 * GIF preview, and after that a hint bubble appears unless a flag in the default shared
 * preferences says it was tapped before. show loads the share platforms from the presenter, and
 * hide resets the record state and collapses the views again.
 */
package com.youku.player2.plugin.screenshot.shareview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.youku.detail.adapter.FuncGridAdapter;
import com.youku.detail.data.FuncGridItem;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.pad.R;
import com.youku.share.sdk.shareinterface.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotVideoRecordView extends BaseScreenShotShareView implements
        ScreenShotShareContract.RecorderView {

    private static final String TAG = ScreenShotVideoRecordView.class
            .getSimpleName();
    /**
     * Inflated layout root, set in onInflate; every other view is looked up from it.
     */
    private View mRootView;

    private Button mBtnBack;
    private ProgressBar mProgressBar;
    public TextView fanQuanBubble;

    /**
     * Playback position when recording began, in the same units as mMinDuration; both the live
     * progress check and stopVideoRecord subtract it from a later position.
     */
    private int mStartPos;
    private String recordKey;

    private View mVideoRecordSinalIcon;
    private TextView mVideoRecordSignalHint;
    private ViewGroup mVideoRecordSignalLayout;
    private View mShadow, mShareLayout;
    private ImageView mPlayScreenshotGif;
    private ValueAnimator mProgressAnim;

    private RecyclerView mRecyclerView;
    private FuncGridAdapter mAdapter;
    private List<FuncGridItem> mShareList = new ArrayList<FuncGridItem>();

    /**
     * A clip must run longer than this to be kept: from 5000 to 6000 the span is exactly 1000, and
     * since the checks use <=, that clip is rejected.
     */
    private int mMinDuration = 1000;
    /**
     * Used both as the progress bar's max and as the animator's length in milliseconds, so the bar
     * fills linearly in 3000 ms.
     */
    private int mMaxDuration = 3000;

    private boolean mIsAnimation = false;

    /**
     * Dereferenced without null checks in click handlers and record callbacks, so it must be bound
     * before any of those run.
     */
    private ScreenShotShareContract.Presenter presenter;
    /**
     * Stays null until onInflate, which is why the bubble-flag helpers check it before use.
     */
    private SharedPreferences sharedPrefs = null;

    private final Paint mBorderPaint = new Paint();

    /**
     * Sets up the border paint as a 10dp black outline stroke; the layout resource is handed to
     * the base class, which inflates it and calls onInflate.
     */
    public ScreenShotVideoRecordView(Context context, ILMLayerManager<ViewGroup> lmLayerManager, String layer_toast_id) {
        super(context, lmLayerManager, layer_toast_id, R.layout.player_screenshot_videorecord_view);
        mBorderPaint.setStrokeWidth(Util.dip2px(10.0F));
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * setPresenter delegates here, so both entry points store the same reference.
     */
    public void bindPresenter(ScreenShotShareContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(ScreenShotShareContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Caches every child view, wires the click handlers, then calls clearViews so the overlay
     * starts with all of its record and share parts hidden.
     */
    @Override
    protected void onInflate(View inflateView) {
        mRootView = inflateView;
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows clicks on the root view.
            }
        });
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext);
        mBtnBack = (Button) mRootView.findViewById(R.id.plugin_fullscreen_hor_videorecord_btn_back);
        // Hiding first resets the start position, record key and progress, and only then is the
        // presenter told to cancel.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                presenter.cancelVideoRecord();
            }
        });
        mPlayScreenshotGif = (ImageView) mRootView.findViewById(R.id.videorecord_share_view_play_gif_img);
        mPlayScreenshotGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.editGif();
            }
        });
        fanQuanBubble = (TextView) mRootView.findViewById(R.id.fan_quan_bubble_txt);
        // Tapping the bubble hides it and saves the flag that showFanQuanBubble checks, so later
        // share panels skip the bubble.
        fanQuanBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fanQuanBubble.setVisibility(View.GONE);
                saveFanQuanClickedState("fan_quan_clicked");
            }
        });
        mProgressBar = (ProgressBar) mRootView
                .findViewById(R.id.plugin_fullscreen_hor_videorecord_progressbar);
        mVideoRecordSignalLayout = (ViewGroup) mRootView.findViewById(R.id.plugin_fullscreen_hor_videorecord_signal_layout);
        mVideoRecordSinalIcon = mRootView.findViewById(R.id.plugin_fullscreen_hor_videorecord_signal_icon);
        mVideoRecordSignalHint = (TextView) mRootView.findViewById(R.id.plugin_fullscreen_hor_videorecord_signal_hint);
        mShadow = mRootView.findViewById(R.id.plugin_fullscreen_hor_videorecord_shadow);
        mShareLayout = mRootView.findViewById(R.id.plugin_fullscreen_hor_videorecord_share_layout);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview_gif);

        clearViews();
    }

    /**
     * Leaves the progress bar and share list alone; startVideoRecord and stopVideoRecord manage
     * the bar's visibility themselves.
     */
    private void clearViews() {
        mBtnBack.setVisibility(View.GONE);
        mShadow.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.GONE);
        mPlayScreenshotGif.setVisibility(View.GONE);
        fanQuanBubble.setVisibility(View.GONE);
        mVideoRecordSignalLayout.setVisibility(View.GONE);
    }

    @Override
    public int getMinDuration() {
        return mMinDuration;
    }

    @Override
    public int getMaxDuration() {
        return mMaxDuration;
    }

    /**
     * Shows the recording hint, then counts the bar up over mMaxDuration; onComplete runs only if
     * the animation ends on its own while the presenter still reports recording.
     */
    @Override
    public void startVideoRecord(final int startPosition, final Runnable onComplete) {
        String msg = "播放器gif回放 mStartPos赋值为：" + startPosition;

        msg = "startVideoRecord -----> mPresenter.getCurrentPosition() :" + presenter.getCurrentPosition() + " / " + "start :" + startPosition + " / ";

        mStartPos = startPosition;

        // Hides any share UI left over from an earlier clip before the new recording hint appears.
        clearViews();

        mVideoRecordSignalLayout.setVisibility(View.VISIBLE);
        // The hint embeds the minimum in whole seconds: 1000 / 1000 gives 1.
        mVideoRecordSignalHint.setText("长按" + (mMinDuration / 1000) + "秒以上才行哦");
        mVideoRecordSinalIcon.setBackgroundResource(R.drawable.plugin_fullscreen_videorecord_signal_icon_recording_default);
        Drawable drawable = mVideoRecordSinalIcon.getBackground();
        // Only an AnimationDrawable background is started; any other drawable stays static.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setMax(mMaxDuration);
        mProgressBar.setProgress(0);
        // The bar begins with the error drawable because no playback time has passed yet.
        mProgressBar.setProgressDrawable(mRootView.getResources()
                .getDrawable(R.drawable.plugin_fullscreen_videorecord_progress_error_drawable));

        // Counting 0 to mMaxDuration over mMaxDuration ms makes each animated value equal the
        // elapsed milliseconds.
        mProgressAnim = ValueAnimator.ofInt(0, mMaxDuration).setDuration(mMaxDuration);
        mProgressAnim.setInterpolator(new LinearInterpolator());
        mProgressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Judges length by the real playback position, not by the animator: with a start
                // of 10000 and a current position of 11200, 1200 > 1000 switches to the normal
                // drawable and the release hint.
                if ((presenter.getCurrentPosition() - startPosition) <= mMinDuration) {
                    mProgressBar.setProgressDrawable(mRootView.getResources()
                            .getDrawable(R.drawable.plugin_fullscreen_videorecord_progress_error_drawable));
                } else {
                    mProgressBar.setProgressDrawable(mRootView.getResources()
                            .getDrawable(R.drawable.plugin_fullscreen_videorecord_progress_drawable));

                    mVideoRecordSignalHint.setText("随时可以松手啦");
                }
                mProgressBar.setProgress(value);
            }
        });

        mProgressAnim.addListener(new AnimatorListenerAdapter() {
            // Kept per listener, because onAnimationEnd also fires after a cancel; this flag tells
            // the two cases apart.
            private boolean mCancel = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (presenter.isRecording() && !mCancel && onComplete != null) {
                    onComplete.run();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        mProgressAnim.start();

    }

    /**
     * Returns false and restores the too-short hint when the clip is not longer than mMinDuration
     * (start 10000, end 10800 gives 800); otherwise it hides the bar and returns true.
     */
    @Override
    public boolean stopVideoRecord(final int endPosition, final String recordKey) {
        this.recordKey = recordKey;
        String msg = "播放器gif回放 mEndPos赋值为" + endPosition;

        // Cancelling first marks the listener as cancelled, so onComplete cannot fire after a
        // manual stop.
        if (mProgressAnim != null) {
            mProgressAnim.cancel();
        }

        if ((endPosition - mStartPos) <= mMinDuration) {
            mVideoRecordSignalLayout.setVisibility(View.VISIBLE);
            mVideoRecordSignalHint.setText("长按" + (mMinDuration / 1000) + "秒以上才行哦");
            mVideoRecordSinalIcon
                    .setBackgroundResource(R.drawable.plugin_fullscreen_videorecord_signal_icon_recording_default);
            mProgressBar.setProgressDrawable(mRootView.getResources()
                    .getDrawable(R.drawable.plugin_fullscreen_videorecord_progress_error_drawable));
            cancelVideoRecord();
            return false;
        } else {
            // The share panel is not shown here; it waits for showShareBtn.
            mBtnBack.setVisibility(View.VISIBLE);
            mVideoRecordSignalLayout.setVisibility(View.VISIBLE);

            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.GONE);
            mShadow.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * A new layout manager and adapter are built on every show, so the share list reflects the
     * presenter's current platforms.
     */
    @Override
    public void show() {
        super.show();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FuncGridAdapter(mContext, 1);
        mAdapter.setOnItemClickListener(new FuncGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onShareItemClick(View view, ShareInfo.SHARE_OPENPLATFORM_ID id) {
                presenter.shareGifBtnClick(id);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initData();
    }

    /**
     * Replaces the share list with the presenter's list, not a merged one, then reports the panel
     * exposure.
     */
    private void initData() {
        mShareList = presenter.getShareOpenPlatformList();
        mAdapter.setData(mShareList);
        mAdapter.notifyDataSetChanged();
        presenter.exposureSharePanel("3");
    }

    @Override
    public void hide() {
        // Before inflation the views are null and clearViews would dereference them, so an
        // uninflated view just returns.
        if (!isInflated) {
            return;
        }
        super.hide();
        init();
        clearViews();
    }

    /**
     * Resets the record state so the next startVideoRecord begins from zero.
     */
    private void init() {
        mStartPos = 0;

        recordKey = "";

        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
        }
    }

    /**
     * Only stops the progress animation; the end listener then sees the cancel and skips
     * onComplete.
     */
    @Override
    public void cancelVideoRecord() {
        if (mProgressAnim != null) {
            mProgressAnim.cancel();
        }
    }

    /**
     * The bubble is placed only after the slide-up ends, because its margins read mShareLayout's
     * final left and height.
     */
    @Override
    public void showShareBtn() {
        mIsAnimation = true;
        mShareLayout.setVisibility(View.VISIBLE);
        PluginAnimationUtils.showFromBottom(mShareLayout, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                mIsAnimation = false;
                showFanQuanBubble();
            }
        });
        mPlayScreenshotGif.setVisibility(View.VISIBLE);
        PluginAnimationUtils.fadeIn(mPlayScreenshotGif, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                mIsAnimation = false;
            }
        });
    }

    public void saveFanQuanClickedState(String key) {
        if (sharedPrefs != null) {
            // commit writes synchronously, so the flag is already stored when the bubble hides.
            sharedPrefs.edit().putBoolean(key, true).commit();
        }
    }

    public boolean getFanQuanClickedState(String key) {
        boolean clicked = false;
        if (sharedPrefs != null) {
            clicked = sharedPrefs.getBoolean(key, false);
        }

        return clicked;
    }

    /**
     * Shown only while the clicked flag is unset; margins are derived from the share panel's
     * geometry, e.g. a left of 20px minus a 30px dimension gives -10, which is clamped to 0.
     */
    private void showFanQuanBubble() {
        if (!getFanQuanClickedState("fan_quan_clicked") && fanQuanBubble != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fanQuanBubble.getLayoutParams();
            params.leftMargin = (int) (mShareLayout.getLeft() - getContext().getResources().getDimension(R.dimen.center_slide_time_text_size));
            params.bottomMargin = (int) (mShareLayout.getHeight() - getContext().getResources().getDimension(R.dimen.screenshot_share_view_bubble_margin_bottom));
            if (params.leftMargin < 0) {
                params.leftMargin = 0;
            }
            // -1 is RelativeLayout.TRUE, which turns on alignment to the parent's left and bottom
            // edges.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            fanQuanBubble.setLayoutParams(params);

            PluginAnimationUtils.animateTip(fanQuanBubble, mRootView.getHandler());
        }
    }

    /**
     * Acts only once the presenter reports looping, switching the icon to the success drawable and
     * the hint to the finished text; other position updates change nothing.
     */
    @Override
    public void onCurrentPostionChange(int currentPosition) {
        String msg = "onCurrentPostionChange  progress " + currentPosition;
        if (presenter.isLooping()) {
            mVideoRecordSinalIcon.setBackgroundResource(R.drawable.plugin_fullscreen_videorecord_signal_icon_record_success);
            mVideoRecordSignalHint.setText("录制完成");
        }
    }

}
