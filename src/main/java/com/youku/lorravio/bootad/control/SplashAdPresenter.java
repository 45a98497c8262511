/*
 * Runs the splash ad for cold starts and for returns from background (hot starts). It is a Handler
 * on the main looper, so data timeouts and delayed closes are posted as messages and handled in
 * handleMessage. It is also the IRenderCallback given to each SplashAdDialog, so show, finish,
 * error, close and click events from the dialog come back here. Lifecycle events arrive through
 * the SplashAdLifeCycleListener registered in the constructor, and the gates in
 * isHotSplashAdAllowed decide whether showAd runs. Ads come from SplashAdModel. Every display ends
 * in dismissAd or splashFinish, which refresh data, notify the boot-ad listener and broadcast that
 * the splash is done. initialize must run before dispose, because dispose unregisters what
 * initialize registers.
 */
package com.youku.lorravio.bootad.control;

import com.youku.xadsdk.bootad.control.HotSplashAdState;
import com.youku.xadsdk.bootad.control.SplashAdLifeCycleListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.draralor.utils.Util;
import com.taobao.android.nav.Nav;
import com.taobao.android.task.Coordinator;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.onlinemonitor.OnLineMonitorApp;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.util.AdResourceCache;
import com.zalmefen.util.AdRequestThrottle;
import com.youku.util.YoukuUtil;
import com.youku.vo.CommonVideoInfo;
import com.youku.xadsdk.adp.RecommendAdManager;
import com.youku.lorravio.base.state.AppStartInfoManager;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;
import com.youku.xadsdk.base.util.NavUtils;
import com.youku.lorravio.bootad.BootAdController;
import com.youku.lorravio.bootad.SplashAdUtils;
import com.youku.lorravio.bootad.config.SplashAdConfig;
import com.youku.xadsdk.bootad.interfaces.IBootAdLifeCycleListener;
import com.youku.lorravio.bootad.model.SplashAdModel;
import com.youku.lorravio.bootad.view.IRenderCallback;
import com.youku.lorravio.bootad.view.SplashAdDialog;
import com.youku.lorravio.config.AdConfigCenter;

public class SplashAdPresenter extends Handler implements IRenderCallback {

    private static final String TAG = "SplashAdPresenter";
    /**
     * When this broadcast arrives, HotSplashAdState is marked as auto-playing, which makes the
     * next hot-start check reject the ad.
     */
    private static final String BC_ACTION_PLAYER_PENDING_AUTO_PLAY = "action_player_pending_auto_play";

    /**
     * Message codes for handleMessage. A sender can set arg1 to 1 to force cold-start handling.
     */
    public static final int EVENT_AD_DATA_LOADED = 0;
    public static final int EVENT_AD_DATA_TIMEOUT = 1;
    public static final int EVENT_CLOSE_AD_BY_CLICK = 2;

    /**
     * Used divided by five, so the close after returning from a clicked ad is posted 200 ms later.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private Context mContext;
    private SplashAdModel mModel;
    /**
     * Non-null only between showAd and dismissAd. dismissAd and the error callbacks use it to tell
     * whether a display is still open.
     */
    private SplashAdDialog mSplashAdDialog;

    private SplashAdLifeCycleListener mAdOnActivityLifeCycle;
    private AdvInfo mCurAdvInfo;
    private String mCurActivityName;
    private boolean mIsColdStart;
    /**
     * Set in onAdClicked and cleared by the next onActivityResume, so only the first resume after
     * a click schedules a close.
     */
    private boolean mAdClicked;

    private long mAppEnterBackgroundTimeMillis;  // APP进入background的时间戳，毫秒单位。

    /**
     * 即将自动播放和进度条出现的广播。
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // One receiver serves both the global and the local registration, so the flag is set
        // whichever channel sends the action.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AdLog.debug(TAG, "onReceive: action = " + action);
            if (BC_ACTION_PLAYER_PENDING_AUTO_PLAY.equals(action)) {
                // 即将自动播放。
                HotSplashAdState.getInstance().setHasAutoPlay(true);
            }
        }
    };

    // <<<<<<<<<<APP唤醒时的广告逻辑
    /**
     * 从后台恢复时Activity的resume时间。
     */
    private long mLastActivityResumeTime = 0;
    /**
     * Set on the first cold showAd that has network and never cleared in this class. After that,
     * isColdSplashAdAllowed always returns false.
     */
    private boolean mColdSplashAdShown = false;
    // >>>>>>>>>>APP唤醒时的广告逻辑

    public SplashAdPresenter(Context context) {
        // Bound to the main looper so handleMessage, and the dialog work it does, runs on the UI
        // thread.
        super(Looper.getMainLooper());
        mContext = context;
        mModel = new SplashAdModel(this);
        mAdOnActivityLifeCycle = new SplashAdLifeCycleListener(this);
        // The registration result is only logged. Construction goes on even if it fails.
        boolean registerResult = OnLineMonitor.registerOnActivityLifeCycle(mAdOnActivityLifeCycle);
        AdLog.debug(TAG, "SplashAdPresenter: registerResult = " + registerResult);
    }

    public void initialize(boolean isColdStart) {
        mIsColdStart = isColdStart;
        // Registers on the context captured in the constructor, and dispose unregisters from that
        // same context.
        registerBroadcastReceiver(mContext);
    }

    public void dispose() {
        unregisterBroadcastReceiver(mContext);
    }

    public SplashAdModel getModel() {
        return mModel;
    }

    public void setIsColdStart(boolean isColdStart) {
        AdLog.debug(TAG, "setColdStart: mIsColdStart = " + mIsColdStart
                + ", isColdStart = " + isColdStart);
        this.mIsColdStart = isColdStart;
    }

    public boolean isColdStart() {
        return mIsColdStart;
    }

    public void onActivityResume(Activity activity) {
        AdLog.debug(TAG, "onActivityResume: mAdClicked = " + mAdClicked);
        if (mAdClicked) {
            // 点击广告返回resume回来会把广告页面关掉。
            sendEmptyMessageDelayed(EVENT_CLOSE_AD_BY_CLICK, MIN_CLICK_DELAY_TIME / 5);
            mAdClicked = false;
        }
    }

    public void onAppEnterBackground(Activity activity) {
        AdLog.debug(TAG, "onAppEnterBackground: mIsColdStart = " + mIsColdStart);

        // Read by isHotSplashAdAllowed to work out how long the app stayed in the background.
        mAppEnterBackgroundTimeMillis = System.currentTimeMillis();

        // Closes any open ad using the presenter's cold flag. Both global cold flags are then
        // cleared, so the next resume counts as a hot start.
        dismissAd(mIsColdStart);
        BootAdController.getInstance().setIsColdStart(false);
        AppStartInfoManager.getInstance().setIsColdStart(false);

        // In fixed mode, once the minimum request interval has passed, hot-start data is fetched
        // while the app is in the background.
        if (isHotSplashAdRequestAllowed()) {
            // 广告轮播时，APP进入background时请求广告数据。
            mModel.updateAdInfo(false);
        }
    }

    public void onAppResumeFromBackground(@NonNull Activity activity) {
        AdLog.debug(TAG, "onAppResumeFromBackground: activity = " + activity);
        if (isHotSplashAdAllowed(activity)) {
            showAd(activity, false);
        }
    }

    public void showAd(Activity activity, boolean isColdStart) {
        boolean hasInternet = Util.hasInternet();
        AdLog.debug(TAG, "showAd: isColdStart = " + isColdStart + ", activity = " + activity
                + ", hasInternet = " + hasInternet);

        // Without network only a failure is reported. No dialog is shown and splashFinish is not
        // called, so neither the finish broadcast nor the listener fires here.
        if (!hasInternet) {
            AdUtAnalytics.getInstance().sendUtSimple(
                    isColdStart ? "adv_fail" : "adv_hot_fail",
                    "0", "");
        } else {
            OnLineMonitorApp.setBootExtraType("0");
            mCurActivityName = activity.getLocalClassName();
            if (isColdStart) {
                // Set before the ad is looked up, so a cold ad is attempted only once even if none
                // is cached.
                mColdSplashAdShown = true;

                mCurAdvInfo = mModel.getAd(true);
                // Fixed mode opens the dialog even when the ad is null and waits for data. If the
                // EVENT_AD_DATA_LOADED handler runs first, it removes this timeout. Otherwise the
                // timeout dismisses the dialog.
                if (SplashAdConfig.getInstance().isFixedMode()) {
                    showAd(activity, mCurAdvInfo, isColdStart);
                    if (mCurAdvInfo == null) {
                        // 缓存中无广告数据，等待配置时间后超时。
                        sendEmptyMessageDelayed(EVENT_AD_DATA_TIMEOUT, AdConfigCenter.getInstance().getSplashWaitTime());
                    }
                } else {
                    // In the other modes nothing is shown without a cached ad, and the splash
                    // finishes at once.
                    if (mCurAdvInfo != null) {
                        showAd(activity, mCurAdvInfo, isColdStart);
                    } else {
                        splashFinish(true);
                    }
                }
            } else {
                mCurAdvInfo = mModel.getAd(false);
                if (mCurAdvInfo != null) {
                    showAd(activity, mCurAdvInfo, isColdStart);
                    // The display time is recorded with the throttle's server time, not the device
                    // clock, and only when a hot ad is actually shown.
                    HotSplashAdState.getInstance().setLastHotStartAdShowTime(AdRequestThrottle.getServerTime());
                } else {
                    splashFinish(false);
                }
            }
        }
    }

    public AdvInfo getCurrentAdvInfo() {
        return mCurAdvInfo;
    }

    private void showAd(@NonNull Activity activity, AdvInfo advInfo, boolean isColdStart) {
        // Each display gets a new dialog with this presenter as its callback. The old reference is
        // replaced without being dismissed here.
        mSplashAdDialog = new SplashAdDialog(this, activity, advInfo, isColdStart);
        mSplashAdDialog.show();
    }

    public void dismissAd(boolean isColdStart) {
        // The null check makes dismissAd run at most once per dialog, so splashFinish is not
        // repeated when several close paths fire.
        if (mSplashAdDialog != null) {
            mSplashAdDialog.dismiss();
            mSplashAdDialog = null;
            splashFinish(isColdStart);
        }
    }

    public boolean isAdShowing() {
        return (mSplashAdDialog != null && mSplashAdDialog.isShowing());
    }

    /**
     * 冷启动开屏广告是否可以展示
     */
    public boolean isColdSplashAdAllowed(Activity activity) {
        boolean ret = false;

        // The checks run in order. A repeat attempt is refused silently, while a disabled switch
        // is also reported with code 7.
        if (mColdSplashAdShown) {
            AdLog.debug(TAG, "isColdSplashAdAllowed return false because it is shown before.");
        } else if (!AdConfigCenter.getInstance().isSplashEnabled()) {
            AdLog.debug(TAG, "isColdSplashAdAllowed return false because disabled.");
            AdUtAnalytics.getInstance().sendUtSimple("adv_fail",
                    "7", "cold_splash_ad_disabled");
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * 热启动开屏广告是否可以请求。
     */
    private boolean isHotSplashAdRequestAllowed() {
        boolean ret = false;
        long lastRequestTime = HotSplashAdState.getInstance().getLastHotStartAdRequestTime();
        // Example: a last request 600,000 ms ago gives 600 s, which must be strictly greater than
        // the configured minimum. A last time of 0 gives a very large interval, which passes.
        long timeIntervalSeconds = (System.currentTimeMillis() - lastRequestTime) / 1000;
        AdLog.debug(TAG, "isHotSplashAdRequestAllowed: timeIntervalSeconds = " + timeIntervalSeconds);
        if (SplashAdConfig.getInstance().isFixedMode()
                && timeIntervalSeconds > AdConfigCenter.getInstance().getHotSplashAdRequestMinInterval()) {
            ret = true;
        }
        return ret;
    }

    /**
     * 热启动开屏广告是否可以展示
     */
    private boolean isHotSplashAdAllowed(@NonNull Activity activity) {
        boolean ret = false;
        String activityName = activity.getLocalClassName();

        // The checks run in order and the first failure wins. The disabled and retry-too-fast
        // rejections do not send the finish broadcast, while the landscape and later rejections
        // do.
        if (BootAdController.getInstance().isColdStart()) {
            AdLog.debug(TAG, "isHotSplashAdAllowed return false because it is cold start.");
        } else if (!AdConfigCenter.getInstance().isHotSplashAdEnabled()) {  // 是否开启
            AdLog.debug(TAG, "isHotSplashAdAllowed return false because disabled.");
            AdUtAnalytics.getInstance().sendUtSimple("adv_hot_fail",
                    "7", "hot_splash_ad_disabled");
        } else if (retryTooFast()) {
            AdLog.debug(TAG, "isHotSplashAdAllowed return false because retryTooFast.");
            AdUtAnalytics.getInstance().sendUtNoArgs(activityName,
                    "adv_hot_fail", "7",
                    "retry_too_fast");
        } else if ((activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                && !YoukuUtil.isPad()) {  // 是否横屏
            AdLog.debug(TAG, "isHotSplashAdAllowed return false because landscape.");
            SplashAdUtils.sendShowFinishBroadcast();
            AdUtAnalytics.getInstance().sendUtNoArgs(activityName,
                    "adv_hot_fail", "7",
                    "landscape");
        } else {
            // Example: backgrounded at 10,000 ms and resumed at 13,500 ms gives 3 s, and with a
            // threshold of 5 the resume is too fast. Before any background event the stored time
            // is 0, so the result is huge and passes.
            long backgroundTime = (System.currentTimeMillis() - mAppEnterBackgroundTimeMillis) / 1000;
            long configTime = AdConfigCenter.getInstance().getHotSplashAdBgWaitTimeThreshold();
            boolean backTooFast = (backgroundTime < configTime);
            AdUtAnalytics.getInstance().sendUtNoArgs(activityName,
                    "background_wakeup", String.valueOf(backgroundTime), "");
            // An ad that is already showing also takes the else branch, so it is reported with
            // code 3 along with the background time.
            if (!isAdShowing() && !backTooFast) {
                if (HotSplashAdState.getInstance().hasAutoPlay()) { // 自动播放
                    AdLog.debug(TAG, "isHotSplashAdAllowed return false because isAutoPlay.");
                    SplashAdUtils.sendShowFinishBroadcast();
                    AdUtAnalytics.getInstance().sendUtNoArgs(activityName,
                            "adv_hot_fail", "11",
                            "");
                } else if (!HotSplashAdState.getInstance().isActivityAllowed(activityName)) {  // 页面黑名单过滤
                    AdLog.debug(TAG, "isHotSplashAdAllowed return false because black list.");
                    SplashAdUtils.sendShowFinishBroadcast();
                    AdUtAnalytics.getInstance().sendUtNoArgs(activityName,
                            "adv_hot_fail", "4",
                            "");
                } else if (HotSplashAdState.getInstance().isFatigued()) { // 疲劳度控制失败
                    AdLog.debug(TAG, "isHotSplashAdAllowed return false because user fatigued.");
                    SplashAdUtils.sendShowFinishBroadcast();
                    AdUtAnalytics.getInstance().sendUtNoArgs(activityName,
                            "adv_hot_fail", "2",
                            "");
                } else {
                    ret = true;
                }
            } else {
                AdLog.debug(TAG, "isHotSplashAdAllowed return false because backTooFast: backTime="
                        + backgroundTime + ", configTime=" + configTime);
                SplashAdUtils.sendShowFinishBroadcast();
                AdUtAnalytics.getInstance().sendUtNoArgs(activityName,
                        "adv_hot_fail", "3",
                        String.valueOf(backgroundTime));
            }
        }

        return ret;
    }

    /**
     * The timestamp moves only when a call is accepted, so every call within 1000 ms of the last
     * accepted one is rejected. Example: accepted at 5000, rejected at 5800, accepted at 6100, and
     * the window then restarts from 6100.
     */
    private boolean retryTooFast() {
        boolean ret = false;
        long currentTime = System.currentTimeMillis();
        AdLog.debug(TAG, "retryTooFast: currentTime = " + currentTime
                + ", mLastActivityResumeTime = " + mLastActivityResumeTime);
        if ((currentTime - mLastActivityResumeTime) > 1000) {
            mLastActivityResumeTime = currentTime;
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 set to 1 by the sender marks cold start. Empty messages, which leave arg1 at 0,
        // follow BootAdController's current cold-start flag.
        boolean isColdStart = (msg.arg1 == 1) || BootAdController.getInstance().isColdStart();
        AdLog.debug(TAG, "handleMessage: message = " + msg.what + ", isColdStart = " + isColdStart);
        switch (msg.what) {
            case EVENT_AD_DATA_LOADED:
                onAdDataLoaded(isColdStart);
                break;
            case EVENT_AD_DATA_TIMEOUT:
                onAdDataLoadTimeout(isColdStart);
                break;
            case EVENT_CLOSE_AD_BY_CLICK:
                onAdClosedByClick(isColdStart);
                break;
            default:
                break;
        }
    }

    private void onAdDataLoaded(boolean isColdStart) {
        // Clearing the timeout here keeps a late timeout from dismissing an ad whose data has
        // already arrived.
        removeMessages(EVENT_AD_DATA_LOADED);
        removeMessages(EVENT_AD_DATA_TIMEOUT);
        // Without an open dialog the loaded data is not used here. It is picked up by the next
        // showAd.
        if (isAdShowing()) {
            mCurAdvInfo = mModel.getAd(isColdStart);
            AdLog.debug(TAG, "onAdDataLoaded: mCurAdvInfo = " + mCurAdvInfo);
            if (mCurAdvInfo != null) {
                // The open dialog is updated in place rather than replaced.
                mSplashAdDialog.updateAdInfo(mCurAdvInfo);
            } else {
                dismissAd(isColdStart);
            }
        }
    }

    private void onAdDataLoadTimeout(boolean isColdStart) {
        removeMessages(EVENT_AD_DATA_TIMEOUT);
        AdLog.debug(TAG, "onAdDataLoadTimeout: mCurAdvInfo = " + mCurAdvInfo);
        dismissAd(isColdStart);
        // Reported after dismissing, so the finish steps in splashFinish run before the failure
        // report.
        SplashAdUtils.reportDefaultFail();
    }

    private void onAdClosedByClick(boolean isColdStart) {
        // Drops any duplicate close still queued, whether from the 3-second fallback or the resume
        // path.
        removeMessages(EVENT_CLOSE_AD_BY_CLICK);
        AdLog.debug(TAG, "onAdClosedByClick: mCurAdvInfo = " + mCurAdvInfo);
        dismissAd(isColdStart);
    }

    @Override
    public void onAdStarted(boolean isColdStart, @NonNull AdvInfo advInfo) {
        AdLog.debug(TAG, "onAdStarted: advInfo = " + advInfo);
        SplashAdUtils.reportShow(isColdStart, advInfo);
    }

    @Override
    public void onAdFinished(boolean isColdStart, @NonNull AdvInfo advInfo, long adShowTime) {
        AdLog.debug(TAG, "onAdFinished: advInfo = " + advInfo + ", adShowTime = " + adShowTime);
        dismissAd(isColdStart);
        SplashAdUtils.reportFinish(isColdStart, adShowTime, mCurActivityName, advInfo);
    }

    @Override
    public void onAdShowError(boolean isColdStart, AdvInfo advInfo, int errorCode) {
        AdLog.debug(TAG, "onAdShowError: reason = " + errorCode);
        // With an open dialog, dismissAd runs splashFinish. Without one, splashFinish is called
        // directly, so the splash finishes once in both cases.
        if (mSplashAdDialog != null) {
            dismissAd(isColdStart);
        } else {
            splashFinish(isColdStart);
        }
        SplashAdUtils.reportFail(isColdStart, errorCode, advInfo);
    }

    @Override
    public void onAdShowException(boolean isColdStart, String throwableName) {
        AdLog.debug(TAG, "onAdShowException: message = " + throwableName);
        if (mSplashAdDialog != null) {
            dismissAd(isColdStart);
        } else {
            splashFinish(isColdStart);
        }
        SplashAdUtils.reportFailWithCode15(isColdStart, throwableName);
    }

    @Override
    public void onAdClosed(boolean isColdStart, @NonNull AdvInfo advInfo, long adShowTime) {
        AdLog.debug(TAG, "onAdClosed: advInfo = " + advInfo + ", adShowTime = " + adShowTime);
        dismissAd(isColdStart);
        SplashAdUtils.reportSkip(isColdStart, adShowTime, mCurActivityName, advInfo);
    }

    @Override
    public void onAdClicked(boolean isColdStart, @NonNull AdvInfo advInfo, long adShowTime,
            @NonNull Context context) {
        AdLog.debug(TAG, "onAdClicked: advInfo = " + advInfo + ", adShowTime = " + adShowTime);
        handleAdClicked(context, advInfo);
        mAdClicked = true;
        // A 3-second fallback close in case no resume arrives. A resume that comes first posts a
        // 200 ms close instead.
        sendEmptyMessageDelayed(EVENT_CLOSE_AD_BY_CLICK, 3 * DateUtils.SECOND_IN_MILLIS);
        SplashAdUtils.reportJumpAndClick(isColdStart, adShowTime, mCurActivityName, advInfo);
    }

    private void handleAdClicked(Context context, AdvInfo advInfo) {
        AdLog.debug(TAG, "handleAdClicked: cuf = " + advInfo.CUF + ",CU = " + advInfo.CU);
        switch (advInfo.CUF) {
            case 0:// 外部应用
                NavUtils.openExternal(context, advInfo.CU);
                break;
            case 1: // H5
                NavUtils.navToNativeWebView(context, advInfo.CU, advInfo);
                break;
            case 11:// 内链界面，scheme地址的处理
                Nav.from(context).toUri(advInfo.CU);
                break;
            case 2:// 在线观看视频
                CommonVideoInfo videoInfo = new CommonVideoInfo();
                videoInfo.setType(1);
                videoInfo.setVideo_id(advInfo.CUU);
                // A failure to start playback is logged and not thrown, so onAdClicked still sets
                // the flag, schedules the close and reports the click.
                try {
                    YoukuUtil.playVideo(context, videoInfo);
                } catch (Exception e) {
                    AdLog.error(TAG, "handleAdClicked: exception", e);
                }
                break;
            // Any other CUF value opens nothing, but the click is still reported and the close is
            // still scheduled.
            default:
                break;
        }
    }

    private void registerBroadcastReceiver(@NonNull Context context) {
        // 即将自动播放和进度条出现的广播。
        IntentFilter filter = new IntentFilter();
        filter.addAction(BC_ACTION_PLAYER_PENDING_AUTO_PLAY);
        // Registered both globally and with LocalBroadcastManager, so either kind of sender
        // reaches it. dispose undoes both registrations.
        context.registerReceiver(mBroadcastReceiver, filter);
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, new IntentFilter(BC_ACTION_PLAYER_PENDING_AUTO_PLAY));
    }

    private void unregisterBroadcastReceiver(@NonNull Context context) {
        // 即将自动播放和进度条出现的广播。
        context.unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
    }

    private void splashFinish(boolean isColdStart) {
        AdLog.debug(TAG, "splashFinish: coldStart = " + isColdStart
                + ", mIsColdStart = " + mIsColdStart);
        // While requests are throttled nothing below runs: no data refresh, no listener call and
        // no finish broadcast.
        if (!AdRequestThrottle.isThrottled()) {

            if (isColdStart) {
                // The cold-start follow-up runs as a Coordinator task. It refreshes data outside
                // fixed mode, schedules the recommend-ad request after the configured delay,
                // clears both cold flags and clears the resource cache.
                Coordinator.execute(new Coordinator.TaggedRunnable("ad-loadRecommendAd") {
                    @Override
                    public void run() {
                        if (YoukuUtil.hasInternet()) {
                            // Fixed mode is skipped here because it fetches data when the app
                            // enters the background.
                            if (!SplashAdConfig.getInstance().isFixedMode()) {
                                // 更新开屏广告数据。
                                mModel.updateAdInfo(true);
                            }
                            // 延迟进行推荐位广告的请求
                            RecommendAdManager.getInstance().requestRecommendAdWithDelay(AdConfigCenter.getInstance().getDownloadDelay());
                        }
                        BootAdController.getInstance().setIsColdStart(false);
                        AppStartInfoManager.getInstance().setIsColdStart(false);

                        AdResourceCache.clear(true);
                    }
                });
            } else if (!SplashAdConfig.getInstance().isFixedMode()) {
                // 更新开屏广告数据。
                mModel.updateAdInfo(false);
            }

            // The listener gets BootAdController's cold flag as it stands now. On the cold path
            // the task that clears it runs separately and may not have run yet.
            IBootAdLifeCycleListener listener = BootAdController.getInstance().getLifeCycleListener();
            if (listener != null) {
                listener.onAdFinished(BootAdController.getInstance().isColdStart());
            }

            // The finish broadcast goes out after the listener call, including on the hot path
            // where no data refresh happens in fixed mode.
            SplashAdUtils.sendShowFinishBroadcast();
        }
    }

}
