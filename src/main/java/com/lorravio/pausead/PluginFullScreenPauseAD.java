/*
 * Drives the player's pause ad. getAd checks the video source and the network, then requests an ad
 * asynchronously. On success it stores and reports the result, and it shows the ad only if the
 * player is still paused and either full screen or live pause ads are enabled. showAd builds a
 * live, video or image ad into the container and starts it, hiding the player's other ads
 * meanwhile. Resumed playback, completion, or a pause callback while a video ad is active routes
 * to dismissAd, which hides this overlay; removeAd then releases the ad, clears the container and
 * restores the scene ad plugin.
 */
package com.lorravio.pausead;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorravio.AdManager;
import com.lorravio.PlayerAdManager;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.base.model.video.VideoUrlInfo;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.util.DetailMessage;
import com.lorravio.view.PluginOverlay;
import com.lorravio.lorravio.IGetAdCallback;
import com.youku.pad.R;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.BundleUtils;
import com.youku.lorravio.base.util.FileUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 暂停广告的处理入口类
 */
public class PluginFullScreenPauseAD extends PluginOverlay implements DetailMessage {
    private static final String TAG = "PluginFullScreenPauseAD";
    private static final String AD_BUNDLE_NAME = "";
    private static final String SUBSCRIBE_BUNDLE_NAME = "com.youku.phone.commonbundle";
    private VideoAdvInfo mVideoAdvInfo;
    private FrameLayout mPauseAdContainer;
    /**
     * The single active ad, created in showAd and released and nulled in removeAd; isShowing
     * depends on it.
     */
    private AbstractPauseAd mPauseAd;
    private PlayerAdManager mPlayerAdControl;

    public PluginFullScreenPauseAD(Context context, IMediaPlayerDListener mediaPlayerDelegate, PlayerAdManager
            playerAdControl) {
        super(context, mediaPlayerDelegate);
        mPlayerAdControl = playerAdControl;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lorravio_yp_plugin_player_popup_ad, null);
        addView(view);

        mPauseAdContainer = (FrameLayout) view.findViewById(R.id.play_middle_setting);
        // Starts hidden; showAd makes it visible and dismissAd hides it again.
        setVisibility(View.GONE);

        BundleUtils.loadBundle(SUBSCRIBE_BUNDLE_NAME, null);
    }

    @Override
    public void OnCurrentPositionChangeListener(int msec) {
        // A position update while playing means the video has resumed, so a visible pause ad is
        // dismissed.
        if (mMediaPlayerDelegate.isPlaying() && isVisible()) {
            dismissAd();
        }
    }

    @Override
    public void onCompletionListener() {
        if (isVisible()) {
            dismissAd();
        }
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        return false;
    }

    @Override
    public void onLoadedListener() {
    }

    @Override
    public void onVideoChange() {
    }

    @Override
    public void onPluginAdded() {
        super.onPluginAdded();
    }

    @Override
    public void onPause() {
        // Only video ads are dismissed by this callback; image and live ads stay up.
        if (mPauseAd != null && mPauseAd instanceof PauseAdVideo) {
            dismissAd();
        }
    }

    @Override
    public void onLoadingListener() {

    }

    @Override
    public void onVideoInfoGetting() {

    }

    @Override
    public boolean isShowing() {
        // True only while an ad exists and reports itself showing; for a video ad that begins once
        // playback has been prepared.
        return mPauseAd != null && mPauseAd.isShowing();
    }

    /**
     * 用户请求广告行为主动触发此接口；注意此接口为异步请求，即广告请求和展示是异步行为；
     */
    public void getAd() {
        // Requests are made for a single source value only; any other source returns without
        // asking.
        if (mPlayerAdControl.getVideoUrlInfo().source == VideoUrlInfo.Source.YOUKU) {
            boolean hasInternet = YoukuUtil.hasInternet();
            boolean isWifiConnected = YoukuUtil.isWifi();
            boolean isCachedVideo = mMediaPlayerDelegate.isCached();
            AdLog.debug(TAG, "getAd: hasInternet = " + hasInternet + ", isWifiConnected = " + isWifiConnected
                    + ", isCachedVideo = " + isCachedVideo);
            // 未缓存的视频需有网络，已缓存的视频需连接WiFi，才请求暂停广告
            boolean requestAllowed = (!isCachedVideo && hasInternet ||
                    (isCachedVideo) && isWifiConnected);
            // Since && binds tighter than ||, a cached video on mobile data (cached true, wifi
            // false) gives false, and an uncached video with any connection gives true.
            if (requestAllowed) {
                AdRequestParams adRequestParams
                        = mPlayerAdControl.getVideoUrlInfo().getAdRequestParams();
                String vid = adRequestParams.vid;
                AdLog.debug(TAG, "" + vid);
                if (!TextUtils.isEmpty(vid)) {

                    // These fields are written into the params object taken from the video info
                    // before sending; the same value 10 is also used in the request-time report
                    // and in recordNodeUt.
                    adRequestParams.position = 10;
                    adRequestParams.isFullscreen = mMediaPlayerDelegate.isFullScreen();
                    adRequestParams.isVertical = mMediaPlayerDelegate.isVerticalFullScreen() ? 1 : 0;
                    // Measured with elapsedRealtime, so wall-clock changes do not affect it; a
                    // reply 1500 ms after this point is reported as "1500".
                    final long startTime = SystemClock.elapsedRealtime();
                    AdManager.getInstance().requestAd(adRequestParams,
                            new IGetAdCallback() {
                                @Override
                                public void onSuccess(Object o, Boolean isPreloadAd) {
                                    onAdvInfoReceived((VideoAdvInfo) o, isPreloadAd);
                                }

                                public void onAdvInfoReceived(VideoAdvInfo o,
                                        Boolean isPreloadAd) {
                                    // 广告请求时间
                                    AdUtAnalytics.getInstance().sendUtSimple(
                                            "xad_req_time",
                                            String.valueOf(10),
                                            String.valueOf(SystemClock.elapsedRealtime()
                                                    - startTime));
                                    onAdvInfoCallbackSuccess(o);
                                }

                                @Override
                                public void onFailed(HttpRequestConfig failReason) {
                                    // Failure is only logged: nothing is shown and no state
                                    // changes.
                                    AdLog.debug(TAG, "getAd failed.");
                                }
                            });
                }
            }
        }
    }

    private void onAdvInfoCallbackSuccess(VideoAdvInfo videoAdvInfo) {
        mVideoAdvInfo = videoAdvInfo;
        // For a null result or an empty VAL only the log runs, but mVideoAdvInfo has already been
        // overwritten with that value.
        if (mVideoAdvInfo != null && mVideoAdvInfo.VAL != null && mVideoAdvInfo.VAL.size() > 0) {
            for (AdvInfo advInfo : mVideoAdvInfo.VAL) {
                advInfo.POSITION = mVideoAdvInfo.P;
                // Runs once per VAL entry and reports the whole mVideoAdvInfo each time, so a
                // reply with three entries gives three reports.
                recordNodeUt();
            }
            // The request is asynchronous and the player may have resumed meanwhile, so the ad is
            // shown only if playback is still paused.
            if (!mMediaPlayerDelegate.isPlaying() && (mMediaPlayerDelegate.isFullScreen()
                    || mPlayerAdControl.getAdEnableConfig().isLivePauseAdEnabled())) {
                showAd();
            }
        } else {
            AdLog.debug(TAG, "has no Ad");
        }
    }

    private void showAd() {
        AdLog.debug(TAG, "showAd");
        // Other ad surfaces are closed or hidden first; removeAd unhides the scene ad plugin again
        // once this ad is released.
        mPlayerAdControl.hideWebView();
        mPlayerAdControl.closeCornerAd();
        mPlayerAdControl.hideSceneAdPlugin();
        // Clears views left by an earlier ad before the new one inflates into the container.
        mPauseAdContainer.removeAllViews();
        setVisible(true);
        // Only the first entry is used; onAdvInfoCallbackSuccess reaches here only with a
        // non-empty VAL.
        AdvInfo advInfo = mVideoAdvInfo.VAL.get(0);
        // The live flag takes priority over RST; otherwise RST "video" selects the video ad and
        // any other value the image ad.
        if (mPlayerAdControl.getAdEnableConfig().isLivePauseAdEnabled()) {
            mPauseAd = new PauseAdLive(mContext, mMediaPlayerDelegate, mPlayerAdControl,
                    mPauseAdContainer, mVideoAdvInfo, advInfo, this);
        } else if (TextUtils.equals(advInfo.RST, "video")) {
            mPauseAd = new PauseAdVideo(mContext, mMediaPlayerDelegate, mPlayerAdControl,
                    mPauseAdContainer, mVideoAdvInfo, advInfo, this);
        } else {
            mPauseAd = new PauseAdImage(mContext, mMediaPlayerDelegate, mPlayerAdControl,
                    mPauseAdContainer, mVideoAdvInfo, advInfo, this);
        }
        // Each ad type does its own loading; a video ad stays hidden until its download completes.
        mPauseAd.start();
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            // Hiding takes effect only when the player is neither full screen nor in live pause
            // mode, or when playback runs. Example: full screen and paused makes the condition
            // false, so the ad stays visible.
            if (!mMediaPlayerDelegate.isFullScreen() && !mPlayerAdControl.getAdEnableConfig().isLivePauseAdEnabled()
                    || mMediaPlayerDelegate.isPlaying()) {
                dismissAd();
            }
        }
        AdLog.debug(TAG, "setVisible: visible = " + visible + ", isPauseAdVisible = " + isVisible());
    }

    /**
     * 当广告展示过程中因为其他原因需要终止时，请主动调用此接口
     *
     */
    public void dismissAd() {
        AdLog.debug(TAG, "dismissAd");
        // Can be called with no ad present, since removeAd releases only when mPauseAd is set.
        setVisibility(View.GONE);
        removeAd();
    }

    public void release() {
        removeAd();
        // Deletes the directory PauseAdVideo downloads into, so a later video ad downloads its
        // file again.
        FileUtils2.delete(FileUtils2.getPauseAdCacheDirPath());
    }

    private void removeAd() {
        if (mPauseAd != null) {
            mPauseAd.release();
            mPauseAd = null;
            // Undoes the hideSceneAdPlugin call from showAd, and only when an ad had been created.
            mPlayerAdControl.unhideSceneAdPlugin();
        }
        if (mPauseAdContainer != null) {
            mPauseAdContainer.removeAllViews();
        }
        // With this cleared, a later showAd needs a fresh result from getAd.
        mVideoAdvInfo = null;
    }

    /**
     * 上报暂停广告节点埋点
     */
    private void recordNodeUt() {
        // 异常处理
        if (mPlayerAdControl.getVideoUrlInfo() != null) {
            // Copies the current request params into the ad info so the is_live extra below can be
            // filled; otherwise any params already set on mVideoAdvInfo are used.
            if (mPlayerAdControl.getVideoUrlInfo().getAdRequestParams() != null) {
                mVideoAdvInfo.setAdRequestParams(mPlayerAdControl.getVideoUrlInfo().getAdRequestParams());
            }
        }
        Map<String, String> appendParams = new HashMap<>(16);

        if (mVideoAdvInfo.getAdRequestParams() != null) {
            appendParams.put("is_live",
                    String.valueOf(mVideoAdvInfo.getAdRequestParams().liveType));
        }

        // Reports with an empty first argument and the value 10, adding is_live only when request
        // params exist.
        AdUtUtils.reportVideoAdvWithExtra("", mVideoAdvInfo,
                10, appendParams);
    }
}
