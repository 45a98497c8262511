/*
 * Draws the parts shared by every splash ad over an ad unit view: a tappable description area, a
 * skip button with a seconds countdown, the provider name and a mobile-network tip. Touches, skips
 * and the countdown's end are reported to an IRenderCallback. The constructor finds the views and
 * wires the touch listeners. start() runs the subclass hook doStart(), and the subclasses here set
 * mAdStartTime there and call showDescription, showDspName and startCountDown once their content
 * is ready. When the timer ends it sets mIsTimeOut and reports finish only if isAdFinished()
 * agrees, so subclasses can add conditions. stop() cancels the timer and runs dispose() at most
 * once.
 */
package com.youku.lorravio.bootad.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draralor.utils.Util;
import com.lorravio.base.model.ad.AdvInfo;
import com.youku.pad.R;
import com.youku.lorravio.base.expose.ExposeManager;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.bootad.SplashAdUtils;

/**
 * Extends Handler so subclasses can post delayed work; the no-argument Handler constructor binds
 * to the Looper of the thread that builds the renderer.
 */
public abstract class BaseAdRenderer extends Handler {
    private static final String TAG = "BaseAdRenderer";
    private static final int DEFAULT_AD_DURATION = 5;
    private static final int DEFAULT_COUNT_DOWN_INTERVAL = 300;

    /**
     * Error codes the subclasses pass as the error argument of IRenderCallback.onAdShowError.
     */
    public static int ERROR_RS_NOT_SUPPORTED = 0;
    public static int ERROR_RS_INVALID = 1;
    public static int ERROR_NO_IMAGE_CACHE = 2;
    public static int ERROR_DECODE_BITMAP = 3;
    public static int ERROR_NO_VIDEO_CACHE = 4;
    public static int ERROR_PLAY_VIDEO = 5;
    public static int ERROR_PLAY_VIDEO_EXCEPTION = 6;
    public static int ERROR_SHOW_VIDEO_EXCEPTION = 7;

    protected IRenderCallback mRenderCallback;
    protected AdvInfo mAdvInfo;
    protected boolean mIsColdStart;
    //广告播放完毕是否超时了
    protected boolean mIsTimeOut = false;
    /**
     * Guards stop() so that cancelling and dispose() happen only once.
     */
    protected boolean mIsStopped = false;
    protected View mAdUnitContainer;
    protected View mClickContainer;
    protected View mClickContainerWrapper;
    /**
     * Start time on the elapsedRealtime clock, set by subclasses in doStart; clicks, closes and
     * finishes report their elapsed time from it, so it stays 0 until doStart runs.
     */
    protected long mAdStartTime;
    protected Context mContext;

    private View mSkipContainer;
    private View mSkipContainerWrapper;
    private TextView mTvCountDown;
    private TextView mTvAdTitle;
    private TextView mTvAdDetail;
    private TextView mTvDspName;
    private CountDownTimer mCountDownTimer;
    /**
     * Ad length in whole seconds; mCurrentCount is the number of seconds the countdown currently
     * shows.
     */
    private int mAdDuration;
    private int mCurrentCount;

    /**
     * onTouch fires for every MotionEvent of a gesture (down, moves, up), so these flags keep the
     * click and close callbacks to one call each.
     */
    private boolean mClickedOnce = false;
    private boolean mSkippedOnce = false;
    /**
     * Stays true after pause() cancels the timer, so the countdown never restarts.
     */
    private boolean mIsTimerStarted = false;

    public BaseAdRenderer(@NonNull IRenderCallback callback, @NonNull Context context, @NonNull View adUnitContainer,
                          @NonNull AdvInfo advInfo, boolean isColdStart) {
        mRenderCallback = callback;
        mContext = context;
        mAdUnitContainer = adUnitContainer;
        mAdvInfo = advInfo;
        mIsColdStart = isColdStart;
        // An AL of 0 falls back to 5 seconds.
        mAdDuration = mAdvInfo.AL != 0 ? mAdvInfo.AL : DEFAULT_AD_DURATION;
        mCurrentCount = mAdDuration;
        // Runs 300 ms longer than the ad and ticks every 300 ms. For 5 seconds the total is 5300
        // ms, so the first tick rounds 5.3 to 5 and the label starts at the full length.
        mCountDownTimer = new CountDownTimer(mAdDuration * 1000 + DEFAULT_COUNT_DOWN_INTERVAL, DEFAULT_COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds to the nearest second: 1400 ms shows 1, and 500 ms also rounds up to 1.
                mCurrentCount = (int) (Math.round(millisUntilFinished / 1000f));
                AdLog.debug(TAG, "onTick: mCurrentCount = " + mCurrentCount + ", millisUntilFinished = " + millisUntilFinished);
                // On the last ticks, below 500 ms, the rounding gives 0; clamping keeps the label
                // at 1 until onFinish.
                if (mCurrentCount <= 0) {
                    mCurrentCount = 1;
                }
                updateCountDown(mCurrentCount);
            }

            @Override
            public void onFinish() {
                AdLog.debug(TAG, "onFinish: mAdDuration = " + mAdDuration);
                onAdTimeOut(mAdvInfo);
            }
        };
        AdLog.debug(TAG, "BaseAdRenderer: mAdUnitContainer = " + mAdUnitContainer);
        // Runs inside the super constructor, before any subclass field is set, so initView touches
        // only base-class state.
        initView();
    }

    private void initView() {
        // 描述
        mClickContainerWrapper = mAdUnitContainer.findViewById(R.id.splash_ad_click_message_container_ex);
        mClickContainer = mAdUnitContainer.findViewById(R.id.splash_ad_click_message_container);
        mTvAdTitle = (TextView) mClickContainer.findViewById(R.id.splash_ad_txt_title);
        mTvAdDetail = (TextView) mClickContainer.findViewById(R.id.splash_ad_txt_detail);

        // 点击事件监听器
        View.OnTouchListener clickListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AdLog.debug(TAG, "onTouch: mClickedOnce = " + mClickedOnce + ", v = " + v + ", event = " + event);
                if (!mClickedOnce) {
                    mClickedOnce = true;
                    onAdClicked(mAdvInfo);
                }
                return true;
            }
        };
        // 描述区域点击
        if (SplashAdUtils.isVideoAdv(mAdvInfo)) {
            if (SplashAdUtils.hasClickableContent(mAdvInfo)) {
                mAdUnitContainer.setOnTouchListener(clickListener);
            }
        } else {
            mClickContainer.setOnTouchListener(clickListener);
        }

        // Hidden until showDescription decides whether there is text to show.
        mClickContainerWrapper.setVisibility(View.INVISIBLE);

        // 跳过和倒计时
        mSkipContainerWrapper = mAdUnitContainer.findViewById(R.id.splash_ad_count_and_skip_container_ex);
        mSkipContainer = mSkipContainerWrapper.findViewById(R.id.splash_ad_count_and_skip_container);
        mTvCountDown = (TextView) mSkipContainerWrapper.findViewById(R.id.splash_ad_txt_count_down);
        // Shows the full duration before the timer's first tick.
        mTvCountDown.setText(String.valueOf(mAdDuration));

        // 跳过
        View.OnTouchListener skipListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AdLog.debug(TAG, "onTouch: mSkippedOnce = " + mSkippedOnce + ", v = " + v + ", event = " + event);
                if (!mSkippedOnce) {
                    mSkippedOnce = true;
                    onAdClosed(mAdvInfo);
                }
                return true;
            }
        };

        // For clickable video ads the container itself consumes touches, so the skip listener goes
        // on the outer wrapper rather than the inner skip view.
        if (SplashAdUtils.isVideoAdv(mAdvInfo) && SplashAdUtils.hasClickableContent(mAdvInfo)) {
            mSkipContainerWrapper.setOnTouchListener(skipListener);
        } else {
            mSkipContainer.setOnTouchListener(skipListener);
        }
        // Kept hidden until startCountDown makes it visible.
        mSkipContainerWrapper.setVisibility(View.INVISIBLE);

        // 广告提供方
        mTvDspName = (TextView) mAdUnitContainer.findViewById(R.id.splash_ad_txt_dsp_name);

        // 网络提示
        if (mIsColdStart) {
            TextView networkTv = (TextView) mAdUnitContainer.findViewById(R.id.splash_ad_txt_network_tips);
            if (Util.hasInternet() && !Util.isWifi()) {
                networkTv.setVisibility(View.VISIBLE);
            } else {
                networkTv.setVisibility(View.GONE);
            }
        }

        // A click listener makes this area clickable, so taps on it are consumed here and never
        // reach the container's ad-click listener.
        mAdUnitContainer.findViewById(R.id.splash_ad_bottom_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.debug(TAG, "Click on the bottom container.");
            }
        });
    }

    public void start() {
        AdLog.debug(TAG, "start()");
        doStart();
    }

    protected void doStart() {
        AdLog.debug(TAG, "doStart()");
    }

    /**
     * Only cancels the timer. It cannot resume, because mIsTimerStarted stays true.
     */
    public void pause() {
        stopCountDown();
    }

    /**
     * Calling it twice is harmless: the second call only logs.
     */
    public void stop() {
        AdLog.debug(TAG, "stop: mIsStopped = " + mIsStopped);
        if (!mIsStopped) {
            mIsStopped = true;
            stopCountDown();
            dispose();
        }
    }

    // 子类需要在此处做一些资源释放的工作
    protected void dispose() {
        AdLog.debug(TAG, "dispose: type = " + mIsColdStart + ", this = " + this);
    }

    /**
     * Records the click exposure and pauses the countdown so no timeout follows the click. It then
     * hands the callback the milliseconds since mAdStartTime.
     */
    private void onAdClicked(AdvInfo advInfo) {
        AdLog.debug(TAG, "onAdClicked: mClickedOnce = " + mClickedOnce + ", advInfo = " + advInfo);
        ExposeManager.getInstance().exposeCum(advInfo);
        pause();
        mRenderCallback.onAdClicked(mIsColdStart, advInfo, SystemClock.elapsedRealtime() - mAdStartTime, mContext);
    }

    private void onAdClosed(AdvInfo advInfo) {
        AdLog.debug(TAG, "onAdClosed: advInfo = " + advInfo);
        ExposeManager.getInstance().exposeCloseImp(advInfo);
        mRenderCallback.onAdClosed(mIsColdStart, advInfo, SystemClock.elapsedRealtime() - mAdStartTime);
    }

    /**
     * Sets mIsTimeOut before asking isAdFinished(). In the base class that makes finish always
     * reported, while the video subclass also waits for playback to complete.
     */
    private void onAdTimeOut(AdvInfo advInfo) {
        AdLog.debug(TAG, "onAdTimeOut: advInfo = " + advInfo);
        ExposeManager.getInstance().exposeSue(mAdvInfo);
        mIsTimeOut = true;
        if (isAdFinished()) {
            mRenderCallback.onAdFinished(mIsColdStart, advInfo, SystemClock.elapsedRealtime() - mAdStartTime);
        }
    }

    protected boolean isAdFinished() {
        return mIsTimeOut;
    }

    /**
     * Ignores counts of 0 or less, so the label never shows 0.
     */
    private void updateCountDown(int time) {
        if (mTvCountDown != null && time > 0) {
            mTvCountDown.setText(String.valueOf(time));
        }
    }

    /**
     * Makes the skip area visible on every call, but starts the timer only the first time.
     */
    protected void startCountDown() {
        AdLog.debug(TAG, "doShow: mCurrentCount = " + mCurrentCount + ", mIsTimerStarted = " + mIsTimerStarted + ", mCountDownTimer = " + mCountDownTimer);
        //展示跳过和倒计时
        mSkipContainerWrapper.setVisibility(View.VISIBLE);
        if (!mIsTimerStarted && mCountDownTimer != null) {
            mCountDownTimer.start();
            mIsTimerStarted = true;
        }
    }

    protected void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Title and detail both shown when both exist. With only a detail, the detail text goes into
     * the title view and the detail view is hidden. With neither, the area stays invisible.
     */
    protected void showDescription() {
        // 是否显示文字描述
        if (!SplashAdUtils.shouldShowClickArea(mAdvInfo)) {
            AdLog.debug(TAG, "showDescription: not to show.");
            return;
        }
        boolean hasTitle = !TextUtils.isEmpty(mAdvInfo.TI);
        boolean hasDetail = !TextUtils.isEmpty(mAdvInfo.TX);
        if (hasTitle && hasDetail) {
            mTvAdTitle.setText(mAdvInfo.TI);
            mTvAdDetail.setText(mAdvInfo.TX);
            setDescriptionBackground();
            mClickContainerWrapper.setVisibility(View.VISIBLE);
        } else if (hasTitle) {
            mTvAdTitle.setText(mAdvInfo.TI);
            mTvAdDetail.setVisibility(View.GONE);
            setDescriptionBackground();
            mClickContainerWrapper.setVisibility(View.VISIBLE);
        } else if (hasDetail) {
            mTvAdTitle.setText(mAdvInfo.TX);
            mTvAdDetail.setVisibility(View.GONE);
            setDescriptionBackground();
            mClickContainerWrapper.setVisibility(View.VISIBLE);
        } else {
            mClickContainerWrapper.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called just before the description wrapper becomes visible, so subclasses can style the
     * shown area.
     */
    protected abstract void setDescriptionBackground();

    /**
     * An empty or null DSPNAME leaves the name view invisible; it keeps its space in the layout.
     */
    protected void showDspName() {
        // 是否显示Dsp信息
        if (!TextUtils.isEmpty(mAdvInfo.DSPNAME)) {
            mTvDspName.setVisibility(View.VISIBLE);
            mTvDspName.setText(mAdvInfo.DSPNAME);
        } else {
            mTvDspName.setVisibility(View.INVISIBLE);
        }
    }
}
