/*
 * Shows a timed corner advertisement over the video player. Each distinct playback-position update
 * advances a watched-seconds counter, and when the counter matches one of the ad time points from
 * the server, getCornerAdvUrl sends an ad request through AdManager. A successful response
 * replaces the ad, its time points and its style, then loads either an HTML page into a WebView or
 * an image through Phenix. Once the content is ready, show() positions the view from the style
 * coordinates and starts a countdown whose end calls close(). Flags isOpen and isHide gate
 * showing, hide/unHide from player callbacks pause and resume the countdown, and initCornerAdData
 * must succeed first, because position-driven requests need the time-point list.
 */
package com.lorravio.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.draralor.utils.DeviceUtil2;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.lorravio.AdManager;
import com.lorravio.PlayerAdManager;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.SceneStyleInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.track.DisposeStatsUtils;
import com.lorravio.util.DetailMessage;
import com.lorravio.lorravio.IGetAdCallback;
import com.zalmefen.util.AdRequestThrottle;
import com.youku.pad.R;
import com.youku.phone.phenix.PhenixUtil;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PluginCornerAd extends PluginOverlay implements DetailMessage {
    private static final String TAG = "PluginCornerAd";
    private static final String WEB_VIEW_BG_COLOR = "";
    /**
     * Multipliers for the close button's size and its corner offset in updateImage;
     * LARGE_CLOSERANGE is chosen when AdUtils.canCloseFlow accepts the response, which doubles the
     * square's side.
     */
    private static final int DEFAULT_CLOSERANGE = 1;
    private static final int LARGE_CLOSERANGE = 2;
    private static final int DEFAULT_DURATION = 10; // 角标广告持续时间 秒，默认10
    /**
     * Updated by timer ticks and kept when the timer is cancelled, so startTimer resumes from the
     * remaining seconds; for example a 10 s ad paused with 4 s left restarts as a 4000 ms timer.
     */
    private int mSavedCount = DEFAULT_DURATION; // 广告剩余持续时间（秒）
    /**
     * Set when the WebView has been configured or when the image has decoded; cleared by close,
     * release and image failure. It gates show() and updateLayout, and does not mean the view is
     * visible.
     */
    private boolean isOpen = false;
    /**
     * Set by hide and cleared only by unHide; while it is set, show() and startTimer do nothing.
     */
    private boolean isHide = false;
    /**
     * Set by WebView error callbacks or by a page title containing "error"; onPageFinished then
     * closes the ad instead of showing it. Reset by close and release.
     */
    private boolean mLoadError = false;
    /**
     * Limits the display report in updateImage to once per ad, since updateImage runs on every
     * layout update; close and release clear it for the next ad.
     */
    private boolean mExposed = false;
    /**
     * Cleared by each non-init request and set again by isInCornerAdInterval once the watched
     * counter passes 10.
     */
    private boolean mCanRequestZeroCornerAd = true;//记录是否是从0秒开始的播放，uri中是否需要传ats=0
    /**
     * Changed only by setCornerAdEnabled; when false, getCornerAdvUrl returns before any request,
     * including the initial one.
     */
    private boolean mEnabled = true;
    /**
     * Set to 1 when the user taps close and sent as params.closed on every later request; no
     * method here sets it back to 0.
     */
    private int mClosed = 0;
    private int mCloseRange = DEFAULT_CLOSERANGE;
    private CornerAdCountDownTimer mTimer;
    private View mContainerView;
    private WebView mWebView;
    private ImageView mAdImage;
    private ImageView mClickImage;
    private RelativeLayout mCloseLayout;
    private RelativeLayout mSceneLayout;
    private AdvInfo mAdvInfo;
    private VideoAdvInfo mVideoAdvInfo;
    private PlayerAdManager mPlayerAdControl;
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced by the ATS list of each successful response that has one; set to null by release,
     * which stops position tracking and requests.
     */
    private ArrayList<Integer> mCornerAdList;// 角标广告点位列表
    private boolean isRelease = false;
    /**
     * Drops repeated callbacks for the same second, so mPlayTime grows by one per distinct
     * position value.
     */
    private int mLastPositionSecond = -1;
    private SceneStyleInfo mCurrentStyleInfo;
    /**
     * Counts distinct position updates rather than holding the playback position, so a seek does
     * not move it; this value, not the position, is matched against the time points.
     */
    private int mPlayTime = 0;
    /**
     * Snapshot of mPlayTime taken when the player starts loading, restored by setRetryTime.
     */
    private int mPlayTimeTemp;

    /**
     * The view hierarchy is not inflated here; init() runs only when the first ad that will be
     * shown arrives, so mContainerView can be null until then, which is why hide, close, release
     * and isShowing check it.
     */
    public PluginCornerAd(Context context, IMediaPlayerDListener player, PlayerAdManager playerAdControl) {
        super(context, player);
        mLayoutInflater = LayoutInflater.from(context);
        this.mPlayerAdControl = playerAdControl;
    }

    /**
     * Inflates the layout, attaches it, wires the click and close handlers and leaves the
     * container hidden; updateLayout makes it visible later.
     */
    private void init() {
        mContainerView = mLayoutInflater.inflate(R.layout.lorravio_yp_player_scenead_youku, null);
        addView(mContainerView);
        mSceneLayout = (RelativeLayout) mContainerView.findViewById(R.id.yp_scenead_layout);
        mAdImage = (ImageView) mContainerView.findViewById(R.id.yp_scenead_img);
        mWebView = (WebView) mContainerView.findViewById(R.id.yp_scenead_webview);
        mClickImage = (ImageView) mContainerView.findViewById(R.id.yp_scenead_click_img);
        mCloseLayout = (RelativeLayout) mContainerView.findViewById(R.id.yp_scenead_close_layout);

        mClickImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click acts only when the ad has a non-empty CU; the click report is sent
                // before doClickAdImageView opens the target.
                if (mAdvInfo != null && !TextUtils.isEmpty(mAdvInfo.CU)) {
                    // 点击打中曝光监测
                    DisposeStatsUtils.disposeCum(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
                    doClickAdImageView();
                }
            }
        });
        mCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the close and reporting it must come before close(), because close()
                // sets mAdvInfo to null and the report needs the ad.
                mClosed = 1;
                // 点击关闭曝光监测
                DisposeStatsUtils.disposeCloseImp(mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
                close();
            }
        });
        mContainerView.setVisibility(View.GONE);// 初始隐藏
    }

    /**
     * Turns off password saving and, on API 17 and below, removes the three named JavaScript
     * interfaces; loadHtml calls it before enabling JavaScript.
     */
    private void fixSystemWebViewBug(WebView mWebView) {
        if (mWebView == null) {
            AdLog.debug(TAG, "fixSystemWebViewBug mWebView is null");
            return;
        }
        mWebView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void onCompletionListener() {
        // Uses release rather than close, which also drops the time-point list and resets
        // mPlayTime, so no further requests happen until initCornerAdData runs again.
        release();
    }

    @Override
    public boolean onErrorListener(int frameworkErr, int implErr) {
        // Errors arriving here are ignored and reported as not handled; onPlayerError is the path
        // that releases the ad.
        return false;
    }

    public boolean onPlayerError(int i, int i2) {
        release();
        return false;
    }

    @Override
    public void OnCurrentPositionChangeListener(int position) {
        // The only source of position-driven requests after the initial one.
        onPositionUpdate(position);
    }

    @Override
    public void onLoadedListener() {
        AdLog.debug(TAG, "----> onLoadedListener， mPlayTimeTemp ："+mPlayTimeTemp);
    }

    @Override
    public void onLoadingListener() {
        // Snapshot only a non-zero counter, so a loading event at the very start keeps the
        // previous snapshot instead of storing 0.
        if (mPlayTime != 0){
            mPlayTimeTemp = mPlayTime;
            AdLog.debug(TAG, "----> onLoadingListener, mPlayTime :"+mPlayTime);
        }
        AdLog.debug(TAG, "----> onLoadingListener()");
    }

    @Override
    public void onPause() {
        AdLog.debug(TAG, "----> onPause()");
        // Hiding also pauses the countdown; the ad comes back through unHide.
        hide();
    }

    @Override
    public void onVideoChange() {
        // A new video gets a fresh start: time points and watched counter are dropped.
        release();
    }

    @Override
    public void onVideoInfoGetting() {
        hide();
    }

    @Override
    public void setVisible(boolean view) {
        // 不处理，隐藏由 onPause、onVideoInfoGetting 等回调完成
    }

    /**
     * Hides the expansion web view first even when no corner ad is open, then decides whether the
     * open ad can be visible in the current player state.
     */
    public void updateLayout() {
        // 扩展区域广告可见时先隐藏
        if (mPlayerAdControl != null && mPlayerAdControl.isWebViewShown()) {
            mPlayerAdControl.hideWebView();
        }

        if (isOpen) {
            AdLog.debug(TAG, "updateLayout() enter.");
            if (mPlayerAdControl == null || mContainerView == null) {
                return;
            }
            // 全屏情况时判断有没有其自身的浮层显示
            // 如果是点播全屏只考虑点播自身的bottomview与角标的冲突
            if (mMediaPlayerDelegate == null || ((mMediaPlayerDelegate.isShowPluginFullScreenBottomView() &&
                    mMediaPlayerDelegate.isFullScreen()) ||
                    (mMediaPlayerDelegate.isShowPluginSmallBottomView() && !mMediaPlayerDelegate.isFullScreen())
                    || mPlayerAdControl.isMidAdShowing() || mMediaPlayerDelegate.isADShowing())) {
                // This branch only hides the view; a timer that is already running keeps counting.
                mContainerView.setVisibility(View.GONE);
            } else {
                AdLog.debug(TAG, "updateLayout: show corner AD.");
                // The layout is computed before the view becomes visible; startTimer does nothing
                // if a timer already runs, so repeated layout updates do not stack timers.
                updateImage(mMediaPlayerDelegate.isFullScreen());
                mContainerView.setVisibility(View.VISIBLE);
                startTimer();
                mMediaPlayerDelegate.startShowCornerAd();
            }
        }
    }

    /**
     * Computes the ad rectangle in container pixels, X1..X2 horizontally and Y1..Y2 vertically,
     * then places the close button at its top-right corner. While a custom ad is showing it
     * returns early, keeping the old layout and skipping the display report.
     */
    private void updateImage(boolean isFullscreen) {
        if (mPlayerAdControl.isCustomAdShowing()) {
            return;
        }
        int X1, X2, Y1, Y2;
        int containerWidth = mPlayerAdControl.getContainerWidth();
        int containerHeight = mPlayerAdControl.getContainerHeight();
        AdLog.debug(TAG, "updateImage: isFullScreen = " + isFullscreen + ", containerWidth = " + containerWidth
                + ", containerHeight = " + containerHeight);
        MarginLayoutParams params = (MarginLayoutParams) mSceneLayout.getLayoutParams();

        if (null != mCurrentStyleInfo) {
            // This style size uses the same fixed resource-dimension placement as the case with no
            // style, including the scaling by width over height outside full screen.
            if (mCurrentStyleInfo.WIDTH == 440 && mCurrentStyleInfo.HEIGHT == 150) {
                X1 = containerHeight - (int) getResources().getDimension(R.dimen.yp_cornerad_image_margin_full) -
                        (int) getResources().getDimension(R.dimen.yp_cornerad_image_width_full);
                X2 = containerHeight - (int) getResources().getDimension(R.dimen.yp_cornerad_image_margin_full);
                Y1 = containerWidth - (int) getResources().getDimension(R.dimen.yp_cornerad_image_margin_full) -
                        (int) getResources().getDimension(R.dimen.yp_cornerad_image_height_full);
                Y2 = containerWidth - (int) getResources().getDimension(R.dimen.yp_cornerad_image_margin_full);
                if (!mMediaPlayerDelegate.isFullScreen()) {
                    X1 = X1 * containerWidth / containerHeight;
                    X2 = X2 * containerWidth / containerHeight;
                    Y1 = Y1 * containerWidth / containerHeight;
                    Y2 = Y2 * containerWidth / containerHeight;
                }
            } else {
                // 宽高为负时，起点与终点互换
                if (mCurrentStyleInfo.WIDTH < 0) {
                    X2 = mCurrentStyleInfo.X * containerWidth / mCurrentStyleInfo.initWidth;
                    X1 = (mCurrentStyleInfo.X + mCurrentStyleInfo.WIDTH) * containerWidth /
                            mCurrentStyleInfo.initWidth;
                } else {
                    X1 = mCurrentStyleInfo.X * containerWidth / mCurrentStyleInfo.initWidth;
                    X2 = (mCurrentStyleInfo.X + mCurrentStyleInfo.WIDTH) * containerWidth /
                            mCurrentStyleInfo.initWidth;
                }
                if (mCurrentStyleInfo.HEIGHT < 0) {
                    Y2 = mCurrentStyleInfo.Y * containerHeight / mCurrentStyleInfo.initHeight;
                    Y1 = (mCurrentStyleInfo.Y + mCurrentStyleInfo.HEIGHT) * containerHeight /
                            mCurrentStyleInfo.initHeight;
                } else {
                    // Example: Y=50, HEIGHT=100, initHeight=400, containerHeight=800 gives Y1=100
                    // and Y2=300, a 200 px tall box whose top sits 100 px below the container's
                    // top.
                    Y1 = mCurrentStyleInfo.Y * containerHeight / mCurrentStyleInfo.initHeight;
                    Y2 = (mCurrentStyleInfo.Y + mCurrentStyleInfo.HEIGHT) * containerHeight /
                            mCurrentStyleInfo.initHeight;
                }
            }
        } else {
            // No style info in the response: fixed placement from the resource dimensions.
            X1 = containerHeight - (int) getResources().getDimension(R.dimen.yp_cornerad_image_margin_full) -
                    (int) getResources().getDimension(R.dimen.yp_cornerad_image_width_full);
            X2 = containerHeight - (int) getResources().getDimension(R.dimen.yp_cornerad_image_margin_full);
            Y1 = containerWidth - (int) getResources().getDimension(R.dimen.yp_cornerad_image_margin_full) -
                    (int) getResources().getDimension(R.dimen.yp_cornerad_image_height_full);
            Y2 = containerWidth - (int) getResources().getDimension(R.dimen.yp_cornerad_image_margin_full);
            if (!mMediaPlayerDelegate.isFullScreen()) {
                X1 = X1 * containerWidth / containerHeight;
                X2 = X2 * containerWidth / containerHeight;
                Y1 = Y1 * containerWidth / containerHeight;
                Y2 = Y2 * containerWidth / containerHeight;
            }
        }

        //add cross close show
        int mCrossExtMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                .yp_cornerad_close_width) * mCloseRange / 2;
        MarginLayoutParams crossclose = (MarginLayoutParams) mCloseLayout.getLayoutParams();
        crossclose.setMargins(X2 - mCrossExtMargin, 0, containerWidth - X2 - mCrossExtMargin,
                containerHeight - Y1 - mCrossExtMargin);
        crossclose.width = crossclose.height = (int) getResources().getDimension(R.dimen.yp_cornerad_close_width) *
                mCloseRange;
        mCloseLayout.setGravity(Gravity.CENTER);
        mCloseLayout.setLayoutParams(crossclose);
        mCloseLayout.setVisibility(View.VISIBLE);

        // The ad is placed with a left margin and a bottom margin; Y is measured from the top, so
        // it is turned into the bottom margin containerHeight-Y2.
        params.width = X2 - X1;
        params.height = Y2 - Y1;
        params.setMargins(X1, 0, 0, containerHeight - Y2);

        mSceneLayout.setLayoutParams(params);
        mSceneLayout.requestLayout();

        // 曝光
        if (!mExposed) {
            // Set before the report so a re-entrant layout cannot report twice.
            mExposed = true;
            DisposeStatsUtils.disposeSus(getContext(), mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
        }
    }

    // 显示广告
    private void show() {
        // Checked in order: hidden, not open or released; main ad flow still running; image or
        // pause ad visible. Any of these leaves the ad unshown without changing state.
        AdLog.debug(TAG, "show: isHide = " + isHide + ", isOpen = " + isOpen + ", isRelease = " + isRelease);
        if (isHide || !isOpen || isRelease) {
            return;
        }
        if (mPlayerAdControl != null && !mPlayerAdControl.isAdvShowFinished()) {
            return;
        }
        if (mPlayerAdControl == null || mPlayerAdControl.isImageAdShowing() || mPlayerAdControl.isPauseAdVisible()) {
            return;
        }
        if (null != mAdvInfo) {
            updateLayout();
            // 平板机型第一次可能不弹出，延时2秒后再尝试显示一次
            if (null != mContext && DeviceUtil2.isTablet(mContext)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // updateLayout checks isOpen itself, so a retry that fires after close
                            // does not show the view.
                            if (mContainerView.getVisibility() == View.GONE) {
                                updateLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
            if (mMediaPlayerDelegate != null) {
                // The other overlay is paused while the corner ad shows; close() resumes it only
                // if the ad was open.
                if (mMediaPlayerDelegate.isFudaiShowing()) {
                    mMediaPlayerDelegate.pauseFudaiView();
                }
                mPlayerAdControl.updatePlugin(10);
            }
            // Guarded inside by mTimer == null, so this repeat after updateLayout does not start a
            // second timer.
            startTimer();
            disposeVC();
        }
    }

    /**
     * isHide is set even when the view is already hidden, which blocks a later show until unHide;
     * the timer is cancelled only if the view was visible at that moment.
     */
    public void hide() {
        isHide = true;
        AdLog.debug(TAG, "cornerAd ---> hide");
        if (mContainerView != null && mContainerView.getVisibility() == View.VISIBLE) {
            mContainerView.setVisibility(View.GONE);
            pauseTimer();
        }
    }

    /**
     * With a bottom floater ad present, isHide stays set and the corner ad stays hidden.
     */
    public void unHide() {
        // 有底浮层广告时不显示角标
        if (mPlayerAdControl.isHasBottomFloaterAd()) {
            return;
        }
        AdLog.debug(TAG, "cornerAd ---> unHide");
        isHide = false;
        show();
    }

    // 关闭广告
    public void close() {
        // Drops only the current ad: the time-point list and mPlayTime survive, so later points
        // can still request. mSavedCount becomes 0, so startTimer cannot restart until a new ad
        // sets a duration.
        AdLog.debug(TAG, "close: isOpen = " + isOpen);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mContainerView != null) {
            mContainerView.setVisibility(View.GONE);
        }
        mSavedCount = 0;
        mAdvInfo = null;
        if (isOpen && mMediaPlayerDelegate != null) {
            mMediaPlayerDelegate.resumeFudaiView();
        }
        mLoadError = false;
        mExposed = false;
        isOpen = false;
    }

    // 释放广告
    public void release() {
        // Unlike close, also clears the time-point list and the watched counter, which stops
        // onPositionUpdate and non-init requests until new points arrive.
        AdLog.debug(TAG, "cornerAd ---> release()");
        isOpen = false;
        mLoadError = false;
        mExposed = false;
        if (mContainerView != null) {
            mContainerView.setVisibility(View.GONE);
        }
        mSavedCount = 0;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mCornerAdList = null;
        mAdvInfo = null;
        mPlayTime = 0;
    }

    private void disposeVC() {
    }

    /**
     * Cancelling keeps mSavedCount at the last whole-second tick, and startTimer restarts from
     * that value.
     */
    private void pauseTimer() {
        if (mTimer != null) {
            AdLog.debug(TAG, "cornerAd ---> pauseTimer");
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void startTimer() {
        AdLog.debug(TAG, "startTimer: mSavedCount = " + mSavedCount + ", isOpen = " + isOpen + ", isHide = " + isHide
                + ", mTimer = " + mTimer);
        // Starts only with seconds left, an open ad, no running timer and not hidden; the
        // constructor writes the start value back into mSavedCount.
        if (mSavedCount > 0 && isOpen && mTimer == null && !isHide) {
            // 角标广告倒计时 由广告服务端返回
            mTimer = new CornerAdCountDownTimer(mSavedCount * 1000);
            mTimer.start();
        }
    }

    @Override
    public boolean isShowing() {
        // Based on view visibility, so it can be false while isOpen is true, for example during
        // the tablet retry delay.
        return mContainerView != null && mContainerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onShowUi() {
        AdLog.debug(TAG, "PluginCornerAd ----> onShowUi :");
        // Closing is handed to the manager rather than done here directly.
        mPlayerAdControl.closeCornerAd();
    }

    /**
     * 获取角标打点位置
     */
    public void getCornerAdvUrl(final int currentTimeStamp, final int ps, boolean isOPen, boolean isInit) {
        // An init call skips the list, main-ad and scene checks and sends playSize -1; a point
        // call needs all of them, and any failed check returns before the zero-point flag is
        // cleared, so the next distinct second retries.
        if (!mEnabled || mPlayerAdControl.isHasBottomFloaterAd()) {
            return;
        }
        if (!isInit) {
            if (mCornerAdList == null) {
                return;
            }
            if (mMediaPlayerDelegate.isADShowing()) {
                return;
            }

            if (!mPlayerAdControl.hasSceneAdInit()) {
                return;
            }
            if (mCanRequestZeroCornerAd) {
                mCanRequestZeroCornerAd = false;//第一次请求过ats=0后，需要请求ats=其他后才能重新再请求ats=0
            }
        }
        // timePoint is the index of currentTimeStamp in the list, with the last match winning, and
        // stays -1 for an init call or no match; for example points [0,120,300] and a timestamp of
        // 120 give playSize 1.
        int timePoint = -1;
        if (isInit) {
            AdLog.debug(TAG, "getCornerAdvUrl ----> init point !  timeStamp :" + currentTimeStamp + ",isInit = " +
                    isInit);
        } else {
            AdLog.debug(TAG, "getCornerAdvUrl ----> get point data!  timeStamp :" + currentTimeStamp +
                    ", isInit = " + isInit);
            ArrayList<Integer> list = mCornerAdList;
            int i = 0;

            while (i < list.size()) {
                if (list.get(i) == currentTimeStamp) {
                    timePoint = i;
                }
                ++i;
            }
        }
        String vid = mPlayerAdControl.getVideoUrlInfo().getAdRequestParams().vid;
        AdLog.debug(TAG, "getCornerAdvUrl: ps = " + timePoint + ",videoUrlInfo = " + JSON.toJSON
                (mPlayerAdControl.getVideoUrlInfo()) + "" + vid);
        // 拉取横版视频广告
        if (!TextUtils.isEmpty(vid) && !mPlayerAdControl.getVideoUrlInfo().isVerticalVideo) {
            AdRequestParams params = mPlayerAdControl.getVideoUrlInfo().getAdRequestParams();
            params.position = 11;
            params.playSize = timePoint;
            params.isFullscreen = mMediaPlayerDelegate.isFullScreen();
            params.isVertical = mMediaPlayerDelegate.isVerticalFullScreen() ? 1 : 0;
            params.finishTime = ps;
            params.viewTime = currentTimeStamp;
            params.closed = mClosed;
            // Server-clock start time, used on success to report the request latency.
            final long requestStartTime = AdRequestThrottle.getServerTime();
            final int requestTimePoint = timePoint;
            AdManager.getInstance().requestAd(params, new IGetAdCallback() {
                @Override
                public void onSuccess(Object object, Boolean isCache) {
                    onCornerAdSuccess((VideoAdvInfo)object, isCache);
                }

                // A helper inside the callback, not an override; onSuccess casts the result to
                // VideoAdvInfo and calls it.
                public void onCornerAdSuccess(VideoAdvInfo videoAdvInfo, Boolean isCache) {
                    AdUtAnalytics.getInstance().sendUtSimple("xad_req_time",String.valueOf(11),
                            String.valueOf(AdRequestThrottle.getServerTime() - requestStartTime));
                    AdLog.debug(TAG, "GET_CORNER_AD_SUCCESS");
                    onAdvInfoCallbackSuccess(videoAdvInfo);
                }

                @Override
                public void onFailed(HttpRequestConfig httpRequestConfig) {
                    // A failure with index -1, from the init request or an unmatched point, is
                    // reported separately before the shared failure handler, which only logs.
                    if (requestTimePoint == -1) {
                        AdUtAnalytics.getInstance().sendUtSimple("ad_dot_fail","","");
                    }
                    onAdvInfoCallbackFailed(currentTimeStamp);
                }
            });
        }
    }

    private void onAdvInfoCallbackFailed(int currentTimeStamp) {
        AdLog.debug(TAG, "corner ad onFailed !");
    }

    /**
     * Closes the previous ad before reading the new one, so its timer and view are cleared even
     * when the new response holds no ad.
     */
    private void onAdvInfoCallbackSuccess(VideoAdvInfo videoAdvInfo) {
        if (videoAdvInfo == null) {
            AdLog.debug(TAG, "onAdvInfoCallbackSuccess with empty videoAdvInfo!");
            return;
        }
        mVideoAdvInfo = videoAdvInfo;
        close();
        // An empty ATS keeps the previous list, so earlier time points stay active.
        if (videoAdvInfo.ATS != null && videoAdvInfo.ATS.size() > 0) {
            mCornerAdList = videoAdvInfo.ATS;
            AdLog.debug(TAG, "corner ad mCornerAdList.size :" + mCornerAdList.size());
            AdLog.debug(TAG, "corner ad mCornerAdList is :" + mCornerAdList.toString());
        } else {
            AdLog.debug(TAG, "corner ad ATS is empty!!");
        }

        // With an empty VAL the method returns after close() and nothing is shown; with EF 35 the
        // data goes to the manager and no corner view is built.
        if (videoAdvInfo.VAL != null && videoAdvInfo.VAL.size() > 0) {
            mAdvInfo = videoAdvInfo.VAL.get(0);
            mCurrentStyleInfo = videoAdvInfo.VAL.get(0).LOT;
            // EF为35时放到底浮层来做
            if (mAdvInfo.EF == 35) {
                mPlayerAdControl.initBottomAdData(videoAdvInfo);
                return;
            }
        } else {
            AdLog.debug(TAG, "Scene ad VAL is empty!!");
            return;
        }
        // Inflated lazily, only once an ad that will use the corner view is known.
        if (mContainerView == null) {
            init();
        }
        mCloseRange = AdUtils.canCloseFlow(videoAdvInfo) ? LARGE_CLOSERANGE : DEFAULT_CLOSERANGE;
        mPlayerAdControl.closeSceneAdPlugin();// 初始化角标后，需要关闭内容区浮层广告

        // 配置广告持续时间. 从广告返回数据中获取.
        int count = mAdvInfo.AL;
        if (count > 0) {
            mSavedCount = count;
        } else if (count >= 0) {
            return;
        } else {
            mSavedCount = DEFAULT_DURATION;//异常情况下使用默认配置
        }
        AdLog.debug(TAG, "cornerAd ---> initData , ad count : " + mSavedCount);

        // 增加计费点回传
        mAdvInfo.POSITION = videoAdvInfo.P;

        // The content type is chosen by substring in RST and needs a non-empty RS; if RST contains
        // neither "html" nor "img", nothing loads and isOpen stays false.
        if (!TextUtils.isEmpty(mAdvInfo.RS)) {
            if (mAdvInfo.RST.contains("html")) {
                loadHtml(mAdvInfo.IE);
                mWebView.setVisibility(View.VISIBLE);
                mAdImage.setVisibility(View.INVISIBLE);
            } else if (mAdvInfo.RST.contains("img")) {
                mWebView.setVisibility(View.INVISIBLE);
                mAdImage.setVisibility(View.VISIBLE);
                loadImg();
            }
        }

        // The request parameters are attached to the response before the report uses it.
        if (mPlayerAdControl.getVideoUrlInfo() != null && mPlayerAdControl.getVideoUrlInfo().getAdRequestParams() !=
                null) {
            videoAdvInfo.setAdRequestParams(mPlayerAdControl.getVideoUrlInfo().getAdRequestParams());
        }
        AdUtUtils.reportVideoAdv("", videoAdvInfo, 11);//曝光上报
    }

    /**
     * Configures the WebView, installs clients that watch for load errors, and loads mAdvInfo.RS;
     * showing waits for onPageFinished.
     */
    private void loadHtml(String htmlContent) {
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        fixSystemWebViewBug(mWebView);
        if (null != mWebView && null != mWebView.getSettings()) {
            try {
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setSupportZoom(true);
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.setBackgroundColor(0);//设置背景色
                mWebView.getBackground().mutate().setAlpha(2);// 设置填充透明度 范围：0-255
                // isOpen is set before the page loads, so updateLayout could act on it early, but
                // show() itself is called only from onPageFinished.
                isOpen = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView.setWebViewClient(new WebViewClient() {
                private long startTime;
                private long endTime;

                @Override
                public void onPageFinished(WebView view, String url) {
                    endTime = SystemClock.elapsedRealtime();
                    // Shows only if no error was recorded during this load; otherwise the ad is
                    // closed. Load time is measured from onPageStarted to here.
                    if (!mLoadError) {
                        mWebView.setEnabled(true);
                        mWebView.setVisibility(View.VISIBLE);
                        mAdImage.setVisibility(View.INVISIBLE);
                        show();
                        try {
                            //ut log
                            Map<String, String> utMap = new HashMap<String, String>();
                            utMap.put("", mAdvInfo.IE);
                            utMap.put("", String.valueOf(mAdvInfo.EF));
                            AdUtAnalytics.getInstance().sendUtNoPage("", String.valueOf(11), Long
                                .toString(endTime-startTime),utMap);
                        } catch (Exception e) {
                            AdLog.error(TAG, "" + e);
                        }
                    } else {
                        close();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    startTime = SystemClock.elapsedRealtime();
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                @TargetApi(21)
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // Only main-frame HTTP errors fail the ad; errors on sub-resources such as
                    // images or scripts are ignored.
                    if (request.isForMainFrame()) {
                        mLoadError = true;
                        AdLog.error(TAG, "onReceivedHttpError" + errorResponse.getStatusCode());
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The older error callback marks any reported error as a failure.
                    mLoadError = true;
                    AdLog.error(TAG, "onReceivedError" + errorCode);
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // A page whose title contains "error" in any letter case is also treated as a
                    // failed load.
                    if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                        mLoadError = true;
                    }
                    AdLog.verbose(TAG, "onReceivedTitle==" + title);
                }
            });
            mWebView.loadUrl(mAdvInfo.RS);
        }
    }

    private void loadImg() {
        // Any missing piece skips loading, leaving isOpen false, so the ad is not shown.
        if (mMediaPlayerDelegate == null || mAdvInfo == null || mContext == null || mAdImage == null || mAdvInfo
                .RS == null) {
            return;
        }
        String url = PhenixUtil.getInstance.getFinalImageUrl(mAdvInfo.RS, 0, 0);
        Phenix.instance().load(url).limitSize(mAdImage).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succEvent) {
                if (succEvent == null || succEvent.getDrawable() == null) {
                    return false;
                }
                if (mPlayerAdControl != null && mPlayerAdControl.getVideoUrlInfo() != null) {
                    // If a mid ad is showing when the image arrives, the image is dropped and
                    // isOpen stays false, so this ad is not shown.
                    if (!mPlayerAdControl.isMidAdShowing()) {
                        isOpen = true;
                        mAdImage.setImageDrawable(succEvent.getDrawable());
                        show();
                    }
                }
                return false;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failEvent) {
                AdLog.debug(TAG, "cornerAd ---> image onLoadingFailed");
                // mContainerView exists here because init() runs before loadImg. Unlike close(),
                // this resets only the visible state, duration, ad and open flag.
                mContainerView.setVisibility(View.GONE);
                mSavedCount = 0;
                mAdvInfo = null;
                isOpen = false;
                return false;
            }
        }).fetch();
    }

    /**
     * 播放位置更新
     *
     * @param second 播放秒数
     */
    public void onPositionUpdate(int second) {
        // Looping playback and a missing time-point list stop all tracking; the position value is
        // used only for de-duplication and as the finish time sent with the request.
        if (mMediaPlayerDelegate == null || mCornerAdList == null || mMediaPlayerDelegate.isLooping()) {
            return;
        }
        if (second == mLastPositionSecond) {
            return;
        }
        mLastPositionSecond = second;
        // 检查当前播放时长是否命中角标点位
        int pointTime = isInCornerAdInterval(mPlayTime);
        //不同时显示中插
        if (pointTime >= 0 && !mPlayerAdControl.isCustomAdShowing()) {
            getCornerAdvUrl((pointTime), second, mPlayerAdControl.getVideoUrlInfo().isAdOpen(), false);// 拉取角标广告
        }
        // Incremented after the check, so the first distinct update after init is checked as 0.
        mPlayTime++;
    }

    public void initCornerAdData(int second) {
        // Must run before position-driven requests, because only the init request can fill the
        // time-point list.
        if (mMediaPlayerDelegate == null || mPlayerAdControl.getVideoUrlInfo() == null) {
            AdLog.debug(TAG, "initCornerAdData false !");
            return;
        }
        getCornerAdvUrl(0, second, mPlayerAdControl.getVideoUrlInfo().isAdOpen(), true);// 拉取角标广告信息
    }

    /**
     * 获取用户观看时间
     */
    public int getUserPlayTime() {
        return mPlayTime;
    }

    public void setRetryTime() {
        AdLog.debug(TAG, "setRetryTime: mPlayTimeTemp = " + mPlayTimeTemp + ",mPlayTime = " + mPlayTime);
        // Restores the snapshot from onLoadingListener and clears it, so a second call without a
        // new snapshot resets the counter to 0.
        mPlayTime = mPlayTimeTemp;
        mPlayTimeTemp = 0;// mPlayTimeTemp 重置
    }

    /**
     * return -1 if not in or start time of the interval if is in
     */
    private int isInCornerAdInterval(int second) {
        // Inside the 0..10 window with the flag set, it returns the first point whatever its
        // value, for example 5 for points [5,30]; with the flag cleared the window falls through
        // to exact matching. Any counter above 10 re-arms the flag, which pays off only once the
        // counter returns to 0..10 through setRetryTime or release.
        if (mCornerAdList == null || mCornerAdList.isEmpty()) {
            return -1;// not in
        } else if (second >= 0 && second <= 10) {//播放从0开始播放才能播放ats=0
            if (mCanRequestZeroCornerAd) {
                return mCornerAdList.get(0);// is in
            }
        } else {
            mCanRequestZeroCornerAd = true;//播放超过10秒都重新请求ats=0
        }
        int size = mCornerAdList.size();
        for (int i = 0; i < size; i++) {
            if (second == mCornerAdList.get(i)) {
                return mCornerAdList.get(i);// in
            }
        }
        return -1;// not in
    }


    private void doClickAdImageView() {// 点击视频广告图片，开启视频广告网页
        if (mAdvInfo == null) {
            AdLog.debug(TAG, "doClickAdImageView mAdvInfo is null.");
            return;
        }
        // CB 0 hands CU to the player's interactive handler. Otherwise full screen opens an
        // in-player web fragment 40% of the screen height tall (1080 px gives 432), and small
        // screen opens the full H5 view.
        if (mAdvInfo.CB == 0) {
            mMediaPlayerDelegate.interactiveMethod(mAdvInfo.CU);
        } else {
            if (mMediaPlayerDelegate.isFullScreen()) {// 全屏时在播放器内弹出网页
                int height = (int) (GlobalInfoManager.getInstance().getScreenHeight() * 0.4);
                Fragment fragment = mMediaPlayerDelegate.getCornerAdWebViewFragment(mAdvInfo.CU, WEB_VIEW_BG_COLOR);
                mPlayerAdControl.showWebView(height, fragment);
            } else {
                mMediaPlayerDelegate.showH5FullView(mAdvInfo.CU);
            }
        }
    }

    /**
     * Ticks once per second; the constructor turns the milliseconds back into whole seconds in
     * mSavedCount, and onFinish closes the ad.
     */
    private class CornerAdCountDownTimer extends CountDownTimer {

        public CornerAdCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
            mSavedCount = (int) millisInFuture / 1000;
        }

        @Override
        public void onFinish() {
            // close() is posted through mHandler rather than called inside the timer callback.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    close();
                    AdLog.debug(TAG, "");
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining milliseconds to the nearest second, for example 6980 gives 7; a
            // count of 0 is not stored, so the last ticked value is at least 1 until close sets 0.
            int count = Math.round(millisUntilFinished / 1000.0f);
            if (mSavedCount != count && count > 0) {
                mSavedCount = count;
                AdLog.debug(TAG, "角标广告倒计时 count：" + mSavedCount);
            }
        }
    }

    //定义记录这一次的插件是否打开
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 设置是否允许显示角标广告
     */
    public void setCornerAdEnabled(boolean enabled) {
        // Only blocks future requests; an ad that is already open stays on screen.
        mEnabled = enabled;
    }
}
