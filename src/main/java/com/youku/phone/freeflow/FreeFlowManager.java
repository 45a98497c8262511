/*
 * Keeps the single free-flow subscription state for the app and turns it into results for each
 * scene. setup starts it once: it loads SIM info, registers the remote-config listener, sends a
 * delayed refresh signal, and hooks up the REST listener, activity callbacks, connectivity
 * receiver and JS bridge. The REST listener writes each new result into freeFlowResult, clears
 * resultCache and notifies the listeners and the legacy callback. getResultFor builds results for
 * each scene lazily from freeFlowResult, with blacklists applied, and the carrier checks and
 * product checks all read the "default" scene result.
 */
package com.youku.phone.freeflow;

import android.app.Application;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.youku.phone.freeflow.callback.FreeFlowResultUpdateCallBack;
import com.youku.phone.freeflow.callback.FreeFlowVideoUrlCallBack;
import com.youku.phone.freeflow.callback.OnFreeFlowResultChangedListener;
import com.youku.phone.freeflow.config.OrangeConfigManager;
import com.youku.phone.freeflow.mobile.MobileFreeFlowManager;
import com.youku.phone.freeflow.telecom.TelecomFreeFlowManager;
import com.youku.phone.freeflow.unicom.UnicomFreeFlowManager;
import com.youku.phone.freeflow.utils.AppMonitorStats;
import com.youku.phone.freeflow.utils.CarrierUtil;
import com.youku.phone.freeflow.utils.ErrorReporter;
import com.youku.phone.freeflow.utils.FreeFlowBase;
import com.youku.phone.freeflow.utils.FreeFlowJsBridge;
import com.youku.phone.freeflow.utils.FreeFlowLog;
import com.youku.phone.freeflow.utils.FreeFlowToast;
import com.youku.phone.freeflow.utils.IntervalTimer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FreeFlowManager extends FreeFlowBase {

    /**
     * Guards setup so that later calls after the first only log and return.
     */
    private volatile boolean setupDone;

    private Application mApplication;

    /**
     * Raw result as last delivered by the REST listener; it stays null until the first cached or
     * live result arrives, and readers copy it to a local before use.
     */
    @Nullable
    private volatile YKFreeFlowResult freeFlowResult = null;

    private FreeFlowNetWorkStateReceiver networkReceiver;

    private FreeFlowActivityCallbacks activityLifecycleObserver;

    private FreeFlowResultUpdateCallBack resultUpdateCallBack;

    /**
     * Lets update() through at most once per 500 ms window.
     */
    private IntervalTimer refreshThrottle = new IntervalTimer(500L); //节流器

    private static final FreeFlowManager instance = new FreeFlowManager();

    /**
     * Iterated by notifyResultListeners on every result change; a concurrent queue lets the loop
     * run while listeners are added or removed.
     */
    private ConcurrentLinkedQueue<OnFreeFlowResultChangedListener> resultChangedListeners = new ConcurrentLinkedQueue<>();

    /**
     * Results for each scene, derived from freeFlowResult; they are cleared on each result change
     * so the next getResultFor rebuilds them.
     */
    ConcurrentHashMap<String, YKFreeFlowResult> resultCache = new ConcurrentHashMap<>();



    private FreeFlowManager() {}

    public static FreeFlowManager getInstance() {
        return instance;
    }

    /**
     * The flag is set before any registration, so a failure partway through does not make a later
     * call retry setup.
     */
    public void setup(Application application){
        if (setupDone) {
            FreeFlowLog.debugSdk("YoukuFreeFlow alreadySetup");
            return;
        }
        setupDone = true;
        mApplication = application;
        FreeFlowLog.debugSdk("setup sdk初始化...");
        CarrierUtil.loadSimInfo();
        CarrierUtil.logSimStatus();

        OrangeConfigManager.getInstance().registerOrangeListener();

        // Asks for the subscription relation 1500 ms after setup rather than at once.
        FreeFlowRefreshHelp.sendRefreshSignal(1500L); //拉取一次订购关系

        registerServices(application); //注册相关服务

    }

    private void registerServices(Application application){
        FreeFlowLog.debugSdk("registService 注册服务");
        DateRestFactory.getInstance().setRestUpdateListener(new FreeFlowUpdateListener());

        activityLifecycleObserver = new FreeFlowActivityCallbacks();
        application.registerActivityLifecycleCallbacks(activityLifecycleObserver);

        networkReceiver = new FreeFlowNetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        application.registerReceiver(networkReceiver, filter);

        WVPluginManager.registerPlugin("YKFreeFlowJSBridge", FreeFlowJsBridge.class, true);

    }

    //先检查节流器, 内部进行自更新
    public synchronized boolean update(){
        boolean result = false;
        try {
            FreeFlowLog.debug("update", "外部请求刷新订购关系...");
            if (!refreshThrottle.isExpired()) {
                return result;
            }
            // The window restarts before the refresh work, so a call 400 ms later is throttled
            // even if this one fails.
            refreshThrottle.reset();
            AppMonitorStats.commitCounter("刷新订购关系");
            // With no result yet there is no known carrier, so a general refresh signal is sent;
            // otherwise only the subscribed carrier is refreshed, and telecom or unsubscribed
            // users get nothing here.
            if (freeFlowResult == null) {
                FreeFlowRefreshHelp.sendRefreshSignal();
            } else {
                if (isMobileSubscribed()) {
                    MobileFreeFlowManager.INSTANCE.refreshOrder();
                } else if (isUnicomSubscribed()) {
                    UnicomFreeFlowManager.INSTANCE.refreshOrderRelation();
                }
            }
        } catch (Throwable t) {
           ErrorReporter.reportError(t);
        }
        return true;
    }

    //通知回调
    private synchronized void notifyResultUpdate(int resultCode, String id, YKFreeFlowResult result){
        FreeFlowLog.info("YKFreeFlowResult",result.toString());
        // The cache is cleared before notifying, so listeners that call getResultFor during the
        // callback rebuild their data from the new result.
        resultCache.clear();
        notifyResultListeners();
        try {
            if (resultUpdateCallBack != null) {
                resultUpdateCallBack.onUpdate(resultCode, id, result);
            }
        } catch (Throwable t){
            ErrorReporter.reportError(t);
        }
    }

    synchronized void notifyResultListeners(){
        try {
            // Each listener has its own try block, so one that throws does not stop the rest from
            // being called.
            for (OnFreeFlowResultChangedListener listener : resultChangedListeners){
                try {
                    listener.onFreeFlowResultChanged();
                } catch (Throwable t){
                    ErrorReporter.reportError(t);
                }
            }
        } catch (Throwable t){
            ErrorReporter.reportError(t);
        }
    }

    @Deprecated
    public void setResultUpdateCallBack(FreeFlowResultUpdateCallBack callBack){
        this.resultUpdateCallBack = callBack;
    }

    @Deprecated
    public void clearResultUpdateCallBack(FreeFlowResultUpdateCallBack callBack){
        // Clears the callback whatever argument is given; the parameter is not compared.
        this.resultUpdateCallBack = null;
    }

    //同步接口 返回通用结果
    @Deprecated
    @Nullable
    public YKFreeFlowResult getResult() {
        return getDefaultResult();
    }

    //返回默认场景结果
    @Nullable
    public YKFreeFlowResult getDefaultResult() {
        return getResultFor("default");
    }

    //取订购关系
    @Nullable
    public static YKFreeFlowResult getResultFor(String sceneName){
        YKFreeFlowResult ytFreeFlowResult = null;
        try {
            //返回缓存
            YKFreeFlowResult sceneFreeFlowResult = instance.resultCache.get(sceneName);
            if (sceneFreeFlowResult != null) {
                return sceneFreeFlowResult;
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t);
        }

        YKFreeFlowResult currentResult = instance.freeFlowResult;
        if (currentResult != null) {
            // The clone keeps the per-scene subscribed override off the shared instance.
            ytFreeFlowResult = currentResult.clone();
        }

        if (ytFreeFlowResult != null) {
            boolean productInBlackList = FreeFlowConfig.isProductBlackListed(sceneName, ytFreeFlowResult.getProductId());

            boolean isSubscribed = ytFreeFlowResult.isSubscribed() && !productInBlackList;

            ytFreeFlowResult.setSubscribed(isSubscribed);

            try {
                instance.resultCache.put(sceneName, ytFreeFlowResult);
                // If a new result arrived while this one was being built, the entry just put may
                // be stale; the two-argument remove drops it only if it is still the value this
                // call stored.
                if (instance.freeFlowResult != currentResult) {
                    instance.resultCache.remove(sceneName, ytFreeFlowResult);
                }
            } catch (Throwable t){
                ErrorReporter.reportError(t);
            }
        }

        return ytFreeFlowResult;
    }

    public String getId(){
        YKFreeFlowResult currentResult = instance.freeFlowResult;
        // Null until the first result is delivered.
        return currentResult == null ? null : currentResult.freeflowId;
    }

    public void queryVideoUrls(String language, List<String> urls, Map<String, String> urlParams,
                               FreeFlowVideoUrlCallBack callBack){
        FreeFlowLog.debugSdk("queryFreeFlowVideoUrlsSync1");
        // Both URL methods hand off to the same unicom call, with two empty leading strings; this
        // one passes urlParams, no runnable and true.
        UnicomFreeFlowManager.INSTANCE.
                getWoVideoUrl("","", language, urls, urlParams, null, true, callBack);
    }

    public void replaceAdvVideoUrls(String language, List<String> urls, Runnable runnable,
                                    FreeFlowVideoUrlCallBack callBack){
        FreeFlowLog.debugSdk("replaceAdvUrl");
        // Passes no URL params, the caller's runnable and false.
        UnicomFreeFlowManager.INSTANCE.
                getWoVideoUrl("","", language, urls, null, runnable, false, callBack);
    }


    @Nullable
    public UnicomFreeFlowManager getUnicomManager(){
        return UnicomFreeFlowManager.INSTANCE;
    }

    @Nullable
    public MobileFreeFlowManager getMobileManager(){
        return MobileFreeFlowManager.INSTANCE;
    }

    @Nullable
    public TelecomFreeFlowManager getTelecomManager(){
        return TelecomFreeFlowManager.INSTANCE;
    }

    @Nullable
    public Application getApplication(){
        return mApplication;
    }

    @Deprecated
    public boolean isMobileSubscribed(){
        boolean result = false;

        // Needs a cached pcid as well as a default result whose carrier literal and status match;
        // without a pcid it is false even when the result says subscribed.
        if (!TextUtils.isEmpty(MobileFreeFlowManager.cachedPcId)){
            YKFreeFlowResult ytFreeFlowResult = getDefaultResult();
            if (ytFreeFlowResult != null) {
                result =  "中国移动".equals(ytFreeFlowResult.carrier) &&
                        FreeFlowStatusEnum.FreeFlowStatusSubscribed == ytFreeFlowResult.status;
            }
        }

        return result;
    }

    @Deprecated
    public boolean isUnicomSubscribed(){
        boolean result = false;
        // Needs a stored phone number as well as a matching carrier literal and subscribed status.
        if (!TextUtils.isEmpty(UnicomFreeFlowManager.phoneNumber)){
            YKFreeFlowResult ytFreeFlowResult = getDefaultResult();
            if (ytFreeFlowResult != null) {
                result = "中国联通".equals(ytFreeFlowResult.carrier) &&
                        FreeFlowStatusEnum.FreeFlowStatusSubscribed == ytFreeFlowResult.status;
            }
        }

        return result;
    }

    @Deprecated
    public boolean isTelecomSubscribed(){
        YKFreeFlowResult ytFreeFlowResult = getDefaultResult();
        return ytFreeFlowResult != null && "中国电信".equals(ytFreeFlowResult.carrier) &&
                FreeFlowStatusEnum.FreeFlowStatusSubscribed == ytFreeFlowResult.status;
    }

    @Deprecated
    public boolean isUnicomProduct21156(){
        YKFreeFlowResult ytFreeFlowResult = getDefaultResult();
        // isUnicomSubscribed runs first and is false when the default result is null, so productId
        // is only read from a non-null result.
        return isUnicomSubscribed() && "21156".equals(ytFreeFlowResult.productId);
    }

    @Deprecated
    public boolean isUnicomProduct1161(){
        YKFreeFlowResult ytFreeFlowResult = getDefaultResult();
        return isUnicomSubscribed() && "1161".equals(ytFreeFlowResult.productId);
    }

    @Deprecated
    public boolean isUnicomProduct22201(){
        YKFreeFlowResult ytFreeFlowResult = getDefaultResult();
        return isUnicomSubscribed() && "22201".equals(ytFreeFlowResult.productId);
    }

    @Deprecated
    public boolean isFreeFlow(){
        // Uses the default scene, so a product blacklisted for that scene counts as not free-flow.
        return isMobileSubscribed() || isTelecomSubscribed() || isUnicomSubscribed();
    }

    //回调
    private class FreeFlowUpdateListener implements DateRestFactory.RestUpdateListener {
        /**
         * Lets only the first cached result through, so a later cache hit cannot override results
         * already delivered.
         */
        boolean cached = false;

        @Override
        public void onCache(String id, YKFreeFlowResult ytFreeFlowResult) {
            if(!cached) {
                cached = true;
                // The field is written before notifying, so listeners and the cleared cache see
                // the new value.
                freeFlowResult = ytFreeFlowResult;
                notifyResultUpdate(0, id, ytFreeFlowResult);
                String freeFlowResultString = ytFreeFlowResult == null ? "null" :
                        ytFreeFlowResult.toString();
                FreeFlowToast.showFreeFlowToast();

                FreeFlowLog.debugSdk("onCache: id:" + id + " ytFreeFlowResult:" + freeFlowResultString + " 同步订购关系成功-缓存");
            }
        }

        @Override
        public void onUpdate(String id, YKFreeFlowResult ytFreeFlowResult) {
            // Every live update replaces the result and notifies with code 1, with no once-only
            // guard.
            freeFlowResult = ytFreeFlowResult;
            notifyResultUpdate(1, id, ytFreeFlowResult);
            String freeFlowResultString = ytFreeFlowResult == null ? "null" :
                    ytFreeFlowResult.toString();
            FreeFlowToast.showFreeFlowToast();

            FreeFlowLog.debug("onUpdate", " id:" + id + " ytFreeFlowResult:" + freeFlowResultString +
                    " 同步订购关系成功-实时");
        }
    }

}
