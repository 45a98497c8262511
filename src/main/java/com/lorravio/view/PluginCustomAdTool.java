/*
 * Fetches ad data for one video and its time-point (scene) data, and falls back to locally cached
 * JSON when the device is offline or a request fails. requestAdvInfo and requestSceneInfo each use
 * YoukuUtil.hasInternet() to choose between an AdNetRequestManager request and the cache. A fresh
 * successful result is first passed to the caller's IGetAdCallback and then written to the
 * AdResourceCache built in the constructor. Cached JSON is parsed back with fastjson, and a parse
 * failure is reported through onFailed. getCachedString returns resource paths from the same
 * cache.
 */
package com.lorravio.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorravio.base.model.ad.ScenePointInfo;
import com.lorravio.base.model.ad.SceneStyleInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.request.error.AdError;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.request.http.IHttpCallback;
import com.lorravio.util.AdResourceCache;
import com.lorravio.lorravio.IGetAdCallback;
import com.zalmefen.util.AdRequestThrottle;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.net.AdNetRequestManager;
import com.youku.lorravio.base.net.AdTimePointRequestParams;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;

import java.util.Iterator;
import java.util.Random;

public class PluginCustomAdTool {

    /**
     * Video id given to the constructor; it is passed to the cache and copied into each ad
     * request.
     */
    private String mVid = "";
    /**
     * Never null after construction; requestAdvInfo writes vid and position into this same object
     * on each call.
     */
    private AdRequestParams adRequestParams;
    private AdResourceCache localCache;

    /**
     * A null adRequestParams is replaced by a default AdRequestParams, so later field writes
     * cannot hit null. The log line prints the argument as passed, so it may show null.
     */
    public PluginCustomAdTool(AdRequestParams adRequestParams, String vid,
                              boolean needCache) {
        if (adRequestParams != null) {
            this.adRequestParams = adRequestParams;
        } else {
            this.adRequestParams = new AdRequestParams();
        }
        mVid = vid;

        // needCache is handed to the cache as given; this class does not check it again.
        localCache = new AdResourceCache(mVid, needCache);

        AdLog.debug("PluginCustomAdTool", "PluginCustomAdTool: vid = " + vid + ", adRequestParams = " + adRequestParams);
    }

    /**
     * Online, sends one ad request; on failure it answers from the cached ad JSON with isCache
     * true, or else reports the request's config. Offline, it answers from the cache or reports an
     * OFFLINE_FAILED config.
     */
    public void requestAdvInfo(final IGetAdCallback callback) {

        if (YoukuUtil.hasInternet()) {
            adRequestParams.vid = mVid;
            // Fixed position value 24, the same value sent as the second argument of the
            // xad_req_time report below.
            adRequestParams.position = 24;
            // Start of the request timer; the elapsed server time is reported on success, e.g.
            // start 1000 and end 1350 sends 350.
            final long startTime = AdRequestThrottle.getServerTime();
            AdNetRequestManager.getInstance().requestAd(adRequestParams,
                    new IHttpCallback() {
                        @Override
                        public void onSuccess(Object result, Boolean isCache) {
                            handleSuccess((VideoAdvInfo) result, isCache);
                        }

                        public void handleSuccess(VideoAdvInfo adInfo, Boolean isCache) {
                            AdUtAnalytics.getInstance().sendUtSimple(
                                    "xad_req_time", String.valueOf(24),
                                    String.valueOf(AdRequestThrottle
                                            .getServerTime()
                                            - startTime));
                            // The caller is served before caching, so it gets the result even when
                            // cacheAdvInfo skips saving it. A null result is passed through
                            // unchanged.
                            callback.onSuccess(adInfo, isCache);
                            cacheAdvInfo(adInfo);
                        }

                        @Override
                        public void onFailed(final HttpRequestConfig httpConfig) {
                            // Only JSON saved by an earlier successful response is available here;
                            // an empty read means no fallback, and the original failure config
                            // goes back to the caller.
                            String advInfoJson = localCache.readJson();
                            AdLog.debug("PluginCustomAdTool", "onFailed==>advInfoJson :" + advInfoJson);
                            if (!TextUtils.isEmpty(advInfoJson)) {
                                deliverCachedJson(advInfoJson, VideoAdvInfo.class, callback, httpConfig);
                            } else {
                                callback.onFailed(httpConfig);
                            }
                        }
                    });
        } else {
            String advInfoJson = localCache.readJson();
            // 离线下载得到的本地缓存
            AdLog.debug("PluginCustomAdTool", "advInfoJson :" + advInfoJson);
            if (!TextUtils.isEmpty(advInfoJson)) {
                // Offline path uses the same parse-then-deliver steps as deliverCachedJson, with
                // OFFLINE_FAILED as the failure config.
                VideoAdvInfo videoAdvInfo = null;
                try {
                    videoAdvInfo = JSONObject.parseObject(advInfoJson,
                            VideoAdvInfo.class);
                    callback.onSuccess(videoAdvInfo, true);
                } catch (Exception e) {
                    // 处理json解析异常, 解析异常就没有广告
                    callback.onFailed(new HttpRequestConfig(AdError.OFFLINE_FAILED));
                    AdLog.error("PluginCustomAdTool", "e==" + e);
                }
            } else {
                callback.onFailed(new HttpRequestConfig(AdError.OFFLINE_FAILED));
            }
        }
    }

    /**
     * Parses cached JSON and delivers it with isCache = true. JSON that cannot be parsed goes to
     * onFailed with failConfig instead.
     */
    private static void deliverCachedJson(String json, Class<?> type, IGetAdCallback callback,
                                          HttpRequestConfig failConfig) {
        // onSuccess is called outside the try, so an exception thrown by the callback does not
        // become an onFailed call.
        Object info;
        try {
            info = JSONObject.parseObject(json, type);
        } catch (Exception e) {
            AdLog.error("PluginCustomAdTool", "e==" + e);
            callback.onFailed(failConfig);
            return;
        }
        callback.onSuccess(info, true);
    }

    /**
     * 自定义广告缓存策略：先保存json，再下载资源
     */
    private void cacheAdvInfo(VideoAdvInfo adInfo) {
        // Only a response with at least one VAL entry is saved; otherwise the JSON cached from an
        // earlier response stays as it is.
        if (adInfo == null || adInfo.VAL == null || adInfo.VAL.size() <= 0) {
            return;
        }

        String jsonCache = JSON.toJSONString(adInfo);
        // downloadResources receives the same adInfo that was just serialized.
        localCache.writeJson(jsonCache);
        localCache.downloadResources(adInfo);
    }

    /**
     * 获取当前点位资源
     */
    public void requestSceneInfo(final IGetAdCallback callback) {

        // Read once before the request starts, so onFailed answers with this snapshot rather than
        // anything cached while the request was in flight.
        final String sceneJson = localCache.readDotJson();

        if (YoukuUtil.hasInternet()) {
            // The second argument is the current time in milliseconds plus a random 100 to 999, as
            // a string; e.g. a clock of 5000 plus 250 gives "5250".
            AdTimePointRequestParams adTimePointParam = new AdTimePointRequestParams(
                    mVid, String
                    .valueOf(System.currentTimeMillis()
                            + (new Random().nextInt(900) + 100)));
            AdNetRequestManager.getInstance().requestAdTimePoint(
                    adTimePointParam,
                    new IHttpCallback() {

                        @Override
                        public void onSuccess(Object result, Boolean isCache) {
                            handleSuccess((ScenePointInfo) result, isCache);
                        }

                        public void handleSuccess(ScenePointInfo scenePointInfo, Boolean isCache) {
                            // As with ads, the callback sees the result before cacheSceneInfo
                            // decides whether to store it.
                            callback.onSuccess(scenePointInfo, isCache);
                            cacheSceneInfo(scenePointInfo);
                        }

                        @Override
                        public void onFailed(final HttpRequestConfig httpConfig) {

                            // An empty snapshot skips parsing and forwards the network failure
                            // config unchanged.
                            if (!TextUtils.isEmpty(sceneJson)) {
                                deliverCachedJson(sceneJson, ScenePointInfo.class, callback, httpConfig);
                            } else {
                                callback.onFailed(httpConfig);
                            }

                        }
                    });
        } else {
            if (!TextUtils.isEmpty(sceneJson)) {
                // Offline, a parse failure and a missing cache both report OFFLINE_FAILED.
                deliverCachedJson(sceneJson, ScenePointInfo.class, callback,
                        new HttpRequestConfig(AdError.OFFLINE_FAILED));
            } else {
                callback.onFailed(new HttpRequestConfig(AdError.OFFLINE_FAILED));
            }
        }
    }

    /**
     * 自定义缓存
     */
    private void cacheSceneInfo(ScenePointInfo scenePointInfo) {
        // A null ITEM list, or a list with no item of type 1, leaves the previously cached dot
        // JSON in place.
        if (scenePointInfo == null || scenePointInfo.ITEM == null) {
            return;
        }

        Iterator<SceneStyleInfo> iterator = scenePointInfo.ITEM.iterator();
        while (iterator.hasNext()) {
            // 只在含有type为1的点位时缓存
            if (1 == iterator.next().type) {
                // The whole ScenePointInfo is saved, including items of other types; the loop
                // stops at the first match, so the JSON is written once.
                localCache.writeDotJson(JSON.toJSONString(scenePointInfo));
                break;
            }
        }
    }

    // ===================================外开调用方法==========================================

    public String getCachedString(String url, String category) {
        // Delegates to the cache; the returned path comes from AdResourceCache for this vid.
        return localCache.getResourcePath(url, category);
    }
}
