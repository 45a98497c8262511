/*
 * Shows a time-triggered overlay ad on top of video playback. The player feeds playback positions
 * into onPositionUpdate. That method matches them against the per-segment intervals given to
 * setTimePoints, requests an ad through AdManager a little before a segment starts, and shows the
 * returned image or HTML creative while the position is inside the computed display window. An
 * initial request from initSceneAdData, sent with index -1, must succeed first, because only a
 * success sets mInitResult, and getSceneAdvUrl requires it for every segment request. Several
 * shared flags gate what is shown, and close and release reset the show state.
 */
package com.lorravio.view.widget;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.lorravio.view.PluginOverlay;
import com.lorravio.view.scene.ISceneAdPop;
import com.lorravio.view.scene.SceneAdPopWebView;
import com.lorravio.lorravio.IGetAdCallback;
import com.zalmefen.util.AdRequestThrottle;
import com.youku.pad.R;
import com.youku.phone.phenix.PhenixUtil;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.lorravio.config.AdConfigCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginSceneAd extends PluginOverlay implements DetailMessage {
    private static final String TAG = "PluginSceneAd";
    /**
     * A segment is no longer requested once its failure count in mApplyFailTimesMap reaches this
     * value, so each segment gets at most two failed attempts before a success clears its count.
     */
    private static final int APPLY_MAX_FAILED_TIMES = 2;

    /**
     * Inflated lazily by init on the first usable ad response, so it stays null until then, and
     * every user checks for null.
     */
    private View mContainerView;
    private RelativeLayout mSceneLayout;
    private ImageView mAdImage;
    private ImageView mClickImage;
    private RelativeLayout mCloseLayout;
    private WebView mWebView;

    /**
     * The ad currently scheduled or shown; needToShowAdv and show both require it to be non-null.
     * It is cleared by close, release and an image load failure.
     */
    private AdvInfo mAdvInfo;
    /**
     * Layout style of the current ad, taken from its LOT field. updateShow scales its X, Y, WIDTH
     * and HEIGHT from the initWidth and initHeight reference size to the real container size.
     */
    private SceneStyleInfo mCurrentStyleInfo;
    /**
     * Segments of the video, each with a KFTS pair giving the start and end position of its
     * request interval. Set to null by release, which stops onPositionUpdate from doing anything
     * until setTimePoints is called again.
     */
    private ArrayList<SceneStyleInfo> mSceneStyleInfoList;
    private String mReqId;

    private PlayerAdManager mPlayerAdControl;
    /**
     * Failure counts keyed by segment index, raised by onAdvInfoCallbackFailed and cleared for a
     * segment on success.
     */
    private Map<Integer, Integer> mApplyFailTimesMap;
    LayoutInflater mLayoutInflater;


    /**
     * Set when the player cannot show the ad. It is kept separate from mIsHide, and show() refuses
     * to display while either one is true.
     */
    private boolean mIsHideByPlayer = false;
    private boolean mIsHide = false;
    private boolean mDuringShow = false;
    /**
     * Guards against overlapping segment requests. It is set before a request with a non-negative
     * index and cleared by the success and failure handlers.
     */
    private boolean mIsGettingAdv = false;
    private ISceneAdPop mSceneAdPop;
    /**
     * Display window in playback positions. A value of -1 means no window is active, which close
     * and release restore.
     */
    private int mStartTime = -1;
    private int mEndTime = -1;
    private int mCurrentRequestedPoint = -1;
    private int mCurrentShowPoint = -1;
    /**
     * Overwritten from AdConfigCenter in initSceneAdData. A request may start this many position
     * units before a segment's first KFTS value.
     */
    private int mAheadReqTime = 5;//请求模板广告提前时间
    private boolean mLoadError = false;
    private boolean mEnabled = true;
    private boolean mHasInit = false;
    private boolean mInitResult = false;
    /**
     * Decides whether the close button is laid out and made visible; it is set from
     * AdUtils.canCloseFlow for each response.
     */
    private boolean mCanCancel = false;
    /**
     * Makes the exposure report in updateShow fire once per shown ad; close and release reset it.
     */
    private boolean mExposed = false;
    /**
     * Sent as the closed request parameter. Its only assignment besides the initial 0 is 1 in the
     * close-button handler, so after a user close every later request carries 1.
     */
    private int mClosed = 0;
    /**
     * While true, show() displays nothing. release sets it and initSceneAdData clears it.
     */
    private boolean mIsRelease = false;

    /**
     * Stores the ad manager and a synchronized per-segment failure map. The view hierarchy is not
     * built here; init does that on the first usable response.
     */
    public PluginSceneAd(Context context, IMediaPlayerDListener mediaPlayerDelegate, PlayerAdManager playerAdControl) {
        super(context, mediaPlayerDelegate);
        mLayoutInflater = LayoutInflater.from(context);
        mPlayerAdControl = playerAdControl;
        mApplyFailTimesMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    }

    /**
     * Inflates the overlay layout, wires the click and close handlers, and leaves the container
     * GONE, so showing it is left to updateShow. It returns false without adding anything if
     * inflation throws, and the caller then reports the failure and drops the response.
     */
    private boolean init() {
        try {
            mContainerView = mLayoutInflater.inflate(R.layout.lorravio_yp_player_scenead_youku, null);
        } catch (Throwable e) {
            AdLog.error(TAG, "init:exception = " + e);
            return false;
        }

        addView(mContainerView);

        mSceneLayout = (RelativeLayout) mContainerView.findViewById(R.id.yp_scenead_layout);
        mAdImage = (ImageView) mContainerView.findViewById(R.id.yp_scenead_img);
        mWebView = (WebView) mContainerView.findViewById(R.id.yp_scenead_webview);
        mClickImage = (ImageView) mContainerView.findViewById(R.id.yp_scenead_click_img);
        mCloseLayout = (RelativeLayout) mContainerView.findViewById(R.id.yp_scenead_close_layout);

        mClickImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the ad only in fullscreen and only when the ad has a non-empty CU
                // value.
                if (mAdvInfo != null && !TextUtils.isEmpty(mAdvInfo.CU) && mMediaPlayerDelegate.isFullScreen()) {
                    doClickAdImageView();
                }
            }
        });

        mCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is recorded before close() clears mAdvInfo, and the close report is
                // sent with the ad that is still set.
                mClosed = 1;
                DisposeStatsUtils.disposeCloseImp(mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
                close();
            }
        });

        mContainerView.setVisibility(View.GONE);

        return true;
    }

    /**
     * 该方法实际works
     * 不要删除该方法
     */
    private void fixSystemWebViewBug(WebView webview) {

        // Turns off password saving for the given web view. On API 17 and below it also removes
        // three JavaScript interfaces by name. A null argument does nothing.
        if (webview != null) {
            // 关闭密码保存提醒功能
            webview.getSettings().setSavePassword(false);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
            }
        }
    }

    @Override
    public void onLoadingListener() {

    }

    @Override
    public void onLoadedListener() {

    }

    @Override
    public void onCompletionListener() {
        // Playback completion tears down all scene-ad state, the same as a player error or a video
        // change.
        release();
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        return false;
    }

    public boolean onPlayerError(int what, int extra) {
        release();
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void OnCurrentPositionChangeListener(int currentTime) {
        onPositionUpdate(currentTime);
    }

    @Override
    public void onVideoChange() {
        // 切换视频的对外方法,需要主动调用下release方法
        release();
    }

    @Override
    public void onVideoInfoGetting() {
        // Uses the explicit hide flag, so the ad stays hidden until unHide is called, even when
        // positions keep arriving.
        hide();
    }

    @Override
    public boolean isShowing() {
        // Counts as showing only when the container has been inflated and is VISIBLE. A
        // shown-but-hidden ad therefore reads as not showing, which lets show() lay it out again.
        return (mContainerView != null && mContainerView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void onShowUi() {

    }

    public void initSceneAdData(int position) {
        // Refreshes the lead time, clears the release flag, and sends the index -1 initial request
        // at the given position. Segment requests stay blocked until that request succeeds and
        // sets mInitResult.
        mAheadReqTime = AdConfigCenter.getInstance().getPressAdvanceRequestTime();

        if (mMediaPlayerDelegate != null && mPlayerAdControl.getVideoUrlInfo() != null) {
            mIsRelease = false;
            getSceneAdvUrl(-1, position);
        } else {
            AdLog.debug(TAG, "initSceneAdData false !");
        }
    }

    public void setTimePoints(ArrayList<SceneStyleInfo> sceneStyleInfoList) {
        mSceneStyleInfoList = sceneStyleInfoList;
    }

    /**
     * Last position handled, so repeated reports of the same value are skipped.
     */
    int lastPosition;

    // mCurrentShowPoint and mCurrentRequestedPoint hold indexes into mSceneStyleInfoList
    public void onPositionUpdate(int position) {
        // Runs on every position change that is not a repeat, while not looping and with segments
        // set. It may request an ad for the matching segment, resets the show and request indexes
        // when the position is outside every interval so that re-entering a segment requests
        // again, and then either shows the ad or closes a running one.
        if (null != mMediaPlayerDelegate && mSceneStyleInfoList != null && !mMediaPlayerDelegate.isLooping()
                && lastPosition != position) {
            lastPosition = position;
            int num = isInAdRequestInterval(position);
            if (num >= 0) {
                int canRequestAdv = needToGetAdv(num, position);
                if (canRequestAdv >= 0) {
                    getSceneAdvUrl(num, canRequestAdv);
                }
            }

            if (num == -1) {
                if (mCurrentShowPoint != -1) {
                    mCurrentShowPoint = -1;
                }

                if (mCurrentRequestedPoint != -1) {
                    mCurrentRequestedPoint = -1;
                }
            }

            if (needToShowAdv(position)) {
                show();
            } else {
                if (mDuringShow) {
                    close();
                }
            }
        }
    }

    /**
     * 返回请求区间包含position的段落下标, 没有则返回-1
     */
    private int isInAdRequestInterval(int position) {
        // Scans the segments in order and returns the first one whose widened interval contains
        // the position. Example: with KFTS [100, 130] and a lead time of 5, any position from 95
        // to 130 returns that index.
        int num = -1;
        if (mSceneStyleInfoList != null) {
            for (int i = 0; i < mSceneStyleInfoList.size(); i++) {
                if (position >= mSceneStyleInfoList.get(i).KFTS.get(0) - mAheadReqTime && position <= mSceneStyleInfoList.get(i).KFTS.get(1)) {
                    num = i;
                    break;
                }
            }
        }
        return num;
    }

    /**
     * 返回需要请求广告的时间点, 不需要请求时返回-1
     */
    private int needToGetAdv(int num, int position) {
        int canRequestAdv = -1;

        // With no network this returns -1 at once, so no request is made.
        if (!YoukuUtil.hasInternet()) { //判断没有网络时，不请求新的动画贴片广告
            return canRequestAdv;
        }

        // 同一段落请求失败次数达到上限后不再请求
        if (mApplyFailTimesMap != null && mApplyFailTimesMap.get(num) != null && (mApplyFailTimesMap.get(num) >= APPLY_MAX_FAILED_TIMES)) {
            return canRequestAdv;
        }

        // Only a segment other than the last requested one is eligible. A position in the lead-in
        // part is raised to the segment start. Example: with KFTS [100, 130] and lead 5, position
        // 97 gives 100 and position 110 gives 110.
        if (mCurrentRequestedPoint != num && position >= mSceneStyleInfoList.get(num).KFTS.get(0) - mAheadReqTime && position <= mSceneStyleInfoList.get(num).KFTS.get(1)) {
            // 特殊情况，position小于段落开始的位置
            if (position < mSceneStyleInfoList.get(num).KFTS.get(0)) {
                canRequestAdv = mSceneStyleInfoList.get(num).KFTS.get(0);
            } else {
                canRequestAdv = position;
            }
        }

        return canRequestAdv;
    }

    private boolean needToShowAdv(int position) {
        // A true result also marks mDuringShow, which show() requires and close() checks. After
        // close, the -1 window makes this false until a new response sets times.
        if (position >= mStartTime && position <= mEndTime && mAdvInfo != null) {
            if (!mDuringShow) {
                mDuringShow = true;
            }
            return true;
        }
        return false;
    }

    private void show() {
        // Re-checks the player's canShowSceneAd on each call. This clears a player hide once the
        // player allows the ad again, or sets it when the player forbids it.
        if (mIsHideByPlayer) {
            AdLog.debug(TAG, "mediaPlayerDelegate.canShowSceneAd() ---> " + mMediaPlayerDelegate.canShowSceneAd());
            if (mMediaPlayerDelegate.canShowSceneAd()) {
                mIsHideByPlayer = false;
            }
        } else {
            if (!mMediaPlayerDelegate.canShowSceneAd()) {
                mIsHideByPlayer = true;
            }
        }
        // 视频信息获取失败、内容贴 正在请求or正在出, 动画贴片正在显示时不显示
        if (!mIsHideByPlayer && !mIsHide && mDuringShow && !mIsRelease && !isShowing()
                && ((mPlayerAdControl != null && mPlayerAdControl.isAdvShowFinished())) && mPlayerAdControl != null
                && !mPlayerAdControl.isImageAdShowing()
                && mAdvInfo != null) {
            // Display also needs the main ads to have finished, no image ad showing, the ad not
            // hidden or released, and the ad not already visible.
            updateLayout();

            if (mMediaPlayerDelegate.isFudaiShowing()) {
                mMediaPlayerDelegate.pauseFudaiView();
            }
            // Code 23 is the same position value this class puts on its ad requests.
            mPlayerAdControl.updatePlugin(23);
        }
    }

    public void updateLayout() {
        // While a web view or the press flow is shown, the layout is left untouched and nothing is
        // displayed.
        if (mPlayerAdControl.isWebViewShown() || mPlayerAdControl.isPressFlowShowing()) {
            return;
        }

        if (mDuringShow && mContainerView != null) {
            // Outside fullscreen an open click popup is dismissed. A mid ad or another ad also
            // dismisses it and keeps the overlay hidden.
            if (!mMediaPlayerDelegate.isFullScreen()) {
                if (mSceneAdPop != null) {
                    mSceneAdPop.dismissAndReplay();
                }
            }
            if (mPlayerAdControl.isMidAdShowing() || mMediaPlayerDelegate.isADShowing()) {
                if (mSceneAdPop != null) {
                    mSceneAdPop.dismissAndReplay();
                }
                mContainerView.setVisibility(View.GONE);
            } else {
                updateShow();
            }
        }
    }

    private void updateShow() {
        // Laid out only while no click popup is showing.
        if ((mSceneAdPop == null || !mSceneAdPop.isPopShowing()) && mMediaPlayerDelegate != null && mSceneLayout != null) {
            int left = 0;
            int right = 0;
            int top = 0;
            int bottom = 0;
            int containerWidth = mPlayerAdControl.getContainerWidth();
            int containerHeight = mPlayerAdControl.getContainerHeight();

            AdLog.debug(TAG, "updateShow: mContainerView = " + mContainerView
                    + ", containerWidth = " + containerWidth + ", containerHeight = " + containerHeight);

            if (mSceneLayout != null) {
                ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) mSceneLayout.getLayoutParams();
                if (mCurrentStyleInfo != null) {
                    // 宽高为负数时, X和Y是右边和下边
                    if (mCurrentStyleInfo.WIDTH < 0) {
                        right = mCurrentStyleInfo.X * containerWidth / mCurrentStyleInfo.initWidth;
                        left = (mCurrentStyleInfo.X + mCurrentStyleInfo.WIDTH) * containerWidth / mCurrentStyleInfo.initWidth;
                    } else {
                        left = mCurrentStyleInfo.X * containerWidth / mCurrentStyleInfo.initWidth;
                        right = (mCurrentStyleInfo.X + mCurrentStyleInfo.WIDTH) * containerWidth / mCurrentStyleInfo.initWidth;
                    }
                    // Same rule vertically. Example: Y 100, HEIGHT 150, initHeight 720 and
                    // container height 1080 give top 150 and bottom 250*1080/720 = 375.
                    if (mCurrentStyleInfo.HEIGHT < 0) {
                        bottom = mCurrentStyleInfo.Y * containerHeight / mCurrentStyleInfo.initHeight;
                        top = (mCurrentStyleInfo.Y + mCurrentStyleInfo.HEIGHT) * containerHeight / mCurrentStyleInfo.initHeight;
                    } else {
                        top = mCurrentStyleInfo.Y * containerHeight / mCurrentStyleInfo.initHeight;
                        bottom = (mCurrentStyleInfo.Y + mCurrentStyleInfo.HEIGHT) * containerHeight / mCurrentStyleInfo.initHeight;
                    }
                } else {
                    left = (int) getResources().getDimension(R.dimen.yp_scenead_image_margin_left);//取出来已经是pix了
                    right = (int) getResources().getDimension(R.dimen.yp_scenead_image_margin_left) + (int) getResources()
                            .getDimension(R.dimen.yp_scenead_image_width);
                    top = containerHeight - (int) getResources().getDimension(R.dimen.yp_scenead_image_margin_bottom)
                            - (int) getResources().getDimension(R.dimen.yp_scenead_image_height);
                    bottom = containerHeight - (int) getResources().getDimension(R.dimen.yp_scenead_image_margin_bottom);
                    // Outside fullscreen the dimension-based box is scaled by the container aspect
                    // ratio, using integer division. Example: left 20 in a 1920x1080 container
                    // becomes 20*1920/1080 = 35.
                    if (!mMediaPlayerDelegate.isFullScreen()) {
                        left = left * containerWidth / containerHeight;
                        right = right * containerWidth / containerHeight;
                        top = top * containerWidth / containerHeight;
                        bottom = bottom * containerWidth / containerHeight;
                    }
                }
                rl.width = right - left;
                rl.height = bottom - top;

                MarginLayoutParams mlpSceneLayout = (MarginLayoutParams) mSceneLayout.getLayoutParams();
                // The box is placed by its left margin and its distance from the container bottom.
                // With the numbers above, the margins are 1620 on the left and 1080-375 = 705 at
                // the bottom.
                mlpSceneLayout.setMargins(left, 0, 0, containerHeight - bottom);
                mSceneLayout.setLayoutParams(mlpSceneLayout);
                mSceneLayout.requestLayout();

            }

            if (mCanCancel) {
                // Half the close-button width, so the button is centred on the box's top-right
                // corner: its left margin is right minus half, and its bottom margin is the
                // container height minus top minus half.
                int widthPx = mContext.getResources().getDimensionPixelSize(R.dimen.yp_cornerad_close_width) / 2;
                ViewGroup.MarginLayoutParams mlpCloseImage = (ViewGroup.MarginLayoutParams) mCloseLayout.getLayoutParams();
                mlpCloseImage.setMargins(right - widthPx, 0, 0, containerHeight - top - widthPx);
                mCloseLayout.setLayoutParams(mlpCloseImage);
                mCloseLayout.setVisibility(View.VISIBLE);
            } else {
                mCloseLayout.setVisibility(View.GONE);
            }

            // Records which segment is on screen, and sends the exposure report only once per ad.
            // The corner ad is closed before the overlay becomes visible.
            mCurrentShowPoint = mCurrentRequestedPoint;
            if (!mExposed) {
                mExposed = true;
                DisposeStatsUtils.disposeSus(getContext(), mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
            }
            mPlayerAdControl.closeCornerAd();
            mContainerView.setVisibility(View.VISIBLE);
        }
    }

    // Scene ad request implementation
    public void getSceneAdvUrl(final int num, final int position) {
        // A non-negative num asks for that segment's ad and is refused unless the initial request
        // succeeded, the feature is enabled, segments exist, no other ad shows and no request is
        // in flight. A num of -1 is the initial request and skips all these guards.
        AdLog.debug(TAG, "mEnabled:" + mEnabled);
        AdLog.debug(TAG, "mMediaPlayerDelegate.isADShowing():" + mMediaPlayerDelegate.isADShowing());
        AdLog.debug(TAG, "isGettingAdv:" + mIsGettingAdv);

        if (num >= 0 && (!mInitResult || !mEnabled || mSceneStyleInfoList == null || mMediaPlayerDelegate.isADShowing() || mIsGettingAdv)) {
            return;
        }

        if (num >= 0) {
            mIsGettingAdv = true;
        }

        AdLog.debug(TAG, "Scene ad videoUrlInfo  :" + JSON.toJSON(mPlayerAdControl.getVideoUrlInfo()));

        /**
         * 模板广告请求检测是否有vid信息
         * 如果可以请求模板广告，才执行下面的流程
         */
        if (!TextUtils.isEmpty(mPlayerAdControl.getVideoUrlInfo().getAdRequestParams().vid) &&
                !mPlayerAdControl.getVideoUrlInfo().isVerticalVideo) {//非竖屏才有模板广告
            AdRequestParams adRequestParams = mPlayerAdControl.getVideoUrlInfo().getAdRequestParams();
            // The shared request params object from the video info is filled in with this plugin's
            // position code, screen state, close flag, segment index as playSize, and timing
            // values.
            adRequestParams.position = 23;
            adRequestParams.isFullscreen = mMediaPlayerDelegate.isFullScreen();
            adRequestParams.isVertical = 0;
            adRequestParams.closed = mClosed;
            adRequestParams.playSize = num;
            adRequestParams.playTime = position;
            adRequestParams.viewTime = mPlayerAdControl.getUserPlayTime();
            if (num >= 0) {
                AdLog.verbose(TAG, "sceneStyleInfoList.get(num).EXCURSION == " + mSceneStyleInfoList.get(num).EXCURSION);
                adRequestParams.showCode = listToString(mSceneStyleInfoList.get(num).CSCENE);
                adRequestParams.genderTarget = listToString(mSceneStyleInfoList.get(num).CPRODUCT);
                // For a segment, finishTime is the request position minus that segment's
                // EXCURSION. For the initial request it is the raw position.
                adRequestParams.finishTime = position - mSceneStyleInfoList.get(num).EXCURSION;
            } else {
                adRequestParams.finishTime = position;
            }

            final long requestStartTime = AdRequestThrottle.getServerTime();
            AdManager.getInstance().requestAd(adRequestParams, new IGetAdCallback<VideoAdvInfo>() {
                @Override
                public void onSuccess(final VideoAdvInfo adResponse, Boolean fromCache) {
                    AdUtAnalytics.getInstance().sendUtSimple("xad_req_time", String.valueOf(23),
                            "" + (AdRequestThrottle.getServerTime() - requestStartTime));
                    mHasInit = true;
                    mInitResult = true;
                    // The response is copied through a JSON round trip before use. A response to
                    // the initial request with index -1 only sets the init flags and is not
                    // applied.
                    VideoAdvInfo videoAdvInfo = JSONObject.parseObject(JSON.toJSONString(adResponse), VideoAdvInfo.class);
                    if (null != videoAdvInfo && num >= 0) {
                        mReqId = videoAdvInfo.REQID;
                        if (AdUtils.canCloseFlow(videoAdvInfo)) {
                            mCanCancel = true;
                        } else {
                            mCanCancel = false;
                        }
                        onAdvInfoCallbackSuccess(num, position, videoAdvInfo);
                        // A success clears the segment's failure count, so earlier failures no
                        // longer count toward the limit.
                        if (null != mApplyFailTimesMap && mApplyFailTimesMap.containsKey(num)) {
                            mApplyFailTimesMap.remove(num);
                        }
                    }
                }

                @Override
                public void onFailed(HttpRequestConfig requestConfig) {
                    mHasInit = true;
                    mInitResult = false;
                    onAdvInfoCallbackFailed(num);
                }
            });

        }
    }

    private void onAdvInfoCallbackSuccess(int num, int position, VideoAdvInfo vai) {
        AdLog.debug(TAG, "Scene ad onAdvInfoCallbackSuccess !");
        // The requested index is recorded before validation, so needToGetAdv skips this segment
        // again even when the response turns out to be unusable.
        mCurrentRequestedPoint = num;

        // The response is dropped when it has no VAL entries or when the segment is missing or its
        // KFTS holds fewer than two values. Only the request flag is cleared.
        if (vai.VAL == null || vai.VAL.size() <= 0 || mSceneStyleInfoList == null
                || mSceneStyleInfoList.size() <= num || mSceneStyleInfoList.get(num).KFTS == null
                || mSceneStyleInfoList.get(num).KFTS.size() < 2) {
            AdLog.debug(TAG, "Scene ad VAL is empty!!");
            mIsGettingAdv = false;
            return;
        }

        mAdvInfo = vai.VAL.get(0);
        if (mContainerView == null && !init()) {
            AdUtUtils.reportVideoError(vai, mAdvInfo, "adv_scene_fail", 23
                    , "webview_inflate_fail", "");
            mIsGettingAdv = false;
            return;
        }

        mCurrentStyleInfo = vai.VAL.get(0).LOT;

        mAdvInfo.POSITION = vai.P;

        // Display times are set only when RS is non-empty. RST picks the creative: html loads RS
        // in the web view and sends IE as the failure label, and img loads RS through Phenix.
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

            int sceneAdAl;
            // A positive AL from the ad is used as the display length; otherwise the configured
            // press-ad value is used.
            if (mAdvInfo.AL > 0) {
                sceneAdAl = mAdvInfo.AL;
            } else {
                sceneAdAl = AdConfigCenter.getInstance().getPressAdAl();
                AdLog.debug(TAG, "pressAdAl==" + sceneAdAl);
            }

            // The window starts at the request position when that is past the segment start, and
            // at the segment start otherwise. Example: KFTS start 100, position 110 and length 15
            // give the window 110 to 125; position 100 gives 100 to 115.
            if (position > mSceneStyleInfoList.get(num).KFTS.get(0)) {
                mStartTime = position;
                mEndTime = mStartTime + sceneAdAl;
            } else {
                mStartTime = mSceneStyleInfoList.get(num).KFTS.get(0);
                mEndTime = mStartTime + sceneAdAl;
            }

            //处理动画广告时长与片头广告冲突问题
            if (mPlayerAdControl.getAdvInfoList() != null) {
                // If the window spans the DOT.STA of an entry in the manager's ad list, the window
                // end is pushed back by that entry's AL. Only the first overlapping entry counts.
                // Example: a window of 110 to 125 with STA 120 and AL 30 ends at 155.
                for (int i = 0; i < mPlayerAdControl.getAdvInfoList().size(); i++) {

                    if (mStartTime < mPlayerAdControl.getAdvInfoList().get(i).DOT.STA && mEndTime > mPlayerAdControl.getAdvInfoList().get(i).DOT.STA) {
                        mEndTime += mPlayerAdControl.getAdvInfoList().get(i).AL;
                        break;
                    }
                }
            }
        }

        if (mPlayerAdControl.getVideoUrlInfo() != null && mPlayerAdControl.getVideoUrlInfo().getAdRequestParams() != null) {
            vai.setAdRequestParams(mPlayerAdControl.getVideoUrlInfo().getAdRequestParams());
        }

        AdUtUtils.reportVideoAdv("xad_node", vai, 23);

        mIsGettingAdv = false;
    }

    private void loadHtml(final String ie) {
        // These default clients are replaced by the customized ones set further down before
        // loading begins.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        fixSystemWebViewBug(mWebView);

        if (mWebView.getSettings() != null) {
            try {
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setUseWideViewPort(true);// 双击屏幕时，网页缩放情况
                mWebView.getSettings().setSupportZoom(true);// 设置支持缩放
                mWebView.getSettings().setBuiltInZoomControls(true);// 设置内置变焦控制
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小加载
                mWebView.setBackgroundColor(0);
                mWebView.getBackground().mutate().setAlpha(2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // A main-frame HTTP error, a network error, or a title containing "error" sets mLoadError.
        // onPageFinished then closes the ad instead of showing the web view. The flag is cleared
        // only by close and release.
        mWebView.setWebViewClient(new WebViewClient() {
            private long startTime;
            private long endTime;

            @Override
            public void onPageFinished(WebView view, String url) {
                endTime = SystemClock.elapsedRealtime();
                AdLog.verbose(TAG, "onPageFinished:loadError==" + mLoadError);
                if (!mLoadError) {
                    mWebView.setEnabled(true);
                    mWebView.setVisibility(View.VISIBLE);
                    mAdImage.setVisibility(View.INVISIBLE);
                    try{
                        HashMap<String, String> args = new HashMap<String, String>();
                        args.put("ie",mAdvInfo.IE);
                        AdUtAnalytics.getInstance().sendUtSimple("adv_webview_load", String.valueOf(23), Long.toString(endTime - startTime));
                    }catch (Exception e){
                        AdLog.error(TAG, "AdUtUtil"+e);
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
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Errors from subresources are ignored here, so only a failing main page marks the
                // load as failed.
                if (request.isForMainFrame()) {
                    mLoadError = true;
                    AdUtAnalytics.getInstance().sendUtSimple("adv_webview_fail", String.valueOf(errorResponse.getStatusCode()), ie);
                    AdLog.error(TAG, "onReceivedHttpError" + errorResponse.getStatusCode());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadError = true;
                AdUtAnalytics.getInstance().sendUtSimple("adv_webview_fail", String.valueOf(errorCode), ie);
                AdLog.verbose(TAG, "onReceivedError:loadError==" + mLoadError);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    mLoadError = true;
                }
            }
        });


        // The page loaded is the RS value; the IE value passed in is used only as a label in
        // failure analytics.
        mWebView.loadUrl(mAdvInfo.RS);

    }

    private void loadImg() {
        if (null != mMediaPlayerDelegate && null != mAdvInfo && !TextUtils.isEmpty(mAdvInfo.RS)) {
            // The image is decoded no larger than the image view. On success it replaces the web
            // view in display.
            Phenix.instance().load(PhenixUtil.getInstance.getFinalImageUrl(mAdvInfo.RS, 0, 0)).limitSize(mAdImage).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succEvent) {
                    if (null != succEvent && null != succEvent.getDrawable()) {
                        mAdImage.setImageDrawable(succEvent.getDrawable());
                        mWebView.setVisibility(View.INVISIBLE);
                        mAdImage.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failEvent) {
                    // On failure, mAdvInfo is cleared along with hiding the container. This makes
                    // needToShowAdv false, so the ad is not shown again for this window.
                    mContainerView.setVisibility(View.GONE);
                    mAdvInfo = null;
                    return false;
                }
            }).fetch();
        }
    }

    private void onAdvInfoCallbackFailed(int num) {
        AdLog.debug(TAG, "Scene ad onFailed !");
        // 记录每个段落的请求失败次数
        if (null != mApplyFailTimesMap) {
            // The count starts at 1 and grows by one on each failure for the same segment.
            // Example: two failures store 2, which reaches the limit checked in needToGetAdv.
            int failTimes = 1;
            if (mApplyFailTimesMap.get(num) != null && (mApplyFailTimesMap.get(num) > 0)) {
                failTimes = mApplyFailTimesMap.get(num)+1;
            }
            mApplyFailTimesMap.put(num, failTimes);
        }
        mIsGettingAdv = false;
    }

    private void doClickAdImageView() {
        // Reports the click, hides this plugin through the manager, and opens a popup web view for
        // the ad. The popup is given the manager's paused state and this plugin, and the delegate
        // is told that a scene-ad dialog opened.
        if (mAdvInfo != null && !TextUtils.isEmpty(mAdvInfo.CU) && mMediaPlayerDelegate.canClickSceneAd()) {
            DisposeStatsUtils.disposeCum(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
            mPlayerAdControl.hideSceneAdPlugin();
            mSceneAdPop = new SceneAdPopWebView(mContext, mMediaPlayerDelegate, mPlayerAdControl, mPlayerAdControl.paused);
            mMediaPlayerDelegate.sceneAdDlgOpened();
            mSceneAdPop.setAdvInfo(mAdvInfo);

            mSceneAdPop.show(this);
        }
    }

    public boolean isOpen() {
        // Reports the show window state from needToShowAdv, not whether the container is visible.
        return mDuringShow;
    }

    public void closeDialog() {
        if (mSceneAdPop != null) {
            // Dismisses and drops the popup, so a later updateLayout has no popup to dismiss or
            // replay.
            mSceneAdPop.dismiss();
            mSceneAdPop = null;
        }
    }

    public void setSceneAdEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean hasSceneAdInit() {
        // True once any request has returned, whether it succeeded or failed, until release resets
        // it.
        return mHasInit;
    }

    public String listToString(List list) {
        // Joins the items with "|" and trims the trailing separator. Example: [a, b, c] becomes
        // "a|b|c". A null or empty list gives an empty string.
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i) + "|");
            }
            return sb.toString().substring(0, sb.toString().length() - 1);
        } else {
            return "";
        }
    }


    public void hideByPlayer() {
        // Hides the ad immediately. show() can clear this flag again once the player's
        // canShowSceneAd allows it, or unHidePlayer clears it explicitly.
        mIsHideByPlayer = true;
        AdLog.debug(TAG, "SceneAd ---> hideByPlayer");
        if (mContainerView != null && mContainerView.getVisibility() == View.VISIBLE) {
            mContainerView.setVisibility(View.GONE);
        }
    }

    public void unHidePlayer() {
        mIsHideByPlayer = false;
        AdLog.debug(TAG, "SceneAd ---> unHidePlayer");
        show();
    }

    public void hide() {
        // Does nothing when already hidden. The ad stays off screen until unHide.
        if (!mIsHide) {
            mIsHide = true;
            AdLog.debug(TAG, "SceneAd ---> hide");
            if (mContainerView != null && mContainerView.getVisibility() == View.VISIBLE) {
                mContainerView.setVisibility(View.GONE);
            }
        }
    }

    public void unHide() {
        // show() runs again only when the ad was hidden, so an ad still inside its window
        // reappears at once instead of waiting for the next position update.
        if (mIsHide) {
            AdLog.debug(TAG, "SceneAd ---> unHide");
            mIsHide = false;

            show();
        }
    }

    public void close() {
        // Acts only during a show. It ends the current ad by clearing it, its window and its error
        // and exposure flags, so a new response is needed before anything is displayed again.
        if (mDuringShow) {
            AdLog.debug(TAG, "SceneAd ---> close()");
            if (mContainerView != null) {
                mContainerView.setVisibility(View.GONE);
            }

            mAdvInfo = null;
            mDuringShow = false;
            mLoadError = false;
            mExposed = false;
            mStartTime = -1;
            mEndTime = -1;
        }
    }

    public void release() {
        AdLog.debug(TAG, "SceneAd ---> release()");
        // Resets the init and display flags and marks the plugin released. It also drops the
        // segment list and ad, swaps in a fresh failure map, and dismisses any popup. Segment
        // indexes and mClosed are left as they are.
        mHasInit = false;
        mInitResult = false;
        mIsRelease = true;
        mIsHide = false;
        mIsHideByPlayer = false;
        mDuringShow = false;
        mLoadError = false;
        mExposed = false;

        if (mContainerView != null) {
            mContainerView.setVisibility(View.GONE);
        }

        mSceneStyleInfoList = null;
        mAdvInfo = null;

        if (mApplyFailTimesMap != null) {
            mApplyFailTimesMap.clear();
            mApplyFailTimesMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
        }

        closeDialog();
    }

}
