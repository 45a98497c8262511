/*
 * Shows a scene-based custom ad, either a cached image or a cached local HTML page, over the
 * player while playback is inside scene time windows. initCustomData asks PluginCustomAdTool for
 * the video's ad list and its scene points. The scene points are shifted by the lengths of earlier
 * press-flow ads and split into custom points, kept here, and mid points, handed to
 * PlayerAdManager. Each position tick runs onPositionUpdate, which finds the current window,
 * matches an ad for it once, shows it when it is loaded, and closes it when playback leaves the
 * window. The methods share mCurrentRequestedPoint, mCurrentShowPoint, mDuringShow, mLoaded,
 * mAdvInfo and a per-point failure count, and release resets most of them between videos.
 */
package com.lorravio.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorravio.base.model.ad.ScenePointInfo;
import com.lorravio.base.model.ad.SceneStyleInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.track.DisposeStatsUtils;
import com.lorravio.util.DetailMessage;
import com.lorravio.lorravio.IGetAdCallback;
import com.youku.pad.R;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.config.AdConfigCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginCustomAd extends PluginOverlay implements DetailMessage {

    private static final String TAG = "PluginCustomAd";
    /**
     * Inflated lazily by init() when the first ad is matched, so it is null until then; isShowing,
     * hide, unHide and updateLayout all check for null.
     */
    View containerView;
    /**
     * Last position handled by onPositionUpdate; a tick with the same value is ignored.
     */
    int lastPosition;
    LayoutInflater mLayoutInflater;
    /**
     * Created in initCustomData and used later by onAdvInfoSuccess to find the cached local file
     * for a matched ad.
     */
    PluginCustomAdTool tool;

    private RelativeLayout mRelativeLayout;
    private WebView mWebView;
    private ImageView mAdImage;
    private ImageView mClickImage;

    /**
     * Ad matched for the current point. It is cleared at the start of each match, by close, by
     * release and when an image fails to load.
     */
    private AdvInfo mAdvInfo;

    /**
     * Set by needToShowAdv once the position is inside a window and an ad is matched; cleared by
     * close and release.
     */
    private boolean mDuringShow = false;
    /**
     * Makes the exposure stat in updateShow fire at most once per shown ad until close, release or
     * a new match resets it.
     */
    private boolean mExposed = false;
    /**
     * Set when the WebView reports an error or a page title contains "error"; onPageFinished reads
     * it to decide between showing and failing.
     */
    private boolean mLoadError = false;
    // 图片或hmtl是否加载完成可以显示了
    private boolean mLoaded = false;

    /**
     * Custom (type 1) scene points with shifted KFTS start and end times; while it is null,
     * onPositionUpdate does nothing.
     */
    private ArrayList<SceneStyleInfo> mCustomStyleInfoList;

    private PlayerAdManager mPlayerAdControl;
    private VideoAdvInfo mVideoAdvInfo;
    /**
     * Makes transToPointInfoList apply the press-flow shift only once per video, until release
     * clears it.
     */
    private boolean mIsShifted = false;
    // 当前已申请广告的点
    private int mCurrentRequestedPoint = -1;
    // 当前已展示广告的点
    private int mCurrentShowPoint = -1;

    /**
     * Point index to failure count, wrapped with Collections.synchronizedMap; once a count reaches
     * APPLY_MAX_FAILED_TIMES, needToGetAdv never requests that point again.
     */
    private Map<Integer, Integer> mApplyFailTimesMap;
    private static final int APPLY_MAX_FAILED_TIMES = 2;

    // 提前申请广告时间
    private int mAheadReqTime = 5;

    @Override
    public void onCompletionListener() {
        // Completion releases the point list and state, so nothing more shows until initCustomData
        // runs again.
        release();
    }

    @Override
    public boolean onErrorListener(int arg1, int arg2) {
        return false;
    }

    public boolean onPlayerError(int arg1, int arg2) {
        // Releases state, then returns false like onErrorListener.
        release();
        return false;
    }

    @Override
    public void OnCurrentPositionChangeListener(int arg1) {
        // Every position tick drives the whole request, show and close cycle.
        onPositionUpdate(arg1);
    }

    @Override
    public void onLoadedListener() {

    }

    @Override
    public void onLoadingListener() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onVideoChange() {
        // Point list and failure counts belong to the previous video, so they are dropped here.
        release();
    }

    @Override
    public void onVideoInfoGetting() {
        // Only hides the view and keeps all state, so a later tick can show the same ad again
        // through unHide.
        hide();
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public boolean isShowing() {
        // False before init has inflated the view.
        return containerView != null && containerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onShowUi() {
        AdLog.debug("PluginCustomAd", "PluginCustomAd ----> onShowUi :");
    }


    public PluginCustomAd(Context context, IMediaPlayerDListener playerDelegate,
            PlayerAdManager control) {
        super(context, playerDelegate);
        // No views are inflated here; init waits until an ad is actually matched.
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mPlayerAdControl = control;
        mApplyFailTimesMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    }

    private void init() {
        // Inflated without a parent, then added to this overlay and hidden until updateShow makes
        // it visible.
        containerView = this.mLayoutInflater.inflate(R.layout.lorravio_yp_player_scenead_youku, null);
        this.addView(containerView);
        mRelativeLayout = (RelativeLayout) containerView.findViewById(R.id.yp_scenead_layout);
        mAdImage = (ImageView) containerView.findViewById(R.id.yp_scenead_img);
        mWebView = (WebView) containerView.findViewById(R.id.yp_scenead_webview);
        containerView.setVisibility(View.GONE);
    }

    /**
     * 修复因为WebView的系统Bug
     */
    private void fixSystemWebViewBug(WebView webView) {
        if (webView != null) {
            // Turns off password saving and, on API 17 and below, removes three JavaScript
            // interface names that older system WebViews register on their own.
            webView.getSettings().setSavePassword(false);
            if (Build.VERSION.SDK_INT <= 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }
    }

    /**
     * 初始化打点信息
     */
    public void initCustomData() {
        // Lead time is subtracted directly from the point start times, so it is in the same unit
        // as the player positions.
        mAheadReqTime = AdConfigCenter.getInstance().getCustomAdAdvanceRequestTime();
        if (mMediaPlayerDelegate != null
                && mPlayerAdControl.getVideoUrlInfo() != null) {
            AdRequestParams adRequestParams = mPlayerAdControl.getVideoUrlInfo().getAdRequestParams();
            // Requests go out only for a non-empty vid on a non-vertical video; otherwise no point
            // list arrives and the ad never shows.
            if (!TextUtils.isEmpty(adRequestParams.vid) &&
                    !mPlayerAdControl.getVideoUrlInfo().isVerticalVideo) {
                tool = new PluginCustomAdTool(adRequestParams, adRequestParams.vid,
                                              YoukuUtil.hasInternet());
                // The two requests are independent; the ad list lands in mVideoAdvInfo and the
                // points in mCustomStyleInfoList, and if the points arrive first, matching finds a
                // null ad list and only logs.
                tool.requestAdvInfo(new IGetAdCallback() {
                    @Override
                    public void onSuccess(Object arg, Boolean isLocal) {
                        handleVideoAdvInfo((VideoAdvInfo) arg, isLocal);
                    }

                    public void handleVideoAdvInfo(VideoAdvInfo videoAdvInfo, Boolean isLocal) {
                        // Attaches the request params to the ad info before storing it for later
                        // matching.
                        videoAdvInfo.setAdRequestParams(adRequestParams);
                        mVideoAdvInfo = videoAdvInfo;
                        AdUtUtils.reportVideoAdv("xad_node", videoAdvInfo,
                                adRequestParams.position);
                    }

                    @Override
                    public void onFailed(HttpRequestConfig arg) {
                        AdLog.debug(TAG, arg.toString());
                    }
                });

                tool.requestSceneInfo(new IGetAdCallback() {
                    @Override
                    public void onSuccess(Object arg, Boolean isLocal) {
                        handleScenePointInfo((ScenePointInfo) arg, isLocal);
                    }

                    public void handleScenePointInfo(ScenePointInfo scenePointInfo,
                            Boolean isLocal) {
                        // Storing the list is what turns on onPositionUpdate.
                        mCustomStyleInfoList = transToPointInfoList(scenePointInfo);
                    }

                    @Override
                    public void onFailed(HttpRequestConfig arg) {
                        AdLog.debug(TAG, "mPointInfo：" + arg);
                    }
                });
            }
        } else {
            AdLog.debug(TAG, "initDotData false !");
        }
    }

    /**
     * Returns the type 1 points and passes the others to PlayerAdManager as scene time points.
     * Example with one press-flow ad at STA 50 with AL 15 and a point KFTS [100, 110]: both 100
     * and 110 are greater than 50, so KFTS becomes [115, 125] and EXCURSION grows by 15.
     */
    private ArrayList<SceneStyleInfo> transToPointInfoList(ScenePointInfo scenePointInfo) {
        ArrayList<SceneStyleInfo> midPointInfo = new ArrayList<>(), customPointInfo = new
                ArrayList<>();
        // 偏移量只偏移一次
        if (scenePointInfo.ITEM != null && !mIsShifted) {
            mIsShifted = true;
            AdLog.debug("PluginCustomAd", "mPointInfo=ITEMSsize：" + scenePointInfo.ITEM.size());

            // 点位置信息向后偏移
            for (int i = 0; i < scenePointInfo.ITEM.size(); i++) {
                // 只处理有起止时间的点
                if (scenePointInfo.ITEM.get(i).KFTS.size() >= 2) {
                    if (mPlayerAdControl.pressFlowAdList != null) {
                        // The unshifted times are captured once, so every press-flow ad is
                        // compared with the original times rather than the already shifted ones.
                        // For a second ad at STA 112 and an original [100, 110], nothing moves.
                        int preAdMinShiftedTime = scenePointInfo.ITEM.get(i).KFTS.get(0);
                        int preAdMaxShiftedTime = scenePointInfo.ITEM.get(i).KFTS.get(1);

                        for (int j = 0; j < mPlayerAdControl.pressFlowAdList.size(); j++) {
                            // 中插广告播放的时刻小于自定义广告的开始时刻
                            if (preAdMinShiftedTime > mPlayerAdControl.pressFlowAdList
                                    .get(j).DOT.STA) {
                                scenePointInfo.ITEM.get(i).KFTS.set(0,
                                        scenePointInfo.ITEM.get(i).KFTS.get(0) +
                                                mPlayerAdControl.pressFlowAdList.get(j).AL);
                                scenePointInfo.ITEM.get(i).EXCURSION += mPlayerAdControl.pressFlowAdList
                                        .get(j).AL;

                            }
                            if (preAdMaxShiftedTime > mPlayerAdControl.pressFlowAdList
                                    .get(j).DOT.STA) {
                                scenePointInfo.ITEM.get(i).KFTS.set(1,
                                        scenePointInfo.ITEM.get(i).KFTS.get(1) +
                                                mPlayerAdControl.pressFlowAdList.get(j).AL);
                            }
                            AdLog.verbose("PluginCustomAd", "pointsInfo.ITEM.get(i).KFTS.get(0)==" +
                                                                    String.valueOf(scenePointInfo.ITEM
                                                                                           .get(i).KFTS.get
                                                                                           (0)));
                            AdLog.verbose("PluginCustomAd", "pointsInfo.ITEM.get(i).KFTS.get(1)==" +
                                                                    String.valueOf(scenePointInfo.ITEM
                                                                                           .get(i).KFTS.get
                                                                                           (1)));
                        }
                    }

                    // Type 1 points become custom ad windows; every other type goes to the
                    // mid-point list.
                    if (scenePointInfo.ITEM.get(i).type == 1) {
                        customPointInfo.add(scenePointInfo.ITEM.get(i));
                    } else {
                        midPointInfo.add(scenePointInfo.ITEM.get(i));
                    }
                }
            }
        }
        if (mPlayerAdControl != null) {
            mPlayerAdControl.setSceneTimePoints(midPointInfo);
        }
        return customPointInfo;
    }

    /**
     * Returns early with no player delegate, no point list, a looping player, or the same position
     * as the last tick.
     */
    public void onPositionUpdate(int msec) {
        if (mMediaPlayerDelegate != null) {
            if (mCustomStyleInfoList != null) {
                if (!mMediaPlayerDelegate.isLooping() && lastPosition != msec) {
                    lastPosition = msec;

                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }

        // 是否在去广告请求时间区间（需要需要兼容多个区间）
        int adRequestInterval = isInAdRequestInterval(msec);
        if (adRequestInterval >= 0) {
            // Only the sign of the result is used: zero or more means this window still needs an
            // ad matched.
            int adRequestAt = needToGetAdv(adRequestInterval, msec);
            if (adRequestAt >= 0) {
                getCurrentAdvInfo(adRequestInterval);
            }
        }
        // Outside every window the requested point is reset, so coming back into a window matches
        // an ad for it again.
        if (adRequestInterval == -1) {
            mCurrentRequestedPoint = -1;
        }
        // 当前时刻电影媒体是否需要展示广告
        if (adRequestInterval >= 0 && needToShowAdv(adRequestInterval, msec)) {
            // The first shown tick of a point goes through updateLayout, which sets the size and
            // exposure. Until the ad has loaded, mCurrentShowPoint stays behind and each tick
            // tries again. After that, ticks only unhide the view, and only while no press-flow ad
            // is showing.
            if (mCurrentShowPoint != mCurrentRequestedPoint) {
                updateLayout();
            } else {
                if (!mPlayerAdControl.isPressFlowShowing()) {
                    unHide();
                }
            }
        } else {
            // 当前视频不满足点的需求，则判断如果正在展示则进行下线操作
            if (mDuringShow) {
                // Both points are reset before close, so re-entering any window starts a fresh
                // match.
                if (mCurrentShowPoint != -1) {
                    mCurrentShowPoint = -1;
                }

                if (mCurrentRequestedPoint != -1) {
                    mCurrentRequestedPoint = -1;
                }
                close();
            }
        }

    }

    /**
     * 是否在广告去请求时间区间
     */
    private int isInAdRequestInterval(int position) {
        // Example with a lead time of 5 and KFTS [100, 110]: positions 95 to 110 return this
        // index, 94 and 111 do not.
        int i;
        for (i = 0; i < mCustomStyleInfoList.size(); i++) {
            // 是否在去广告请求时间区间
            if (position >= mCustomStyleInfoList.get(i).KFTS.get(0)
                    - mAheadReqTime && position <= mCustomStyleInfoList.get(i).KFTS
                    .get(1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when the point hit the failure limit or was already requested. Otherwise it
     * returns the point start while in the lead-in part (position 97 with start 100 gives 100) and
     * the position itself inside the window.
     */
    private int needToGetAdv(int index, int position) {
        // 申请失败次数达到上限则不再申请广告
        if (mApplyFailTimesMap != null && mApplyFailTimesMap.get(index) != null
                && mApplyFailTimesMap.get(index) >= APPLY_MAX_FAILED_TIMES) {
            return -1;

        } else if (mCurrentRequestedPoint != index
                && position >= mCustomStyleInfoList.get(index).KFTS.get(0)
                - mAheadReqTime &&
                position <= mCustomStyleInfoList.get(index).KFTS.get(1)) {
            if (position < mCustomStyleInfoList.get(index).KFTS.get(0)) {
                return mCustomStyleInfoList.get(index).KFTS.get(0);
            }
            return position;
        }

        return -1;
    }

    private boolean needToShowAdv(int index, int position) {
        boolean need = false;
        // The lead-in part of the range is excluded, so an ad matched early shows only once the
        // start is reached, and never without a matched ad.
        if (position >= mCustomStyleInfoList.get(index).KFTS.get(0)
                && position <= mCustomStyleInfoList.get(index).KFTS.get(1)
                && mAdvInfo != null) {
            need = true;
            if (!mDuringShow) {
                mDuringShow = true;
            }
        }
        return need;
    }

    /**
     * 更新广告View
     */
    public void updateLayout() {
        // Needs a matched, loaded ad and an inflated view; calls for an unloaded ad do nothing.
        if (mDuringShow && mLoaded && mPlayerAdControl != null && containerView != null) {
            // 中插广告播放时，自定义广告不显示
            if (mMediaPlayerDelegate != null &&
                    !mPlayerAdControl.isMidAdShowing() && !mMediaPlayerDelegate.isADShowing() &&
                    !mPlayerAdControl.isPressFlowShowing()) {
                updateShow();
            } else {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    private void updateShow() {
        if (mMediaPlayerDelegate != null && mRelativeLayout != null) {

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRelativeLayout
                    .getLayoutParams();
            // The style is looked up by the requested point, which onAdvInfoSuccess set when it
            // matched this ad.
            SceneStyleInfo styleInfo = mCustomStyleInfoList.get(mCurrentRequestedPoint);

            int bottomPoint, topPoint, rightPoint, leftPoint;
            int containerWidth = mPlayerAdControl.getContainerWidth();
            int containerHeight = mPlayerAdControl.getContainerHeight();
            AdLog.debug(TAG, "updateShow:  containerWidth = " + containerWidth
                    + ", containerHeight = " + containerHeight);


            // The style box is given in a space of initWidth by initHeight and scaled to the
            // container. With X 100, WIDTH 200, initWidth 1000 and a container 1920 wide, the
            // edges are 192 and 576. A negative WIDTH means the box runs left from X, so the edges
            // are swapped to keep the width positive.
            if (styleInfo.WIDTH < 0) {
                rightPoint = styleInfo.X * containerWidth / styleInfo.initWidth;
                leftPoint =
                        (styleInfo.X + styleInfo.WIDTH) * containerWidth / styleInfo.initWidth;
            } else {
                leftPoint = styleInfo.X * containerWidth / styleInfo.initWidth;
                rightPoint =
                        (styleInfo.X + styleInfo.WIDTH) * containerWidth / styleInfo.initWidth;
            }

            // Same scaling vertically, with a negative HEIGHT meaning the box runs up from Y.
            if (styleInfo.HEIGHT < 0) {
                bottomPoint = styleInfo.Y * containerHeight / styleInfo.initHeight;
                topPoint = (styleInfo.Y + styleInfo
                        .HEIGHT) * containerHeight / styleInfo.initHeight;
            } else {
                topPoint = styleInfo.Y * containerHeight / styleInfo.initHeight;
                bottomPoint =
                        (styleInfo.Y + styleInfo.HEIGHT) * containerHeight / styleInfo.initHeight;
            }

            AdLog.debug("PluginCustomAd", "leftPoint---> " + leftPoint);
            AdLog.debug("PluginCustomAd", "rightPoint---> " + rightPoint);
            AdLog.debug("PluginCustomAd", "topPoint---> " + topPoint);
            AdLog.debug("PluginCustomAd", "bottomPoint---> " + bottomPoint);
            marginLayoutParams.width = rightPoint - leftPoint;
            marginLayoutParams.height = bottomPoint - topPoint;
            // Only the left margin and a bottom margin measured up from the container's bottom
            // edge are set; the top margin stays 0.
            marginLayoutParams
                    .setMargins(leftPoint, 0, 0, containerHeight - bottomPoint);
            mRelativeLayout.setLayoutParams(marginLayoutParams);
            mRelativeLayout.requestLayout();

            // Recording the shown point sends later ticks for this point down the unHide branch
            // instead of relaying out.
            mCurrentShowPoint = mCurrentRequestedPoint;

            containerView.setVisibility(View.VISIBLE);

            // The corner ad is closed whenever the custom ad becomes visible.
            mPlayerAdControl.closeCornerAd();
            if (!mExposed) {
                mExposed = true;

                // Exposure goes to the online or offline stat depending on the network at that
                // moment.
                if (YoukuUtil.hasInternet()) {
                    DisposeStatsUtils.disposeCustomSus(getContext(), mAdvInfo, null);
                } else {
                    DisposeStatsUtils.disposeOfflineCustomSus(getContext(), mAdvInfo, false);
                }
            }
        }
    }

    /**
     * 当前打点申请广告
     */
    private void getCurrentAdvInfo(int pointIndex) {
        //显示新的广告，隐藏旧的wb
        close();
        mLoaded = false;
        mExposed = false;
        onAdvInfoSuccess(pointIndex, mVideoAdvInfo);
    }

    private void onAdvInfoSuccess(int index, VideoAdvInfo videoAdvInfo) {
        AdLog.debug(TAG, "Custom ad onAdvInfoCallbackSuccess !");

        // The point is marked requested even if no ad matches, so this window is not tried again
        // until playback leaves every window.
        mCurrentRequestedPoint = index;
        mAdvInfo = null;

        if (videoAdvInfo != null && videoAdvInfo.VAL != null
                && videoAdvInfo.VAL.size() > 0) {

            AdUtUtils.reportVideoAdv("adv_custom_success", videoAdvInfo, 24);

            List<String> itemList;
            for (int i = 0; i < videoAdvInfo.VAL.size(); i++) {
                // Each entry's SC is wrapped as a one-item list, so the inner loop runs once per
                // entry. The loop never breaks, so when several entries contain the point's first
                // CSCENE, the last one wins.
                itemList = Collections.singletonList(videoAdvInfo.VAL.get(i).SC);
                for (int j = 0; j < itemList.size(); j++) {

                    // 广告场景与当前点的场景匹配
                    if (itemList.get(j) != null && itemList
                            .get(j).contains(mCustomStyleInfoList.get(index).CSCENE.get(0))) {
                        AdLog.debug(TAG, "customStyleInfoList :" + i + "==" + mCustomStyleInfoList
                                .get(index)
                                .CSCENE
                                .get(0));
                        mAdvInfo = videoAdvInfo.VAL.get(i);
                    }
                }
            }

            if (mAdvInfo != null) {
                if (containerView == null) {
                    init();
                }
                // Matching alone does not display anything: the ad loads only when a cached local
                // file exists for its resource, and with none, mLoaded stays false and
                // updateLayout never shows it.
                String urlLocal = tool
                        .getCachedString(mAdvInfo.RS, mAdvInfo.RST);

                AdLog.debug(TAG, "urlLocal ==" + urlLocal);

                if (!TextUtils.isEmpty(urlLocal)) {
                    mAdvInfo.POSITION = videoAdvInfo.P;
                    if (!TextUtils.isEmpty(mAdvInfo.RS)) {
                        // A zip resource is opened as a local page through a file URL, an img
                        // resource through the image loader, and any other type loads nothing.
                        if (mAdvInfo.RST.contains("zip")) {
                            loadHtml("file://" + urlLocal,
                                     mAdvInfo.IE);
                        } else if (mAdvInfo.RST.contains("img")) {
                            loadImg(urlLocal, mAdvInfo.IE);
                        }
                    }
                }
            } else {
                AdLog.debug(TAG, "Custom ad VAL is empty!!");
            }
        } else {
            AdLog.debug(TAG, "Custom mAdvInfo VAL is empty!!");
        }
    }

    private void loadHtml(String url, final String ie) {

        // This plain chrome client is replaced further down by one that watches page titles.
        mWebView.setWebChromeClient(new WebChromeClient());
        if (Build.VERSION.SDK_INT < 17) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        fixSystemWebViewBug(mWebView);
        if (mWebView.getSettings() != null) {
            try {
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setSupportZoom(true);
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                // Transparent background, with the drawable mutated first so the alpha change
                // stays on this WebView's own copy.
                mWebView.setBackgroundColor(0);
                mWebView.getBackground().mutate().setAlpha(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Start and end times are per client, and a new client is set on every load, so each page
        // gets its own load duration.
        mWebView.setWebViewClient(new WebViewClient() {
            private long endTime;
            private long startTime;

            @Override
            public void onPageFinished(WebView view, String url) {
                endTime = SystemClock.elapsedRealtime();
                AdLog.verbose(TAG, "onPageFinished:loadError==" + mLoadError);
                // A page with no recorded error marks the ad as loaded, swaps the WebView in for
                // the image and reports the load time.
                if (!mLoadError) {
                    mWebView.setEnabled(true);
                    mLoaded = true;
                    mWebView.setVisibility(android.view.View.VISIBLE);
                    mAdImage.setVisibility(android.view.View.INVISIBLE);

                    // 上报时长
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("ie", mAdvInfo.IE);
                        params.put("local", "1");
                        AdUtAnalytics.getInstance()
                                .sendUtSimple("adv_webview_load",
                                              String.valueOf(24),
                                              Long.toString(endTime - startTime));
                    } catch (Exception e) {
                        AdLog.error(TAG, "AdUtUtil" + e);
                    }

                } else {
                    // A failed page counts toward the point's failure limit and closes the ad.
                    mLoaded = false;
                    recordApplyFail();
                    close();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                startTime = SystemClock.elapsedRealtime();
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(21)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                    WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only main-frame HTTP errors are reported and logged; this callback leaves
                // mLoadError as it is.
                if (request.isForMainFrame()) {
                    AdUtUtils.reportVideoError(mVideoAdvInfo, mAdvInfo,
                                               "adv_custom_fail",
                                               24,
                                               "7005",
                                               String.valueOf(errorResponse.getStatusCode()));
                    AdLog.error(TAG, "onReceivedHttpError" + errorResponse.getStatusCode());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the failure so the onPageFinished call that follows treats the page as
                // failed.
                mLoadError = true;
                mLoaded = false;
                AdUtUtils.reportVideoError(mVideoAdvInfo, mAdvInfo,
                                           "adv_custom_fail",
                                           24,
                                           "7005",
                                           String.valueOf(errorCode));
                AdLog.verbose(TAG, "onReceivedError:loadError==" + mLoadError);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                // A page title that contains "error" in any letter case is also treated as a
                // failed load.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    mLoadError = true;
                    AdLog.verbose(TAG, "setWebChromeClient:loadError==" + mLoadError);
                }

            }
        });

        mWebView.loadUrl(url);
    }

    private void loadImg(String imgUrl, final String ie) {
        if (mMediaPlayerDelegate != null) {
            // Nothing loads when the match was cleared or the ad has no resource.
            if (mAdvInfo == null || mAdvInfo.RS == null) {
                return;
            }
            SystemClock.elapsedRealtime();
            Phenix.instance().load(imgUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Only a non-null drawable marks the ad as loaded; the image view is shown and
                    // the WebView hidden.
                    if (event != null) {
                        if (event.getDrawable() != null) {
                            mAdImage.setImageDrawable(event.getDrawable());
                            mLoaded = true;
                            mWebView.setVisibility(android.view.View.INVISIBLE);
                            mAdImage.setVisibility(android.view.View.VISIBLE);
                        }
                    }
                    return false;

                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    // 上报图片加载失败
                    AdUtUtils.reportVideoError(mVideoAdvInfo, mAdvInfo,
                                               "adv_custom_fail",
                                               24,
                                               "7005",
                                               String.valueOf(event.getResultCode()));
                    // A failed image counts toward the point's failure limit, hides the view and
                    // drops the match, so needToShowAdv fails for the rest of this window.
                    recordApplyFail();
                    containerView.setVisibility(View.GONE);
                    mAdvInfo = null;
                    return false;
                }
            }).fetch();

        }

    }


    private void recordApplyFail() {
        // Counts go 1, then 2; at APPLY_MAX_FAILED_TIMES needToGetAdv stops asking for that point.
        // Nothing is counted while no point is requested.
        if (mApplyFailTimesMap != null && mCurrentRequestedPoint >= 0) {
            Integer failTimes = mApplyFailTimesMap.get(mCurrentRequestedPoint);
            mApplyFailTimesMap.put(mCurrentRequestedPoint, failTimes == null ? 1 : failTimes + 1);
        }
    }

    public boolean isOpen() {
        // True from the first shown tick of a window until close or release.
        return mDuringShow;
    }

    /**
     * Joins items with "|" and cuts off the trailing separator, so [a, b] gives "a|b". A null or
     * empty list gives an empty string.
     */
    public String listToString(List<?> list) {
        String sting = "";
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append("|");
            }
            sting = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return sting;
    }

    private void unHide() {
        AdLog.debug(TAG, "---> unHide");
        if (containerView != null) {
            // Only a GONE view is made visible again; an INVISIBLE one is left as it is.
            if (containerView.getVisibility() == View.GONE) {
                containerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * hide custom ad but not remove
     */
    public void hide() {
        AdLog.debug(TAG, "---> hide");
        if (containerView != null) {
            // Hides without touching any state.
            if (containerView.getVisibility() == View.VISIBLE) {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * close custom ad
     */
    public void close() {
        // Acts only while an ad is showing. It clears the match and flags but keeps the requested
        // point, the failure counts and mLoaded.
        if (mDuringShow) {
            AdLog.debug(TAG, "---> close()");
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
            mAdvInfo = null;
            mExposed = false;
            mLoadError = false;
            mDuringShow = false;
        }
    }

    public void release() {
        AdLog.debug(TAG, "---> release()");

        // Clearing mIsShifted lets the next scene list be shifted again.
        mDuringShow = false;
        mLoadError = false;
        mExposed = false;
        mIsShifted = false;

        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }

        // Without a point list, onPositionUpdate stops until initCustomData supplies a new one.
        mCustomStyleInfoList = null;
        mAdvInfo = null;
        // Failure counts are dropped and a new synchronized map is put in place, so points of the
        // next video start at zero.
        if (mApplyFailTimesMap != null) {
            mApplyFailTimesMap.clear();
            mApplyFailTimesMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
        }
    }
}
