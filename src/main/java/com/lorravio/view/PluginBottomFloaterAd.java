/*
 * Shows a floating ad strip along the bottom of a video player, as either an H5 page in a WebView
 * or a downloaded image, and hides it again after the ad's AL seconds. initBottomAdData passes the
 * ad data to onAdvInfoCallbackSuccess, which takes the first ad, builds the views on first use,
 * closes the corner ad through PlayerAdManager and starts the load. A successful load sets mLoaded
 * and calls updateLayout. That sizes and shows the strip, reports exposure once and starts
 * FloaterCountDownTimer, whose finish posts close. Player callbacks for completion, video change
 * and error call release, which clears all per-ad state; pausing only stops the timer.
 */
package com.lorravio.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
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

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.lorravio.PlayerAdManager;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.track.DisposeStatsUtils;
import com.lorravio.util.DetailMessage;
import com.youku.pad.R;
import com.youku.phone.phenix.PhenixUtil;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;

import java.util.HashMap;

public class PluginBottomFloaterAd extends PluginOverlay implements DetailMessage {

    private final String TAG = "PluginBottomFloaterAd";

    private static final int LOAD_IMG_TIME_OUT = 10000;

    private static final int DEFAULT_DURATION = -1;

    View mContainerView;

    private PlayerAdManager mPlayerAdControl;

    /**
     * Set only after the EF check passes, and cleared only by release or resetHasBottomFloaterAd;
     * while false, updateLayout keeps the strip hidden.
     */
    private boolean hasBottomFloaterAd = false;

    private RelativeLayout bottomfloaterLayout; //固定广告悬浮层布局

    private ImageView mAdImage; //固定-普通广告

    private WebView webView; //H5广告

    private AdvInfo mAdvInfo;

    /**
     * Guards disposeSus so exposure is reported once per ad; close leaves it set, so only release
     * re-arms it.
     */
    private boolean mExposed = false; // 广告是否被曝光

    /**
     * Set by the WebView error callbacks or an error title, and read in onPageFinished to choose
     * between showing and closing.
     */
    private boolean mLoadError = false; // 加载图片、加载H5错误

    private boolean mLoaded = false; //加载图片、加载H5成功

    LayoutInflater mLayoutInflater;

    /**
     * Seconds left to show, seeded from AL and lowered on each tick, so a paused timer restarts
     * from the remaining seconds rather than the full length.
     */
    private int mSavedCount = -1; //广告倒计时

    private FloaterCountDownTimer mTimer; //广告倒计时

    private int playTime = 0; //播放时间

    /**
     * Created lazily in onFinish and dropped in release, so each ad cycle builds a fresh one.
     */
    private Handler mHandler;//负责倒计时结束，回到主线程Close广告控件；

    /**
     * Snapshot of playTime taken in onLoadingListener; setRetryTime copies it back and zeroes it.
     */
    private int mPlayTimeTemp;

    /**
     * Views are not inflated here; init runs only when the first qualifying ad arrives.
     */
    public PluginBottomFloaterAd(final Context context, final IMediaPlayerDListener mediaPlayer, PlayerAdManager playerAdControl) {
        super(context, mediaPlayer);
        mLayoutInflater = LayoutInflater.from(context);
        this.mPlayerAdControl = playerAdControl;
    }

    /**
     * 仅初始化一次，后续均为复用；
     */
    private void init() {
        // The container starts GONE, so nothing is visible until updateLayout succeeds.
        mContainerView = mLayoutInflater.inflate(R.layout.lorravio_yp_player_bottomfloater_youku, null);
        addView(mContainerView);
        bottomfloaterLayout = (RelativeLayout) mContainerView.findViewById(R.id.yp_bottomfloater_layout);
        mContainerView.setVisibility(GONE);

        mAdImage = (ImageView) mContainerView.findViewById(R.id.yp_bottomfloater_img);

        webView = (WebView) mContainerView.findViewById(R.id.yp_bottomfloater_webview);

        // Default clients; an html ad replaces both with clients that track errors and load time.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        if (webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            // 设置webview背景为透明
            webView.setBackgroundColor(0);
            // mutate keeps the alpha change on this WebView's background from reaching drawables
            // that share its state.
            webView.getBackground().mutate().setAlpha(2);
        }
    }

    public void initBottomAdData(final VideoAdvInfo videoAdvInfo) {
        onAdvInfoCallbackSuccess(videoAdvInfo);
    }

    @Override
    public void onCompletionListener() {
        release();
    }

    @Override
    public boolean onErrorListener(int i, int i1) {
        return false;
    }

    @Override
    public void onLoadedListener() {

    }

    @Override
    public void onPause() {
        // Only stops the countdown; mSavedCount keeps the remaining seconds for the next
        // startTimer.
        pauseTimer();
    }

    @Override
    public void onVideoChange() {
        release();
    }

    /**
     * Clears the ad like completion does and returns false, leaving the error unconsumed.
     */
    public boolean onPlayerError(int i, int i1) {
        release();
        return false;
    }

    @Override
    public void OnCurrentPositionChangeListener(int currentPosition) {
    }

    @Override
    public void onLoadingListener() {
        // Keeps the last nonzero playTime so setRetryTime can restore it after loading.
        if (playTime != 0) {
            mPlayTimeTemp = playTime;
        }
    }

    @Override
    public void onVideoInfoGetting() {

    }

    @Override
    public void onShowUi() {

    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public boolean isShowing() {
        return mContainerView != null && mContainerView.getVisibility() == VISIBLE;
    }

    /**
     * Only the first entry of VAL is used, and it takes its POSITION from the wrapper's P.
     */
    private void onAdvInfoCallbackSuccess(final VideoAdvInfo videoAdvInfo) {
        AdLog.debug(TAG, "corner ad onAdvInfoCallbackSuccess !");
        if (null == videoAdvInfo) {
            return;
        }

        if (videoAdvInfo.VAL == null || videoAdvInfo.VAL.size() <= 0) {
            AdLog.debug(TAG, "corner ad VAL is empty!!");
            return;
        }
        mAdvInfo = videoAdvInfo.VAL.get(0);
        mAdvInfo.POSITION = videoAdvInfo.P;

        // Any EF other than 35 is reported with code 1103 and dropped; init runs once, since
        // mContainerView stays set afterwards.
        if (mAdvInfo.EF == 35) {
            if (mContainerView == null) {
                init();
            }
            hasBottomFloaterAd = true;
            //互斥
            mPlayerAdControl.closeCornerAd();
            // Runs before the resource checks, so the corner ad is closed even if this ad then
            // fails to load.
            mPlayerAdControl.updatePlugin(31);
        } else {
            AdUtAnalytics.getInstance().sendUtSimple("ad_fl_fail", "1103", "");
            return;
        }

        // hasBottomFloaterAd is already true here, but mLoaded stays false, so updateLayout will
        // still hide the strip.
        if (TextUtils.isEmpty(mAdvInfo.RS)) {
            AdUtAnalytics.getInstance().sendUtSimple("ad_fl_fail", "1100", "");
            return;
        }

        if (mAdvInfo.RST.equals("html")) {
            webView.setVisibility(VISIBLE);
            mAdImage.setVisibility(View.INVISIBLE);
            // For html ads the countdown length is taken here; image ads take it in loadImg.
            mSavedCount = mAdvInfo.AL;

            // 这里为了只是为了处理webview可能加载到错误页面
            webView.setWebViewClient(new WebViewClient() {
                long startTime;
                long endTime;

                public void onPageFinished(WebView view, String url) {
                    endTime = SystemClock.elapsedRealtime();
                    // The strip shows only if no error was flagged during the load; otherwise
                    // close hides it and resets mLoadError for the next ad.
                    if (!mLoadError) {
                        webView.setEnabled(true);
                        mLoaded = true;
                        show();
                        //adv_webview_load
                        try{
                            HashMap<String,String> map = new HashMap<String, String>(16);
                            map.put("ie", mAdvInfo.IE);
                            map.put("ef", "" + mAdvInfo.EF);
                            // Reports the load time as endTime minus startTime, e.g. a start at
                            // 1000 ms and a finish at 1800 ms sends "800".
                            AdUtAnalytics.getInstance().sendUtSimple("adv_webview_load", String.valueOf(11), Long.toString(endTime - startTime));
                        }catch (Exception e){
                            AdLog.error(TAG, "AdUtUtil" + e);
                        }
                    } else {
                        close();
                        AdUtAnalytics.getInstance().sendUtSimple("ad_fl_fail", "1102", "");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    startTime = SystemClock.elapsedRealtime();
                    super.onPageStarted(view, url, favicon);
                }

                @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // Only a failed main page counts; HTTP errors on images or scripts inside the
                    // page are ignored.
                    if (request.isForMainFrame()) {
                        mLoadError = true;
                        AdLog.error(TAG, "onReceivedHttpError" + errorResponse.getStatusCode());
                    }
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Unlike the HTTP error case, this older callback flags any error without
                    // checking the frame.
                    mLoadError = true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // An error page may still finish loading, so a title containing "error" in any
                    // case also counts as a failure.
                    if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                        mLoadError = true;
                    }
                }
            });

            webView.loadUrl(mAdvInfo.RS);

        } else if (mAdvInfo.RST.equals("img")) {
            webView.setVisibility(View.INVISIBLE);
            mAdImage.setVisibility(VISIBLE);
            loadImg();
        } else {
            //rst 异常
            AdUtAnalytics.getInstance().sendUtSimple("ad_fl_fail", "1104", "");
            return;
        }
    }

    private void loadImg() {
        // Needs both the player delegate and an ad; the URL goes through the PhenixUtil helper
        // with zero size arguments before loading.
        if (mMediaPlayerDelegate != null && mAdvInfo != null) {
            mSavedCount = mAdvInfo.AL;
            AdLog.debug(TAG, "mAdvInfo.AL : " + mAdvInfo.AL);
            AdLog.debug(TAG, "PluginBottomFloaterAd ---> initData , ad count : " + mSavedCount);
            if (mAdvInfo.RS != null) {
                AdLog.debug(TAG, "mAdvInfo.RS : " + mAdvInfo.RS);
                Phenix.instance().load(PhenixUtil.getInstance.getFinalImageUrl(mAdvInfo.RS, 0, 0))
                        .limitSize(mAdImage)
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                if (succPhenixEvent != null && succPhenixEvent.getDrawable() != null) {
                                    mAdImage.setImageDrawable(succPhenixEvent.getDrawable());
                                    AdLog.debug(TAG, "PluginBottomFloaterAd ---> image onLoadingComplete");
                                    // When a mid ad is on screen the image is kept but mLoaded
                                    // stays false and show is skipped, so the strip stays hidden.
                                    if (mPlayerAdControl != null && mPlayerAdControl.isMidAdShowing()) {
                                        //有中插广告，本次下压浮层存而不发
                                        return true;
                                    } else {
                                        mLoaded = true;
                                        show();
                                        return false;
                                    }
                                }
                                return false;
                            }
                        })
                        .failListener(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                AdLog.debug(TAG, "PluginBottomFloaterAd ---> image onLoadingFailed");
                                AdUtAnalytics.getInstance().sendUtSimple("ad_fl_fail", "1101", "");
                                // Resets the ad much like close, but leaves hasBottomFloaterAd set
                                // and any running timer untouched.
                                mContainerView.setVisibility(GONE);
                                mSavedCount = 0;
                                mAdvInfo = null;
                                mLoaded = false;
                                return false;
                            }
                        }).fetch();
            }
        }
    }

    /**
     * show事件
     */
    private void show() {
        updateLayout();
    }

    /**
     * Each call recomputes the size from the current container, so it can be called again to
     * re-fit the strip; the timer starts only if none is running.
     */
    public void updateLayout() {
        AdLog.verbose(TAG, "PluginBottomFloaterAd-- begin");
        // 确保当前一定存在AD的显示实例
        if (mPlayerAdControl == null || mContainerView == null) {
            return;
        }

        // If any condition fails, the strip is hidden and the countdown paused, keeping
        // mSavedCount for a later show.
        if (mMediaPlayerDelegate == null || !isHasBottomFloaterAd() || !mLoaded) {
            mContainerView.setVisibility(GONE);
            pauseTimer();
            return;
        }
        //config params
        RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) bottomfloaterLayout.getLayoutParams();
        int containerWidth = mPlayerAdControl.getContainerWidth();
        int containerHeight = mPlayerAdControl.getContainerHeight();
        params.width = containerWidth;
        // Height keeps a 1280 by 288 shape; a 1920-wide container gives 1920 * 288 / 1280 = 432.
        // The multiply comes before the integer divide.
        params.height = containerWidth * 288 / 1280;

        AdLog.debug(TAG, "updateLayout: fullScreen = " + mMediaPlayerDelegate.isFullScreen()
                + ", containerWidth = " + containerWidth
                + ", containerHeight = " + containerHeight
                + ", params.height = " + params.height);

        //show and starttimer
        bottomfloaterLayout.setLayoutParams(params);
        bottomfloaterLayout.requestLayout();
        mContainerView.setVisibility(VISIBLE);

        AdLog.verbose(TAG, "PluginBottomFloaterAd-- end");

        if (!mExposed) {
            mExposed = true;
            DisposeStatsUtils.disposeSus(getContext(), mAdvInfo,
                    mPlayerAdControl.getVideoUrlInfo().trackInfo);
        }

        // A zero count, left by close, release or a failed image, means no timer is started.
        if (mSavedCount > 0) {
            startTimer();
        }
    }

    /**
     * 播放完之后关闭：Ad 隐藏
     */
    public void close() {
        AdLog.debug(TAG, "PluginBottomFloaterAd ---> close()");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mContainerView != null) {
            mContainerView.setVisibility(GONE);
        }
        mSavedCount = 0;
        mAdvInfo = null;
        mLoadError = false;
        mLoaded = false;
    }

    /**
     * Full reset for a new video: flags, countdown, timer, ad, playTime and handler all return to
     * their starting values.
     */
    public void release() {
        AdLog.debug(TAG, "PluginBottomFloaterAd ---> release()");
        mLoadError = false;
        mLoaded = false;
        mExposed = false;
        if (mContainerView != null) {
            mContainerView.setVisibility(GONE);
        }
        mSavedCount = 0;
        hasBottomFloaterAd = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mAdvInfo = null;
        playTime = 0;
        mHandler = null;
    }

    public void pauseTimer() {
        if (mTimer != null) {
            AdLog.debug(TAG, "PluginBottomFloaterAd ---> pauseTimer");
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Starts only when seconds remain, the ad has loaded, no timer exists and the manager is not
     * paused; 5 saved seconds give a 5000 ms timer.
     */
    public void startTimer() {
        if (mSavedCount > 0 && mLoaded && mTimer == null) {
            // 广告是暂停状态时，广告倒计时暂停
            if (!mPlayerAdControl.paused) {
                AdLog.debug(TAG, "PluginBottomFloaterAd ---> startTimer");
                mTimer = new FloaterCountDownTimer(mSavedCount * 1000);
                mTimer.start();
            }
        }
    }

    private class FloaterCountDownTimer extends CountDownTimer {

        public FloaterCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
            // The cast applies before the divide, so 5000 ms sets the count to 5.
            mSavedCount = (int) millisInFuture / 1000;
        }

        @Override
        public void onFinish() {
            // The Handler binds to the looper of the thread running onFinish, and close runs
            // through it there.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            //必须在main线程中
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to whole seconds: 4600 ms left gives 5 and 4400 ms gives 4. A count of 0 is
            // ignored, so the ticks never lower mSavedCount below 1; close sets 0 at the end.
            int count = Math.round(((float) millisUntilFinished) / 1000.0f);
            if (mSavedCount != count) {
                if (count > 0) {
                    mSavedCount = count;
                    AdLog.debug(TAG, "预告片下压浮层广告倒计时 count：" + mSavedCount);
                }
            }
        }
    }

    /**
     * Restores the playTime saved by onLoadingListener, then clears the snapshot so a second call
     * sets playTime to 0.
     */
    public void setRetryTime() {
        AdLog.debug(TAG, "setRetryTime ----> mPlayTimeTemp :" + mPlayTimeTemp);
        playTime = mPlayTimeTemp;
        mPlayTimeTemp = 0;
        AdLog.debug(TAG, "setRetryTime ----> playTime :" + playTime);
    }

    public boolean isHasBottomFloaterAd() {
        return hasBottomFloaterAd;
    }

    /**
     * Clears only the flag; the views, timer and loaded ad stay as they are.
     */
    public void resetHasBottomFloaterAd() {
        hasBottomFloaterAd = false;
    }
}
