/*
 * Shows a tappable subscribe tip over the video player, with the owner's avatar and a highlighted
 * subscribe phrase. When video info arrives for a video that needs a subscription, requestData
 * fetches subscription details and stores them on the shared videoInfo. checkResult runs both when
 * that request succeeds and when real playback starts, so the tip appears only once both have
 * happened and the preview time is positive. showProperTip inflates the view on first use, fills
 * it and animates it in, then swaps to shorter text after 5 seconds. The tip's vertical offset
 * moves between four precomputed positions depending on whether the control bar and the quality
 * tip are showing.
 */
package com.youku.player.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.util.YoukuUtil;
import com.youku.detail.util.DetailUtils;
import com.youku.pad.R;
import com.youku.player.floatPlay.FloatPlayManager;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.http.adv.RequestFactory;
import com.youku.player.http.api.IBaseYoukuRequest;
import com.youku.player.http.api.IHttpCallback;
import com.youku.player.module.ZPdSubscribeInfoWrapper;
import com.youku.network.IHttpRequest;
import com.youku.player.util.UrlUtils;

public class PluginSubscribeTip extends PluginOverlay {

    /**
     * Selects how much text setText renders; a new tip starts as SHOW_FULL and the delayed
     * runnable in showProperTip moves it to SHOW_SIMPLE.
     */
    public enum TipState {
        SHOW_FULL, // 播放时自动弹出全量文字的订阅信息
        SHOW_SIMPLE// 5秒后，播放时自动弹出较短文字的订阅信息
    }

    private static final String TAG = "PluginSubscribeTip";
    /**
     * Set by checkResult once the tip may be shown and cleared by hideforever; show() requires it
     * when hosted in YoukuPlayerActivity.
     */
    protected boolean mShow = false;
    /**
     * Reset for each new video info and set on real playback start, so checkResult only shows the
     * tip once playback has begun.
     */
    protected boolean mVideoStart = false;
    /**
     * True from show() until close() or onRelease(); unHide uses it to decide whether to make the
     * view visible again.
     */
    public boolean isLoading = false;
    protected boolean isHide;
    private IHttpRequest request = null;
    /**
     * When false, onVideoInfoGetted neither requests subscription data nor hides the tip.
     */
    private boolean enabled = true;
    View mContainerView;
    TextView mTipTextView;
    MediaPlayerDelegate mediaPlayerDelegate;
    /**
     * Records a setVisible call made before the view was inflated, so showProperTip can apply it
     * right after init.
     */
    private boolean manuallySetVisible = false;
    /**
     * Request timeout in milliseconds (15 seconds), passed to setTimeout in requestData.
     */
    private static final int TIMT_OUT = 15 * 1000;
    private TipState mState = TipState.SHOW_FULL;
    /**
     * Runs the 5-second full-to-simple text switch; its callbacks are cleared before each new
     * switch is posted.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private Resources mResources;

    /**
     * Translation offsets for mWholeLayout: 1 is control bar shown, 2 is bar hidden, 3 is bar
     * shown with the quality tip, 4 is bar hidden with the quality tip.
     */
    private float mTransYPos1;
    private float mTransYPos2;
    private float mTransYPos3;
    private float mTransYPos4;
    private TUrlImageView mImageView;
    private LinearLayout mWholeLayout;
    private boolean isHideUi;

    /**
     * Together with isQualityTipShowing, picks which of the four offsets the show/hide UI and
     * quality tip callbacks animate to.
     */
    private boolean isControlBarShowing;

    private boolean isQualityTipShowing;

    public PluginSubscribeTip(Activity context, MediaPlayerDelegate mMediaPlayerDelegate) {
        super(context, mMediaPlayerDelegate);
        mediaPlayerDelegate = mMediaPlayerDelegate;
        mResources = context.getResources();
        mContext = context;
    }

    /**
     * Called lazily from showProperTip, not from the constructor, so the layout is only inflated
     * once a tip is actually needed.
     */
    protected void init(Context context) {
        mContainerView = LayoutInflater
                .from(context)
                .inflate(R.layout.plugin_zpd_subscribe_tip,
                        null);
        addView(mContainerView);
        mTipTextView = (TextView) mContainerView
                .findViewById(R.id.tip);
        // A tap subscribes only when the owner info and a YoukuPlayerActivity host are present,
        // but the tip hides in every case.
        mTipTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaPlayerDelegate.videoInfo != null
                        && mediaPlayerDelegate.videoInfo.mZpdOwnUserInfo != null) {
                    Context context = getContext();
                    if (context != null
                            && context instanceof YoukuPlayerActivity) {
                        ((YoukuPlayerActivity) context)
                                .doSubscribeZpd(mediaPlayerDelegate.videoInfo.mZpdOwnUserInfo.uid);
                    }
                }
                hide();
            }
        });
        mImageView = (TUrlImageView) mContainerView
                .findViewById(R.id.imageview);
        mWholeLayout = (LinearLayout) mContainerView
                .findViewById(R.id.content_layout);
        // Starts hidden; show() makes it visible.
        mContainerView.setVisibility(View.GONE);
        refreshTransY();
    }

    public void setSubscribePluginEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Offsets are relative to position 1 at 0; a positive value moves the tip down. For example,
     * with a bottom margin of 40 px and a play-soon margin of 10 px, position 2 is 30 px lower. If
     * the context or its resources are null, positions 2 to 4 keep their previous values.
     */
    private void refreshTransY() {
        mTransYPos1 = 0.0f;
        if (getContext() != null && getContext().getResources() != null) {
            if (mediaPlayerDelegate.isFullScreen) {
                // Fullscreen and small mode use different bottom margins, so position 2 depends on
                // isFullScreen at the time of the call.
                mTransYPos2 = mTransYPos1
                        + getContext().getResources()
                                .getDimension(
                                        R.dimen.plugin_fullscreen_functip_margin_bottom)
                        - getContext()
                                .getResources()
                                .getDimension(
                                        R.dimen.fullscreen_xianfeng_play_soon_margin_bottom);
            } else {
                mTransYPos2 = mTransYPos1
                        + getContext().getResources()
                                .getDimension(
                                        R.dimen.small_xianfeng_functip_margin_bottom)
                        - getContext()
                                .getResources()
                                .getDimension(
                                        R.dimen.fullscreen_xianfeng_play_soon_margin_bottom);
            }

            // Positions 3 and 4 lift the tip by one play-soon layout height plus a spacing margin
            // so it sits above the quality tip.
            mTransYPos3 = mTransYPos1
                    - getContext()
                            .getResources()
                            .getDimension(
                                    R.dimen.play_soon_layout_height)
                    - getContext()
                            .getResources()
                            .getDimension(
                                    R.dimen.plugin_pay_tip_quality_tip_margin_between);

            mTransYPos4 = mTransYPos2
                    - getContext()
                            .getResources()
                            .getDimension(R.dimen.play_soon_layout_height)
                    - getContext()
                            .getResources()
                            .getDimension(
                                    R.dimen.plugin_pay_tip_quality_tip_margin_between);
        }
    }

    // 设置文字
    private void setText() {
        // The subscribe phrase is always wrapped in a font color tag, which Html.fromHtml renders
        // as colored text.
        StringBuilder sb = new StringBuilder();
        String Str = getContext().getResources().getString(
                R.string.zpd_subscribe_tip);
        sb.append("<font color=#2fb3ff>").append(Str).append("</font>");

        // The longer sentence, which includes the trial time, is used only in SHOW_FULL and only
        // when subscription info is present; otherwise just the highlighted phrase is shown.
        if (mState == TipState.SHOW_FULL
                && mMediaPlayerDelegate.videoInfo.mZpdSubscribeInfo != null) {
            StringBuilder fullSb = new StringBuilder();
            fullSb.append("您可试看").append(
                    getTrialTime(mMediaPlayerDelegate.videoInfo.mZpdSubscribeInfo.preview_time))
                    .append("，").append(sb);
            fullSb.append("看全部");
            sb = fullSb;
        }
        mTipTextView.setText(Html.fromHtml(sb.toString()));
    }

    // 设置时间段

    private String getTrialTime(int previewTime) {
        // Splits seconds into minutes and leftover seconds by recursing on the remainder. For
        // example, 150 gives "2分" plus getTrialTime(30), which is "2分30秒"; 120 gives "2分"; 45
        // gives "45秒".
        String trialTime = "";
        if (previewTime < 60) {
            trialTime = String.valueOf(previewTime) + "秒";
        } else {
            trialTime = String.valueOf(previewTime / 60) + "分";
            if (previewTime % 60 != 0) {
                trialTime = trialTime + getTrialTime(previewTime % 60);
            }

        }
        return trialTime;
    }

    /**
     * Applies size, margins, image size and background for the current fullscreen or small mode.
     * The casts require the text view's parent to be a LinearLayout and the content layout's
     * parent to be a RelativeLayout in the inflated layout.
     */
    private void setLayout() {
        Drawable backgroundDrawable = null;
        if (mediaPlayerDelegate.isFullScreen) {
            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                    .getResources().getDimensionPixelSize(
                            R.dimen.zpd_subscribe_fullscreen_text_size));
            ((LinearLayout.LayoutParams) mTipTextView.getLayoutParams())
                    .setMargins(
                            (int) mResources
                                    .getDimension(R.dimen.play_soon_close_margin_left),
                            0,
                            (int) mResources
                                    .getDimension(R.dimen.zpd_subscribe_full_text_margin),
                            0);
            // Width and height both come from the same image_width dimension, so the avatar is
            // square.
            mImageView.getLayoutParams().width = (int) getContext()
                    .getResources().getDimension(
                            R.dimen.zpd_subscribe_fullscreen_image_width);
            mImageView.getLayoutParams().height = (int) getContext()
                    .getResources().getDimension(
                            R.dimen.zpd_subscribe_fullscreen_image_width);

            ((RelativeLayout.LayoutParams) mWholeLayout.getLayoutParams())
                    .setMargins(
                            (int) mResources
                                    .getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_left),
                            0,
                            0,
                            (int) mResources
                                    .getDimension(R.dimen.plugin_fullscreen_functip_margin_bottom));

            mWholeLayout.getLayoutParams().height = (int) getContext()
                    .getResources()
                    .getDimension(R.dimen.zpd_subscribe_fullscreen_layout_height);
            backgroundDrawable = getContext()
                    .getResources()
                    .getDrawable(R.drawable.zpd_subscribe_background_full);
        } else {

            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                    .getResources().getDimensionPixelSize(
                            R.dimen.zpd_subscribe_small_text_size));
            ((LinearLayout.LayoutParams) mTipTextView.getLayoutParams())
                    .setMargins(
                            (int) mResources
                                    .getDimension(R.dimen.play_soon_close_margin_left),
                            0,
                            (int) mResources
                                    .getDimension(R.dimen.zpd_subscribe_small_text_margin),
                            0);

            mImageView.getLayoutParams().width = (int) getContext()
                    .getResources().getDimension(
                            R.dimen.zpd_subscribe_small_image_width);
            mImageView.getLayoutParams().height = (int) getContext()
                    .getResources().getDimension(
                            R.dimen.zpd_subscribe_small_image_width);

            ((RelativeLayout.LayoutParams) mWholeLayout.getLayoutParams())
                    .setMargins(
                            (int) mResources
                                    .getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_left),
                            0,
                            0,
                            (int) mResources
                                    .getDimension(R.dimen.small_xianfeng_functip_margin_bottom));

            mWholeLayout.getLayoutParams().height = (int) getContext()
                    .getResources()
                    .getDimension(R.dimen.zpd_subscribe_small_layout_height);
            backgroundDrawable = getContext()
                    .getResources()
                    .getDrawable(R.drawable.zpd_subscribe_background);
        }

        if (backgroundDrawable != null) {
            mWholeLayout.setBackgroundDrawable(backgroundDrawable);
        }
        // The offsets are recomputed after the layout change because position 2 depends on the
        // current screen mode.
        refreshTransY();
    }

    @Override
    public void onHideUi() {
        if (mContainerView != null) {
            // Clears any running translate first, so the new animation starts from the current
            // state instead of stacking on the old one.
            mWholeLayout.clearAnimation();

            isControlBarShowing = false;

            if (isQualityTipShowing) {
                String msg = "onHideUi YPos4=" + mTransYPos4;
                PluginAnimationUtils.translateTo(mWholeLayout, mTransYPos4);
            } else {
                String msg = "onHideUi YPos2=" + mTransYPos2;
                PluginAnimationUtils.translateTo(mWholeLayout, mTransYPos2);
            }
        }
    }

    @Override
    public void onShowUi() {
        if (mContainerView != null) {
            // Same pattern as onHideUi, but with the control bar shown: position 3 if the quality
            // tip is up, otherwise position 1.
            mWholeLayout.clearAnimation();

            isControlBarShowing = true;

            if (isQualityTipShowing) {
                String msg = "onShowUi YPos3=" + mTransYPos3;
                PluginAnimationUtils.translateTo(mWholeLayout, mTransYPos3);
            } else {
                String msg = "onShowUi YPos1=" + mTransYPos1;
                PluginAnimationUtils.translateTo(mWholeLayout, mTransYPos1);
            }
        }
    }

    /**
     * Records that the quality tip is showing and lifts this tip above it, to 3 or 4 depending on
     * the control bar.
     */
    public void onShowQualityTip() {
        if (mContainerView != null) {

            isQualityTipShowing = true;

            mWholeLayout.clearAnimation();

            if (isControlBarShowing) {
                String msg = "onShowQualityTip YPos3=" + mTransYPos3;
                PluginAnimationUtils.translateTo(mWholeLayout, mTransYPos3);
            } else {
                String msg = "onShowQualityTip YPos4=" + mTransYPos4;
                PluginAnimationUtils.translateTo(mWholeLayout, mTransYPos4);
            }
        }
    }

    /**
     * Returns the tip to the resting position for the current control bar state, 1 or 2.
     */
    public void onHideQualityTip() {
        if (mContainerView != null) {

            isQualityTipShowing = false;

            mWholeLayout.clearAnimation();

            if (isControlBarShowing) {
                String msg = "onHideQualityTip YPos1=" + mTransYPos1;
                PluginAnimationUtils.translateTo(mWholeLayout, mTransYPos1);
            } else {
                String msg = "onHideQualityTip YPos2=" + mTransYPos2;
                PluginAnimationUtils.translateTo(mWholeLayout, mTransYPos2);
            }
        }
    }

    @Override
    public void onGetUiState(boolean uiState) {

        // Offsets are refreshed before use; the tip jumps without animation to position 1 or 2,
        // and the quality tip flag is not considered here.
        refreshTransY();

        if (mContainerView != null) {
            if (uiState) {
                mWholeLayout.setTranslationY(mTransYPos1);
            } else {
                mWholeLayout.setTranslationY(mTransYPos2);
            }
        }
    }

    @Override
    public void onBufferingUpdateListener(int percent) {
        // 我们无需对这个进行管理
    }

    @Override
    public void onCompletionListener() {

    }

    /**
     * Returns true only when the context is an Activity that is finishing; a null or non-Activity
     * context counts as not finishing.
     */
    protected boolean isFinishing() {
        Activity activity = null;
        Context context = getContext();
        if (context == null) {
            return false;
        } else if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        if (isFinishing()) {
            return false;
        }
        // The change is posted with runOnUiThread so the view is hidden on the UI thread;
        // resetting to SHOW_FULL means the next tip starts with the full text. The method always
        // returns false.
        if (mContainerView != null) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mState = TipState.SHOW_FULL;
                    mContainerView.setVisibility(View.GONE);
                }
            });
        }
        return false;
    }

    @Override
    public void OnPreparedListener() {

    }

    @Override
    public void OnSeekCompleteListener() {

    }

    @Override
    public void OnVideoSizeChangedListener(int width, int heigth) {

    }

    @Override
    public void OnTimeoutListener() {

    }

    @Override
    public void OnCurrentPositionChangeListener(int mSecond) {

    }

    @Override
    public void onLoadedListener() {

    }

    @Override
    public void onLoadingListener() {

    }

    @Override
    public void onNotifyChangeVideoQuality() {

    }

    @Override
    public void onRealVideoStarted() {

    }

    @Override
    public void onUp() {

    }

    @Override
    public void onDown() {

    }

    @Override
    public void onClearUpDownFav() {

    }

    @Override
    public void onFavor() {

    }

    @Override
    public void onUnFavor() {

    }

    @Override
    public void newVideo() {

    }

    @Override
    public void onVolumnUp() {

    }

    @Override
    public void onVolumnDown() {

    }

    @Override
    public void onMute(boolean muted) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onVideoChange() {

    }

    @Override
    public void onVideoInfoGetting() {

    }

    @Override
    public void onVideoInfoGetted() {
        // mVideoStart is reset so that playback of a previous video cannot satisfy checkResult for
        // this one.
        if (enabled) {
            mVideoStart = false;
            // Because && binds tighter than ||, this passes when the activity is not finishing, or
            // when the float window is showing and the delegate is float playing.
            if (!isFinishing() || FloatPlayManager.getInstance().isShowing()
                    && mediaPlayerDelegate.isFloatPlaying()) {
                if (mediaPlayerDelegate != null
                        && mediaPlayerDelegate.videoInfo != null
                        && mediaPlayerDelegate.videoInfo.isZpdSubscribe()) {
                    // Only videos that require a subscription trigger the request; for any other
                    // video the tip is hidden and mShow is cleared.
                    requestData(mediaPlayerDelegate.videoInfo.getVid());
                } else {
                    hideforever();
                }
            }
        }
    }

    @Override
    public void onRealVideoStart() {
        // Marks playback as started and tries to show; if the subscription data has not arrived
        // yet, checkResult does nothing and handleResult will try again later.
        mVideoStart = true;
        checkResult(mMediaPlayerDelegate);
    }

    private void showProperTip() {
        String msg = "showProperTip " + mState;
        // Gives up silently when the current video no longer needs a subscription, for example if
        // the video changed during the 500 ms delay.
        if (mediaPlayerDelegate == null || mediaPlayerDelegate.videoInfo == null
                || !mediaPlayerDelegate.videoInfo.isZpdSubscribe()) {
            return;
        }

        // On first use: inflate, replay any earlier setVisible request, then size for the current
        // screen mode.
        if (mContainerView == null) {
            init(mContext);
            if (manuallySetVisible) {
                setVisible(true);
                manuallySetVisible = false;
            }
            setLayout();
        }
        if (mediaPlayerDelegate.videoInfo.mZpdOwnUserInfo != null) {
            YoukuUtil.loadImage(getContext(),
                    mediaPlayerDelegate.videoInfo.mZpdOwnUserInfo.avater,
                    mImageView);
        }
        setText();
        show();

        // Existing callbacks are removed so that only one switch is pending. The runnable checks
        // visibility again, so a tip hidden within 5 seconds stays in SHOW_FULL.
        if (mState == TipState.SHOW_FULL) {
            mHandler.removeCallbacksAndMessages(null);
            // switch to the short text after 5 seconds
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing()
                            && mContainerView.getVisibility() == VISIBLE) {
                        mState = TipState.SHOW_SIMPLE;
                        setText();
                    }
                }
            }, 5000);
        }
    }

    private void show() {

        try {
            Context context = getContext();
            // Always shows when the context is null or not a YoukuPlayerActivity; inside that
            // activity it shows only if mShow is set and the activity does not report fragment 1
            // as showing.
            if (context == null
                    || !(context instanceof YoukuPlayerActivity)
                    || ((mShow && !((YoukuPlayerActivity) context)
                            .isFragmentShowing(1)))) {
                isLoading = true;
                mContainerView.setVisibility(VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context,
                        R.anim.paytip_left_in);
                mWholeLayout.startAnimation(anim);
            }
        } catch (ClassCastException e) {
            // A failed cast is printed and the tip stays hidden.
            e.printStackTrace();
        }
    }

    /**
     * Clears isLoading so unHide will not bring the tip back; the listener, if given, receives the
     * out-animation callbacks.
     */
    public void close(Animation.AnimationListener listener) {
        isLoading = false;
        if (mContainerView != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.paytip_left_out);
            if (listener != null) {
                anim.setAnimationListener(listener);
            }
            mContainerView.startAnimation(anim);
            mContainerView.setVisibility(View.GONE);
        }
    }

    public TipState getState() {
        return mState;
    }

    public void setState(TipState mState) {
        this.mState = mState;
    }

    @Override
    public void onPlayNoRightVideo(VideoInfoError error) {

    }

    @Override
    public void onPlayReleateNoRightVideo() {

    }

    @Override
    public void onADplaying() {

    }

    @Override
    public void onVideoInfoGetFail(boolean networkError, VideoInfoError error) {
        // Failure to load video info hides the tip and clears mShow.
        hideforever();
    }

    /**
     * The visible argument is ignored. Before inflation it only records a flag that showProperTip
     * replays; afterwards it just refreshes the offsets.
     */
    @Override
    public void setVisible(boolean visible) {
        if (mContainerView == null) {
            manuallySetVisible = true;
        } else {
            refreshTransY();
        }
    }

    @Override
    public void back() {

    }

    /**
     * Uses INVISIBLE rather than GONE and resets isLoading, so a later unHide does not reshow the
     * released tip.
     */
    @Override
    public void onRelease() {
        if (mContainerView != null) {
            mContainerView.setVisibility(View.INVISIBLE);
        }
        isHide = false;
        isLoading = false;
    }

    @Override
    public boolean isShowing() {
        return mContainerView != null
                && mContainerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike hide(), this also clears mShow, so show() will not display the tip in
     * YoukuPlayerActivity until checkResult sets mShow again.
     */
    public void hideforever() {
        hide();
        mShow = false;
    }

    /**
     * Sets isHide even when nothing is shown; the view is only changed if it is currently visible.
     */
    public void hide() {
        isHide = true;
        if (isShowing() && mContainerView != null) {
            mContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Restores visibility only for a tip that show() started and that was not closed or released
     * since.
     */
    public void unHide() {
        isHide = false;
        if (isLoading && mContainerView != null) {
            mContainerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChangeOrientation(boolean isLandscape) {
        String msg = "onChangeOrientation="
                + isLandscape
                + ", vertical fullscreen="
                + DetailUtils
                        .isVerticalFullScreen(PluginSubscribeTip.this);

        // Does nothing before inflation; otherwise it resizes for the new mode, and setLayout also
        // recomputes the offsets.
        if (mContainerView != null) {
            refreshTransY();
            setLayout();
        }
    }

    private void checkResult(MediaPlayerDelegate mediaPlayerDelegate) {
        // Both inputs must be ready: the subscription info from requestData and mVideoStart from
        // onRealVideoStart. A preview time of zero or less never shows the tip.
        if (mediaPlayerDelegate != null
                && mediaPlayerDelegate.videoInfo != null
                && mediaPlayerDelegate.videoInfo.mZpdSubscribeInfo != null
                && mVideoStart
                && mediaPlayerDelegate.videoInfo.mZpdSubscribeInfo.preview_time > 0) {
            mShow = true;

            String conditionMsg = "mMediaPlayerDelegate.getPlayerUiControl().meet3GPlayCondition():"
                    + mMediaPlayerDelegate.getPlayerUiControl()
                            .meet3GPlayCondition();
            String nextTimeMsg = "mMediaPlayerDelegate.getPlayerUiControl().show3GTipNextTime():"
                    + mMediaPlayerDelegate.getPlayerUiControl()
                            .show3GTipNextTime();

            // The condition reduces to: show unless meet3GPlayCondition and show3GTipNextTime are
            // both true.
            if (!mMediaPlayerDelegate.getPlayerUiControl()
                    .meet3GPlayCondition()
                    || (mMediaPlayerDelegate.getPlayerUiControl()
                            .meet3GPlayCondition() && !mMediaPlayerDelegate
                            .getPlayerUiControl().show3GTipNextTime())) {
                // View.postDelayed runs showProperTip on the UI thread after 500 ms; showProperTip
                // checks videoInfo again when it runs.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProperTip();
                    }

                }, 500);
            }
        }
    }

    private void requestData(String vid) {
        String msg = "requestData " + vid;

        String url = UrlUtils.getZpdSubscribeUrl(vid);
        // A fresh request is built for each call, using the default converter and user agent and
        // the 15-second timeout.
        IBaseYoukuRequest mRequest = RequestFactory.createBaseRequest();
        mRequest.setDefaultConverter();
        mRequest.setDefaultUserAgent();
        mRequest.setTimeout(TIMT_OUT);
        mRequest.request(url, ZPdSubscribeInfoWrapper.class, new IHttpCallback() {

            @Override
            public void onSuccess(Object object) {
                ZPdSubscribeInfoWrapper wrapper = (ZPdSubscribeInfoWrapper) object;
                handleResult(wrapper);
            }

            @Override
            public void onFailed(VideoInfoError livePayerror) {
                // A failure changes no state, so the tip simply never appears for this video.
                String failMsg = "get data fail " + livePayerror.getErrorCode();
            }

            public void handleResult(ZPdSubscribeInfoWrapper wrapper) {
                if (wrapper != null && wrapper.isSuccess()) {
                    String resultMsg = "subscribe status=" + wrapper.results.status
                            + ", content=" + wrapper.results.content
                            + ", preview_time=" + wrapper.results.preview_time;
                    // Results are stored on the shared videoInfo, which setText and the click
                    // handler read later; the owner info is only replaced when the response
                    // includes it.
                    mMediaPlayerDelegate.videoInfo.mZpdSubscribeInfo = wrapper.results;
                    if (wrapper.own_user_info != null) {
                        mMediaPlayerDelegate.videoInfo.mZpdOwnUserInfo = wrapper.own_user_info;
                    }
                    // Shows the tip right away if playback has already started; otherwise
                    // onRealVideoStart will call checkResult later.
                    checkResult(mMediaPlayerDelegate);
                }

            }
        });

    }

}
