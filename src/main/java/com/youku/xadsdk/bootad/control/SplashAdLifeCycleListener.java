package com.youku.xadsdk.bootad.control;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.android.task.Coordinator;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.youku.android.homepagemgr.MainPageNavUtils;
import com.youku.xadsdk.AdSdkInitializer;
import com.youku.lorravio.base.net.EmsAdRequest;
import com.youku.lorravio.base.state.AppStartInfoManager;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.bootad.SplashAdUtils;
import com.youku.lorravio.bootad.config.SplashAdConfig;
import com.lorravio.forward.DeepLinkManager;
import com.youku.xadsdk.base.preload.AdPreloadManager;

/**
 * Drives splash ads from activity lifecycle callbacks. Cold start type stays -1 unless launch came
 * through the welcome screen (0) or the first activity sets it.
 */
public class SplashAdLifeCycleListener implements OnLineMonitor.OnActivityLifeCycle {
    private boolean mIsFirstActivityCreatedOrResumed;
    private boolean mIsStartFromWelcome;
    private boolean mFromBackground;
    private int mColdStartType = -1;
    private SplashAdPresenter mSplashAdPresenter;

    public SplashAdLifeCycleListener(SplashAdPresenter presenter) {
        mSplashAdPresenter = presenter;
        mIsFirstActivityCreatedOrResumed = false;
        mFromBackground = false;
        mIsStartFromWelcome = AppStartInfoManager.getInstance().isStartFromWelcome();
        if (mIsStartFromWelcome) {
            mColdStartType = 0;
        }
        AdLog.debug("AdOnActivityLifeCycle", "AdOnActivityLifeCycle: mIsStartFromWelcome = " + mIsStartFromWelcome +
                ", mColdStartType = " + mColdStartType + ", this = " + this);
    }

    @Override
    public void onActivityCreate(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        String activityName = activity.getLocalClassName();
        Intent intent = activity.getIntent();
        long startTime = SystemClock.elapsedRealtime();

        int startType = getAppStartType(intent);
        AppStartInfoManager.getInstance().setStartType(startType, System.currentTimeMillis());

        AdLog.debug("AdOnActivityLifeCycle", "onActivityCreate: activityName = " + activityName + ", startType = "
                + startType + ", mColdStartType = " + mColdStartType + ", mIsFirstActivityCreatedOrResumed = " +
                mIsFirstActivityCreatedOrResumed);
        // Push (1) and link-source (2) starts queue a delayed launch report on every create,
        // before the skip checks, so skipped activities still report.
        if ((startType == 2)
                || startType == 1) {
            sendLaunchRequest(intent, activityName, startType);
        }

        // Only the first activity created or resumed fixes the cold start type.
        boolean isFirstActivity = !mIsFirstActivityCreatedOrResumed;
        if (isFirstActivity) {
            mIsFirstActivityCreatedOrResumed = true;
            updateColdStartType(activityName, startType);
        }
        // Skip specific activity.
        if (isWelcomeActivity(activityName) || isPushEmptyActivity(activityName)) {
            AdLog.debug("AdOnActivityLifeCycle", "onActivityCreate: skip the activity.");
            return;
        }
        // A link carrying adv=no is not treated as a return from background.
        if (mFromBackground && intent != null && intent.getDataString() != null && intent.getDataString().contains("adv=no")) {
            mFromBackground = false;
        }
        // Cold ads are shown only when launch came through the welcome screen.
        if (!mIsStartFromWelcome) { // Abnormal cold start from activity, not handle.
            AdLog.debug("AdOnActivityLifeCycle", "onActivityCreate: return because it is not normal boot.");
            return;
        }
        // Skip activity if activity is not home.
        if (!MainPageNavUtils.isMainPage(activity)) {
            return;
        }

        int displayMode = SplashAdConfig.getInstance().getSplashAdMode();
        boolean allowed = mSplashAdPresenter.isColdSplashAdAllowed(activity);
        AdLog.verbose("AdOnActivityLifeCycle", "onActivityCreate: displayMode = " + displayMode);
        // Errors while showing go to the presenter instead of out of the lifecycle callback. The
        // home load report in finally is sent whether the ad was allowed, shown or failed.
        try {
            if (allowed) {
                mSplashAdPresenter.showAd(activity, true);
            }
        } catch (Throwable tr) {
            AdLog.error("AdOnActivityLifeCycle", "onActivityCreate: exception.", tr);
            mSplashAdPresenter.onAdShowException(true, tr.toString());
        } finally {
            long endTime = SystemClock.elapsedRealtime();
            long time = endTime - AdSdkInitializer.getInstance().getInitTime();
            AdLog.debug("AdOnActivityLifeCycle", "onActivityCreate: homeLoadTime = " + time);
            SplashAdUtils.reportHomeLoad(activityName, SystemClock.elapsedRealtime() - startTime, time,
                    allowed, displayMode, mSplashAdPresenter.getCurrentAdvInfo());
            // On a return from background the auto-play flag is left for the resume path, which
            // clears it in its own finally.
            if (!mFromBackground) {
                HotSplashAdState.getInstance().setHasAutoPlay(false);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
    }

    @Override
    public void onActivityResume(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        String activityName = activity.getLocalClassName();
        AdLog.debug("AdOnActivityLifeCycle", "onActivityResume: activityName = " + activityName
                + ", onLineStat = " + onLineStat.isInBackGround + ", mFromBackground = " + mFromBackground);
        // Start type is recomputed only for the very first activity or the first resume after
        // going to background.
        if (!mIsFirstActivityCreatedOrResumed || mFromBackground) {
            int startType = getAppStartType(activity.getIntent());
            AppStartInfoManager.getInstance().setStartType(startType, System.currentTimeMillis());

            boolean isFirstActivity = !mIsFirstActivityCreatedOrResumed;
            if (isFirstActivity) {
                mIsFirstActivityCreatedOrResumed = true;
                updateColdStartType(activityName, startType);
            }
        }
        // Skip specific activity.
        if (isWelcomeActivity(activityName) || isPushEmptyActivity(activityName)
                || isTaobaoNotifyClickActivity(activityName)) {
            AdLog.debug("AdOnActivityLifeCycle", "onActivityResume: skip the activity.");
            return;
        }
        // Runs once per return, since mFromBackground is cleared in the finally below.
        if (mFromBackground) {
            DeepLinkManager.getInstance().checkIfWasDeepLink();
        }
        if (!isWebViewActivity(activityName)) {
            AdPreloadManager.getInstance().resumePreload();
        }
        try {
            mSplashAdPresenter.onActivityResume(activity);
            if (mFromBackground) {
                mSplashAdPresenter.onAppResumeFromBackground(activity);
            }
        } catch (Throwable tr) {
            AdLog.error("AdOnActivityLifeCycle", "onActivityResume: exception.", tr);
            mSplashAdPresenter.onAdShowException(true, tr.toString());
        } finally {
            // Cleared even on exception, so one background trip is handled as a return only once.
            mFromBackground = false;
            HotSplashAdState.getInstance().setHasAutoPlay(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
    }

    @Override
    public void onActivityStoped(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        try {
            String activityName = activity.getLocalClassName();
            AdLog.debug("AdOnActivityLifeCycle", "onActivityStopped: activityName = " +
                    activityName + ", onLineStat = " + onLineStat.isInBackGround);
            // Stopping the welcome screen never counts as the app leaving the foreground.
            if (isWelcomeActivity(activityName)) return;
            // Only a stop that leaves the whole app in background arms the next resume as a
            // return.
            if (onLineStat.isInBackGround) {
                mFromBackground = true;
                mSplashAdPresenter.onAppEnterBackground(activity);
            }
        } catch (Throwable e) {
            // Errors are logged and swallowed so the lifecycle callback never throws.
            AdLog.error("AdOnActivityLifeCycle", "onActivityStopped error!", e);
        }
    }

    @Override
    public void onActivityIdle(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
    }

    @Override
    public void onActivityDestroyed(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
    }

    private boolean isWelcomeActivity(String activityName) {
        // Both the package-qualified and short forms are matched, since getLocalClassName may
        // strip the package prefix.
        return TextUtils.equals(activityName, "com.youku.phone.ActivityWelcome") ||
                TextUtils.equals(activityName, "ActivityWelcome");
    }

    private boolean isPushEmptyActivity(String activityName) {
        return TextUtils.equals(activityName, "com.youku.service.push.activity.EmptyActivity")
                || TextUtils.equals(activityName, "com.youku.service.push.activity.EmptyPushActivity");
    }

    private boolean isTaobaoNotifyClickActivity(String activityName) {
        return TextUtils.equals(activityName, "com.youku.phone.TaobaoNotifyClickActivity");
    }

    private boolean isWebViewActivity(String activityName) {
        return !TextUtils.isEmpty(activityName) &&
                activityName.contains("WebViewActivity");
    }

    // 1: started from push, 2: started from a link with a source parameter, -1: otherwise.
    private int getAppStartType(Intent activityIntent) {
        int type = -1;
        if (activityIntent != null) {
            String from = activityIntent.getStringExtra("from");
            boolean fromPush = activityIntent.getBooleanExtra("__from_push__", false);
            if ("push".equalsIgnoreCase(from) || fromPush) {
                type = 1;
            } else {
                String scheme = activityIntent.getDataString();
                if (!TextUtils.isEmpty(scheme)) {
                    // "source=push" must be tested before "source=", which it also contains.
                    if (scheme.contains("source=push")) {
                        type = 1;
                    } else if (scheme.contains("source=")) {
                        type = 2;
                    } else {
                        type = -1;
                    }
                } else {
                    type = -1;
                }
            }
        }
        AdLog.debug("AdOnActivityLifeCycle", "getAppStartType: intent = " + activityIntent + ",type = " + type);
        return type;
    }

    private void sendLaunchRequest(Intent intent, String activityName, int type) {
        // Type 1 maps to the first code; any other type maps to the second.
        final String emsAdType = (type == 1) ? "611" : "612";

        Coordinator.TaggedRunnable taggedRunnable = new Coordinator.TaggedRunnable("ad-launch-by-request-delay") {
            @Override
            public void run() {
                EmsAdRequest request = new EmsAdRequest();
                request.reportActive(emsAdType, "", "", "");
            }
        };
        // Report is sent 5000 ms later on the coordinator, not on the calling thread.
        Coordinator.postTask(taggedRunnable, 5000);
    }

    private void updateColdStartType(String activityName, int startType) {
        // After a welcome-screen start the type stays 0. Otherwise a plain start (-1) is treated
        // as a return from background, so the first resume runs that path.
        if (!mIsStartFromWelcome) {
            mColdStartType = startType;
            if (mColdStartType == -1) {
                mFromBackground = true;
            }
        }
    }
}
