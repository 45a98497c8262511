/*
 * Keeps the carrier free-flow state for the app: it finds the user's phone number, fetches the
 * subscription relation for it, stores the result in preferences and dispatches it to
 * DateRestFactory. init or refreshOrderRelation first calls initialize to load and dispatch any
 * cached result, then requestPhoneNumber, which leads to requestOrderRelation, then
 * applyFreeFlowResult and saveCache. Video segment URLs are converted either in one batch request
 * (getWoVideoUrl and handleVideoUrlResponse) or one segment at a time (transformUrl), each writing
 * converted URLs into a caller's map. The static phoneNumber, cachedResult, urlTransformSuccess
 * and transformUrlState are shared by these paths and read by isFreeFlowAvailable.
 */
package com.youku.phone.freeflow.unicom;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;
import com.youku.network.YoukuCall;
import com.youku.phone.freeflow.DateRestFactory;
import com.youku.phone.freeflow.FreeFlowLogBase;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.FreeFlowNetWorkStateReceiver;
import com.youku.phone.freeflow.PreferenceHelper;
import com.youku.phone.freeflow.UnicomTransformUrlStateEnum;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.order.FreeFlowOrder;
import com.youku.phone.freeflow.callback.FreeFlowCallback;
import com.youku.phone.freeflow.callback.FreeFlowVideoUrlCallBack;
import com.youku.phone.freeflow.callback.NetCallBack;
import com.youku.phone.freeflow.config.OrangeConfigManager;
import com.youku.phone.freeflow.unicom.model.UnicomUrlList;
import com.youku.phone.freeflow.unicom.model.UnicomUserResult;
import com.youku.phone.freeflow.utils.AppMonitorStats;
import com.youku.phone.freeflow.utils.CarrierUtil;
import com.youku.phone.freeflow.utils.ErrorReporter;
import com.youku.phone.freeflow.utils.FreeFlowLog;
import com.youku.phone.freeflow.utils.FreeFlowUrlResolver;
import com.youku.phone.freeflow.utils.FreeFlowUrls;
import com.youku.phone.freeflow.utils.HexBase64Codec;
import com.youku.phone.freeflow.utils.JsonUtil2;
import com.youku.phone.freeflow.utils.NetworkUtil2;
import com.youku.phone.freeflow.utils.RunnableExecutor;
import com.youku.phone.freeflow.utils.StatReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UnicomFreeFlowManager extends FreeFlowLogBase {

    /**
     * Single shared instance; the constructor is private, so all state below belongs to this one
     * object.
     */
    public static final UnicomFreeFlowManager INSTANCE = new UnicomFreeFlowManager();
    /**
     * Core and maximum size are both eight and the queue is unbounded, so extra tasks wait in the
     * queue instead of being rejected or adding threads.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(8, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Set to false by a failed segment conversion and back to true by any successful one;
     * isFreeFlowAvailable requires it.
     */
    private boolean urlTransformSuccess = true;
    private boolean transformPending = false;
    private YKFreeFlowResult cachedResult;
    /**
     * Reset to UNSTART by each getWoVideoUrl call; once it is FAILED, transformUrl stops
     * converting the remaining segments.
     */
    private UnicomTransformUrlStateEnum transformUrlState = UnicomTransformUrlStateEnum.TRANSFORM_URL_UNSTART;
    /**
     * Static and filled from the cached number or the network lookup; getPhoneNumber returns it
     * first when it is non-empty.
     */
    public static String phoneNumber;

    // Lets SegmentUrlTask reach the private transformUrl
    static void runTransformUrl(UnicomFreeFlowManager manager, String vid, String quality, String videoName, String url, Map<String, String> woVideoUrls, CountDownLatch countDownLatch, int index, FreeFlowVideoUrlCallBack callBack) {
        manager.transformUrl(vid, quality, videoName, url, woVideoUrls, countDownLatch, index, callBack);
    }

    private UnicomFreeFlowManager() {
    }

    /**
     * Setting enabled lets applyFreeFlowResult dispatch the fetched subscription result.
     */
    public void init() {
        log("init 联通初始化...");
        enabled = true;
        initialize();
        requestPhoneNumber();
    }

    /**
     * enabled is cleared but active is set, and applyFreeFlowResult dispatches when either flag is
     * true, so the refreshed result is still dispatched.
     */
    public void refreshOrderRelation() {
        log("只刷新订购关系，在已经获取到手机号的情况下");
        enabled = false;
        active = true;
        initialize();
        requestPhoneNumber();
    }

    private void requestPhoneNumber() {
        // Any number getPhoneNumber can produce (memory, single-SIM cache or OS API) skips the
        // network lookup and goes straight to the subscription request.
        String cachePhoneNumber = getPhoneNumber();
        if (!TextUtils.isEmpty(cachePhoneNumber)) {
            AppMonitorStats.commitCounter("获取联通缓存手机号成功");
            phoneNumber = cachePhoneNumber;
            fetchOrderRelation(null);
            return;
        }
        // The success callback caches the number by IMSI only if this flag is still true when the
        // response arrives.
        FreeFlowNetWorkStateReceiver.networkChangeEnabled = true;
        try {
            AppMonitorStats.commitCounter("获取联通手机号");
            String url = FreeFlowUrls.getUnicomPhoneNumberUrl();
            Map<String, String> params = new HashMap<>();
            params.put("function", "2");
            params.put("pip", NetworkUtil2.getLocalIp());

            YoukuCall call = new YoukuCall.Builder()
                    .setUrl(url)
                    .setMethod("GET")
                    .setParams(params)
                    .build();
            // The IMSI is read only on single-SIM devices; otherwise null is passed to
            // cachePhoneNumber.
            String imsi = null;
            if (CarrierUtil.isSingleSim()) {
                imsi = CarrierUtil.getImsi();
            }
            final String fImsi = imsi;

            call.asyncUICall(new FreeFlowCallback() {
                // Captured when the callback object is created, just before the request is sent,
                // so reported timings cover the whole round trip.
                long startTime = SystemClock.uptimeMillis();

                @Override
                public void onSuccess(int statusCode, String response) {
                    long endTime = SystemClock.uptimeMillis();
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            UnicomUserResult unicomUserResult = JsonUtil2.parseObject(response, UnicomUserResult.class);
                            if (unicomUserResult != null) {
                                if (unicomUserResult.userInfo != null) {
                                    if (!TextUtils.isEmpty(unicomUserResult.userInfo.mobile)) {
                                        phoneNumber = unicomUserResult.userInfo.mobile;
                                        // Only values of at least 11 characters are taken, keeping
                                        // the last 11. A 13-character value keeps its final 11. A
                                        // value shorter than 11 characters is dropped, but it is
                                        // still reported below with code 0.
                                        if (phoneNumber.length() >= 11) {
                                            active = true;
                                            AppMonitorStats.commitCounter("获取联通手机号成功");
                                            phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
                                            CarrierUtil.saveLastUsedPhoneNumber(phoneNumber);
                                            if (FreeFlowNetWorkStateReceiver.networkChangeEnabled) {
                                                CarrierUtil.cachePhoneNumber(fImsi, phoneNumber);
                                            }
                                            // The subscription request follows only a number of
                                            // valid length, since requestOrderRelation builds its
                                            // URL from getPhoneNumber.
                                            fetchOrderRelation(null);
                                            FreeFlowLog.info("getPhoneNumber networkNumber:", phoneNumber);
                                        }
                                        StatReporter.reportUnicomError("0", response, startTime, endTime, "2");
                                    } else {
                                        StatReporter.reportUnicomError("-1006", response, startTime, endTime, "2");
                                    }
                                } else {
                                    StatReporter.reportUnicomError("-1005", response, startTime, endTime, "2");
                                }
                            } else {
                                StatReporter.reportUnicomError("-1005", response, startTime, endTime, "2");
                            }
                        } else {
                            StatReporter.reportUnicomError("-1004", "", startTime, endTime, "2");
                        }
                    } catch (Throwable throwable) {
                        ErrorReporter.reportError(throwable);
                        StatReporter.reportUnicomError("-1006", response, startTime, endTime, "2");
                    }
                }

                @Override
                public void onFail(int statusCode, String errorMsg) {
                    long endTime = SystemClock.uptimeMillis();
                    StatReporter.reportUnicomError("-1002", "" + statusCode, startTime, endTime, "2");
                }
            });
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
        }
    }

    public void fetchOrderRelation(NetCallBack callBack) {
        requestOrderRelation(callBack);
    }

    //获取联通订购关系
    public void requestOrderRelation(final NetCallBack callBack) {
        // getPhoneNumber may return null here; the URL is built with whatever it returns.
        String url = FreeFlowUrls.buildUserUrl("", getPhoneNumber(), "cucc");

        YoukuCall call = new YoukuCall.Builder()
                .setUrl(url)
                .setMethod("GET")
                .build();

        AppMonitorStats.commitCounter("获取联通订购关系");
        call.asyncUICall(new FreeFlowCallback() {
            long startTime = SystemClock.uptimeMillis();

            @Override
            public void onSuccess(int statusCode, String response) {
                long endTime = SystemClock.uptimeMillis();
                if (!HexBase64Codec.isEmpty(response)) {
                    FreeFlowOrder freeFlowOrder = JsonUtil2.parseObject(response, FreeFlowOrder.class);
                    if (freeFlowOrder != null) {
                        YKFreeFlowResult ykFreeFlowResult = freeFlowOrder.toResult();
                        if (ykFreeFlowResult != null) {
                            AppMonitorStats.commitCounter("获取联通订购关系成功");
                            // The result is applied only when toResult yields one, but the code 0
                            // report and callBack.onSuccess below still happen when it is null.
                            applyFreeFlowResult(ykFreeFlowResult);
                        }
                        StatReporter.reportGeneralError("0", response, startTime, endTime, "3");
                        if (callBack != null) {
                            callBack.onSuccess(response);
                        }
                    } else {
                        // For an unparsable or empty response callBack is not called at all,
                        // unlike the failure path, which calls onFail.
                        StatReporter.reportGeneralError("-1005", response, startTime, endTime, "3");
                    }
                } else {
                    StatReporter.reportGeneralError("-1004", response, startTime, endTime, "3");
                }
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                long endTime = SystemClock.uptimeMillis();
                StatReporter.reportGeneralError("-1002", "", startTime, endTime, "3");

                if (callBack != null) {
                    callBack.onFail("");
                }
            }
        });
    }

    /**
     * Converts a whole list of segment URLs with one POST request and then runs runnable. It
     * returns without calling runnable or callBack when videoUrls is null or empty, or when
     * buildFreeFlowUrlList does not yield exactly two entries, the request URL and the request
     * body.
     */
    public void getWoVideoUrl(final String vid, final String quality,final String videoName, final List<String> videoUrls, final Map<String, String> woVideoUrls, final Runnable runnable, final boolean syncRequest, final FreeFlowVideoUrlCallBack callBack) {
        if (videoUrls == null || videoUrls.size() == 0) {
            return;
        }

        // Clears any FAILED state left by an earlier playback so transformUrl converts segments
        // again.
        transformUrlState = UnicomTransformUrlStateEnum.TRANSFORM_URL_UNSTART;
        for (String encryptUrl : videoUrls) {
            FreeFlowLog.debugSdk("getWoVideoUrl.encryptUrl:" + encryptUrl);
        }
        final long startTime = SystemClock.uptimeMillis();
        List<String> urlList = FreeFlowUrls.buildFreeFlowUrlList(videoName, videoUrls, getPhoneNumber());
        if (urlList == null || urlList.size() != 2) {
            return;
        }

        try {
            YoukuCall call = new YoukuCall.Builder()
                    .setUrl(urlList.get(0))
                    .setMethod("POST")
                    .setExtraPayload(urlList.get(1))
                    .build();

            // A synchronous call blocks the calling thread until the response is handled;
            // otherwise handling happens in the asyncUICall callback.
            if (syncRequest) {
                NetworkResponse response = call.syncCall();
                handleVideoUrlResponse(vid, quality,videoName, response, startTime, videoUrls, woVideoUrls, runnable, callBack);
            } else {
                call.asyncUICall(new Callback() {
                    @Override
                    public void onFinish(NetworkResponse response) {
                        handleVideoUrlResponse(vid, quality,videoName, response, startTime, videoUrls, woVideoUrls, runnable, callBack);
                    }
                });
            }
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
        }
    }

    /**
     * Maps each returned entry back to its source URL through the entry's index string. For an
     * entry with index "2", videoUrls.get(2) becomes the key and the entry's url the value in
     * woVideoUrls. A non-numeric or out-of-range index throws, which is reported as -1006; entries
     * handled before it stay stored.
     */
    private void handleVideoUrlResponse(String vid, String quality,final String videoName, NetworkResponse response, long startTime, final List<String> videoUrls, final Map<String, String> woVideoUrls, final Runnable runnable, final FreeFlowVideoUrlCallBack callBack) {
        long endTime = SystemClock.uptimeMillis();
        try {
            if (response != null && response.isSuccess()) {
                String lastTaskResult = new String(response.getBytedata());
                if (!TextUtils.isEmpty(lastTaskResult)) {
                    UnicomUrlList unicomUrlList = JsonUtil2.parseObject(lastTaskResult, UnicomUrlList.class);
                    if (unicomUrlList != null && unicomUrlList.urlEntries != null && unicomUrlList.urlEntries.size() > 0) {
                        for (int i = 0; i < unicomUrlList.urlEntries.size(); i++) {
                            int index = Integer.parseInt(unicomUrlList.urlEntries.get(i).index);
                            if (woVideoUrls != null) {
                                woVideoUrls.put(videoUrls.get(index), unicomUrlList.urlEntries.get(i).url);
                            }
                            if (callBack != null) {
                                // The success flags are set only when a callback is present;
                                // without one the map is filled but the state is left unchanged.
                                urlTransformSuccess = true;
                                transformUrlState = UnicomTransformUrlStateEnum.TRANSFORM_URL_SUCCESS;
                                FreeFlowLog.debugSdk("getWoVideoUrl.new.success:" + unicomUrlList.urlEntries.get(i).url);
                                callBack.onSuccess(videoName,videoUrls.get(index), index, unicomUrlList.urlEntries.get(i).url);
                            }
                        }
                        // One batch report is sent for the whole response, not one per entry.
                        StatReporter.reportChangeVideoUrlBatch(vid,quality, "", 0, startTime, endTime);
                    }else {
                        StatReporter.reportChangeVideoUrlBatch(vid,quality, "", -1005, startTime, endTime);
                    }
                }else {
                    StatReporter.reportChangeVideoUrlBatch(vid,quality, "", -1004, startTime, endTime);
                }
            } else {
                StatReporter.reportChangeVideoUrlBatch(vid,quality, "", -1002, startTime, endTime);
            }
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
            StatReporter.reportChangeVideoUrlBatch(vid,quality, "", -1006, startTime, endTime);
        }
        // runnable runs after reporting on every outcome, success or failure, so follow-up work
        // never waits on a converted result.
        if(runnable != null){
            try {
                new RunnableExecutor().execute(runnable);
            } catch (Throwable throwable){
                ErrorReporter.reportError(throwable);
            }
        }
    }

    @Override
    protected void initialize() {
        // When markInitialized returns true, loading from preferences is skipped entirely.
        if (markInitialized()) {
            log("initCache 联通已经初始化缓存");
        } else {
            log("initCache 联通初始化缓存");
            try {
                // The stored result is loaded only when the in-memory one is missing or not a
                // usable free-flow result; a null parse keeps the current cachedResult.
                if (cachedResult == null || !cachedResult.isFreeFlow || cachedResult.freeflowId == null) {
                    String resultString = PreferenceHelper.getInstance().getPreference("youku.free.flow.unicom.cache.date.key", "");
                    YKFreeFlowResult result = JsonUtil2.parseObject(resultString, YKFreeFlowResult.class);
                    if (result != null) {
                        cachedResult = result;
                    }
                }
                if (cachedResult != null && cachedResult.isFreeFlow && cachedResult.freeflowId != null) {
                    // A cached result is dispatched with 0, while a freshly fetched one is
                    // dispatched with 1 in applyFreeFlowResult.
                    DateRestFactory.getInstance().dispatchResult(cachedResult, 0);
                }
            } catch (Throwable throwable) {
                ErrorReporter.reportError(throwable);
            }
        }
    }

    private void applyFreeFlowResult(YKFreeFlowResult result) {
        // The result is always saved, but it is dispatched and other carriers' callbacks are
        // cleared only when enabled or active is true.
        saveCache(result);

        if (enabled || active) {
            DateRestFactory.getInstance().dispatchResult(result, 1);

            refreshSubscriptionCaches();
        }
    }

    private void refreshSubscriptionCaches() {
        // A remote configuration flag decides whether the mobile and telecom managers' update
        // callbacks are cleared.
        if (OrangeConfigManager.getInstance().clearOtherOperatorCache) {
            FreeFlowManager.getInstance().getMobileManager().clearResultUpdateCallBack(null);
            FreeFlowManager.getInstance().getTelecomManager().clearResultUpdateCallBack(null);
        }
    }

    /**
     * A null result clears both cachedResult and the stored preference with an empty string; the
     * free state is saved only for a non-null result.
     */
    public void saveCache(YKFreeFlowResult result) {
        log("savaCache 缓存联通手机号和订购关系成功");
        try {
            log("savaCache 缓存联通结果");
            if (result != null) {
                cachedResult = result;
                String resultString = JSON.toJSONString(result);
                PreferenceHelper.getInstance().savePreference("youku.free.flow.unicom.cache.date.key", resultString);
                CarrierUtil.saveFreeState(result.isFreeFlow);
                log("savaCache 缓存联通订购关系成功");
            } else {
                cachedResult = null;
                PreferenceHelper.getInstance().savePreference("youku.free.flow.unicom.cache.date.key", "");
                log("savaCache 清空联通订购关系成功");
            }
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
        }
    }

    /**
     * Moves a number stored under the older preference key into CarrierUtil's last-used number and
     * blanks that key, so later calls skip the move. The returned value is always the last-used
     * number, whether or not a move happened.
     */
    public static String takeCachedNumber() {
        FreeFlowLog.debugSdk("getCacheID");
        String cachedId = PreferenceHelper.getInstance().getPreference("api_chinaunicom_number", "");
        if (!TextUtils.isEmpty(cachedId)) {
            CarrierUtil.saveLastUsedPhoneNumber(cachedId);
            PreferenceHelper.getInstance().savePreference("api_chinaunicom_number", "");
        }
        cachedId = CarrierUtil.getLastUsedPhoneNumber();
        return cachedId;
    }

    /**
     * Converts one segment URL. Each branch counts the latch down once: at once when an earlier
     * segment failed or the map already holds a converted URL, otherwise inside the network
     * callback after success or failure.
     */
    private void transformUrl(final String vid, final String quality,final String videoName, final String url, final Map<String, String> woVideoUrls, final CountDownLatch countDownLatch, final int index, final FreeFlowVideoUrlCallBack callBack) {
        FreeFlowLog.debugSdk("转换地址被调用-->");
        // Once any segment fails, later segments are counted down without conversion until
        // getWoVideoUrl resets the state.
        if (transformUrlState == UnicomTransformUrlStateEnum.TRANSFORM_URL_FAILED) {
            FreeFlowLog.debugSdk("之前有分片地址转换失败，后面的分片不再转换，直接弹框提示。");
            countDownLatch.countDown();
        } else {
            String woUrl = "";
            // With a null map woUrl stays empty, so the segment is always converted.
            if (woVideoUrls != null) {
                woUrl = woVideoUrls.get(url);
            }
            if (TextUtils.isEmpty(woUrl)) {
                // The userid parameter is removed from the URL and the phone number is passed
                // separately to the resolver.
                String andStr = stripUserId(url);
                String phoneNumber = getPhoneNumber();
                FreeFlowLog.debugSdk("getWoVideoUrl.encryptUrl:" + andStr);
                FreeFlowUrlResolver.changeToFreeFlowUrl(vid,quality,videoName, andStr, phoneNumber, new NetCallBack() {
                    @Override
                    public void onSuccess(String text) {
                        FreeFlowLog.debugSdk("getWoVideoUrl.old.success:" + text);
                        if (woVideoUrls != null) {
                            woVideoUrls.put(url, text);
                        }
                        urlTransformSuccess = true;
                        transformUrlState = UnicomTransformUrlStateEnum.TRANSFORM_URL_SUCCESS;

                        if (callBack != null) {
                            callBack.onSuccess(videoName,url,  index, text);
                        }
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        FreeFlowLog.debugSdk("getWoVideoUrl.getWoVideoUrl.fail:" + errorMsg);
                        urlTransformSuccess = false;
                        transformUrlState = UnicomTransformUrlStateEnum.TRANSFORM_URL_FAILED;

                        if (callBack != null) {
                            callBack.onFail(videoName,url,  index, errorMsg);
                        }
                    countDownLatch.countDown();}
                });
            } else {
                // The segment was converted before, for example by the batch request, so only the
                // latch is counted down and the callback is not called.
                countDownLatch.countDown();
                FreeFlowLog.debugSdk("分片已转换成功:" + index);
            }
        }
    }

    // 去除Url中的&userid=参数
    private String stripUserId(String encryptUrl) {
        if (!TextUtils.isEmpty(encryptUrl)) {
            int startIndex = encryptUrl.indexOf("&userid=");
            if (startIndex >= 0) {
                String param1 = encryptUrl.substring(0, startIndex);
                // The search for the next '&' starts after the parameter name, so the value itself
                // is dropped up to that separator.
                int endIndex = encryptUrl.indexOf("&", startIndex + "&userid=".length());
                if (endIndex >= 0) {
                    String param2 = encryptUrl.substring(endIndex, encryptUrl.length());
                    encryptUrl = param1 + param2;
                } else {
                    encryptUrl = param1;
                }
            }
        }
        return encryptUrl;
    }

    /**
     * Free flow can be used now: the order relation says subscribed with quota left, and the last
     * segment conversion did not fail.
     */
    public boolean isFreeFlowAvailable() {
        return cachedResult != null && cachedResult.isFreeFlow() && urlTransformSuccess;
    }

    public boolean isUrlTransformSuccess() {
        return this.urlTransformSuccess;
    }

    /**
     * Checks the in-memory number first, then, on single-SIM devices only, the cached number and
     * then the OS API. On other devices only the in-memory number can be returned; null means no
     * number was found.
     */
    private String getPhoneNumber() {
        log("getPhoneNumber 获取联通手机号码");
        if (!TextUtils.isEmpty(phoneNumber)) {
            log("getPhoneNumber 内存缓存 获取网络号码成功:" + phoneNumber);
            return phoneNumber;
        }
        if (CarrierUtil.isSingleSim()) {
            String cachePhoneNumber = CarrierUtil.getCachedPhoneNumber();
            if (!TextUtils.isEmpty(cachePhoneNumber)) {
                log("getPhoneNumber 单卡缓存 获取本地手机号成功:" + cachePhoneNumber);
                return cachePhoneNumber;
            }
            Application application = FreeFlowManager.getInstance().getApplication();
            if (application == null) return null;
            cachePhoneNumber = CarrierUtil.getPhoneNumber(application);
            // An OS API number is accepted only when it has exactly 11 characters.
            if (!TextUtils.isEmpty(cachePhoneNumber) && cachePhoneNumber.length() == 11) {
                log("getPhoneNumber osApi 获取本地手机号成功:" + cachePhoneNumber);
                AppMonitorStats.commitCounter("获取联通手机号成功OsApi");
                return cachePhoneNumber;
            }
        }

        log("getPhoneNumber 获取联通手机号码失败");
        return null;
    }

    @Override
    public String getTag() {
        return "Unicom";
    }
}
