/*
 * Fetches splash ad data from the network, caches the raw response on disk, downloads each ad's
 * resource file, and picks the ad whose time window covers the current server time. updateAdInfo
 * or requestColdAdIfOnline start a request through SplashAdRequestHelper. mRequestCallback then
 * stores the parsed AdResponses in mSplashAdResponse, starts resource downloads, writes the raw
 * JSON to the cache file, sets mAdDataLoaded and posts EVENT_AD_DATA_LOADED to the presenter.
 * getAd reads either that in-memory response (fixed mode) or the cached file (other modes).
 * onFinished derives absorbent colors once the download session ends. mSplashAdResponse and the
 * loaded flags are shared between getAd, the request callback and background Coordinator tasks.
 */
package com.youku.lorravio.bootad.model;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.taobao.android.task.Coordinator;
import com.lorravio.base.model.ad.AdvInfo;
import com.youku.util.AppHolder;
import com.youku.util.YoukuUtil;
import com.youku.xadsdk.base.download.RsDownloader;
import com.youku.xadsdk.base.download.RsDownloadSession;
import com.youku.xadsdk.base.download.RsItemInfo;
import com.youku.lorravio.base.net.NetRequestCallback;
import com.youku.lorravio.base.net.YkNetRequestCallback;
import com.youku.lorravio.base.state.AdInfoManager;
import com.youku.lorravio.base.state.AdResponses;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.lorravio.base.util.FileUtils2;
import com.youku.lorravio.bootad.SplashAdUtils;
import com.youku.lorravio.bootad.config.SplashAdConfig;
import com.youku.lorravio.bootad.control.AbsorbentColorManager;
import com.youku.xadsdk.bootad.control.HotSplashAdState;
import com.youku.lorravio.bootad.control.SplashAdPresenter;
import com.youku.lorravio.bootad.download.SplashAdStore;
import com.youku.lorravio.config.AdConfigCenter;
import com.zalmefen.util.AdRequestThrottle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MVP的Model层，获取广告信息、下载广告图片等。
 */
public class SplashAdModel implements RsDownloadSession.SessionCallback {

    private static final String TAG = "SplashAdModel";

    /**
     * Receives the load-result message built in sendLoadResultMessage.
     */
    private SplashAdPresenter mPresenter;
    /**
     * 广告信息。
     */
    private AdResponses mSplashAdResponse;
    /**
     * 是否已经装载冷启动广告。
     */
    private boolean mColdSplashAdLoaded = false;
    /**
     * 待显示的冷启动广告。
     */
    private AdvInfo mColdSplashAdvInfo;
    /**
     * 广告信息是否装载完成。
     */
    private boolean mAdDataLoaded = false;
    /**
     * 开机广告样式。
     */
    private int mSplashAdMode;
    /**
     * Wall-clock start of the latest request; onSuccess subtracts it to get the reported fetch
     * duration, and requestAdData also stores it in SplashAdStore.
     */
    private long mAdRequestStartTime;

    public SplashAdModel(SplashAdPresenter presenter) {
        mPresenter = presenter;
        // The mode is read once here and reused in failure reports and node analytics for the life
        // of this instance.
        mSplashAdMode = SplashAdConfig.getInstance().getSplashAdMode();
        AdLog.debug(TAG, "SplashAdModel: mSplashAdMode = " + mSplashAdMode);
    }

    /**
     * 获取冷热启动的广告。
     *
     * @param isColdStart 是否为冷启动。
     */
    public synchronized AdvInfo getAd(boolean isColdStart) {
        AdLog.debug(TAG, "getAd: isColdStart = " + isColdStart + ", mColdSplashAdLoaded = " + mColdSplashAdLoaded + ", mColdSplashAdvInfo = " + mColdSplashAdvInfo);
        AdvInfo advInfo = null;
        // A fresh lookup runs in fixed mode, on every hot start and on the first cold start; a
        // later cold start outside fixed mode returns the ad remembered from the first one, even
        // if that was null.
        if (SplashAdConfig.getInstance().isFixedMode() || !isColdStart || !mColdSplashAdLoaded) {   // 只能请求一次冷启动广告
            StringBuilder errorCause = new StringBuilder("");
            Map<String, String> errorMap = new HashMap<>(16);
            advInfo = getAdInternal(errorCause, errorMap);
            if (advInfo != null) {
                // A found ad registers the whole response with AdInfoManager under key "12", the
                // same value stamped onto the chosen ad's POSITION.
                AdInfoManager.getInstance().setInfo(String.valueOf(12), mSplashAdResponse);
            } else {
                // Failure is reported only when getAdInternal recorded a cause code; the event
                // name separates cold from hot starts.
                if (!TextUtils.isEmpty(errorCause)) {
                    AdUtAnalytics.getInstance().sendUtNoPage(isColdStart ? "adv_fail" : "adv_hot_fail", errorCause.toString(), String.valueOf(mSplashAdMode), errorMap);
                }
            }
            // Even a null result is remembered and marks the cold ad as loaded, so later cold
            // calls outside fixed mode take the else branch instead of looking again.
            if (isColdStart) {  // 只能请求一次冷启动广告
                mColdSplashAdLoaded = true;
                mColdSplashAdvInfo = advInfo;
            }
        } else {
            advInfo = mColdSplashAdvInfo;
        }
        return advInfo;
    }

    /**
     * 获取冷热启动广告。
     *
     * @param errorCause 获取广告时的错误原因。
     * @param errorMap   存储错误信息的Map。
     * @return 广告信息。
     */
    private AdvInfo getAdInternal(StringBuilder errorCause, Map<String, String> errorMap) {
        // In fixed mode the ad comes from the in-memory response set by the request callback, so
        // nothing is returned until mAdDataLoaded is set; a failed request sets the flag with a
        // null response, which then yields cause 6.
        if (SplashAdConfig.getInstance().isFixedMode()) {
            if (!mAdDataLoaded) {
                AdLog.debug(TAG, "getAd data not loaded.");
                return null;
            }
        } else {
            // Other modes replace the in-memory response with the one parsed from the cache file,
            // which is null when the file is empty or reading or parsing throws.
            mSplashAdResponse = readCachedAdResponse();
        }
        AdLog.debug(TAG, "getAd: mSplashAdResponse = " + mSplashAdResponse);
        return getSuitableAdFromResponse(mSplashAdResponse, errorCause, errorMap);
    }

    /**
     * 读取缓存的广告信息。
     *
     * @return 广告信息。
     */
    private AdResponses readCachedAdResponse() {
        try {
            // An empty string skips parsing and yields null; any exception from reading or parsing
            // is logged and also yields null.
            String splashAdJsonStr = FileUtils2.readFileToString(FileUtils2.getSplashAdResponseFile());
            if (!TextUtils.isEmpty(splashAdJsonStr)) {
                // Feature.IgnoreNotMatch makes fastjson skip JSON fields that have no matching
                // property in the wrapper.
                SplashAdvInfoWrapper splashAdvInfoWrapper = JSONObject.parseObject(splashAdJsonStr, SplashAdvInfoWrapper.class,
                        Feature.IgnoreNotMatch);
                return splashAdvInfoWrapper.bootAdv;
            }
        } catch (Exception e) {
            AdLog.error(TAG, "getAdResponseFromCache exception.", e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从广告信息中获取合适的广告（当前时间在广告的开始时间和结束时间之间）。
     *
     * @param adResponse 广告信息。
     * @param errorCause 获取广告时的错误原因。
     * @param errorMap   存储错误信息的Map。
     * @return 当前时间合适的广告信息。
     */
    private AdvInfo getSuitableAdFromResponse(AdResponses adResponse, StringBuilder errorCause, Map<String, String> errorMap) {
        // Cause codes written here: "6" for a null or empty ad list, "5" when no ad's window
        // contains the current time, "13" when a matching ad's file has no cached path.
        AdvInfo advInfo = null;
        if (adResponse == null) {
            errorCause.append("6");
            errorMap.put("reason", "adv_response_null");
        } else {
            int advSize = adResponse.VAL != null ? adResponse.VAL.size() : 0;
            if (advSize > 0) {
                // Server time is converted to seconds to compare with STA and END, which are
                // multiplied back by 1000 when formatted below.
                long curTime = AdRequestThrottle.getServerTime() / 1000;
                StringBuilder cachedAdAllRsStr = new StringBuilder("");
                long firstRsStartTime = Long.MAX_VALUE;
                long lastRsEndTime = Long.MIN_VALUE;
                // The first ad in list order whose inclusive window contains curTime wins; with
                // curTime 1000, an ad with STA 900 and END 1000 matches, one with STA 1001 does
                // not. Each non-matching ad is appended to the diagnostic string and widens the
                // earliest-start and latest-end range.
                for (int i = 0; i < advSize; i++) {
                    advInfo = adResponse.VAL.get(i);
                    if (advInfo.STA <= curTime && advInfo.END >= curTime) {
                        // Stamps the chosen ad with the same position value the request sends as
                        // its position parameter.
                        advInfo.POSITION = String.valueOf(12);
                        break;
                    } else {
                        cachedAdAllRsStr.append("_i:").append(i);
                        cachedAdAllRsStr.append("_STA:").append(advInfo.STA);
                        cachedAdAllRsStr.append("_END:").append(advInfo.END);
                        cachedAdAllRsStr.append("_IE:").append(advInfo.IE);
                        cachedAdAllRsStr.append("_MD:").append(advInfo.MD);
                        firstRsStartTime = advInfo.STA < firstRsStartTime ? advInfo.STA : firstRsStartTime;
                        lastRsEndTime = advInfo.END > lastRsEndTime ? advInfo.END : lastRsEndTime;
                        // Nulling here keeps advInfo null after the loop when nothing matched,
                        // which is what selects cause 5.
                        advInfo = null;
                    }
                }
                // The no-match report carries the request id, every cached window, and current,
                // earliest and latest times as dates; the stored request time is in milliseconds,
                // hence the division for its raw value.
                if (advInfo == null) {
                    errorCause.append("5");
                    errorMap.put("reqid", adResponse.REQID);
                    errorMap.put("cached_rs_count", String.valueOf(advSize));
                    errorMap.put("cached_rs", cachedAdAllRsStr.toString());
                    errorMap.put("cur_time", AdUtils.formatTime(curTime * 1000, "yyyy-MM-dd"));
                    errorMap.put("first_rs_time", AdUtils.formatTime(firstRsStartTime * 1000, "yyyy-MM-dd"));
                    errorMap.put("last_rs_time", AdUtils.formatTime(lastRsEndTime * 1000, "yyyy-MM-dd"));
                    errorMap.put("raw_cur_time", String.valueOf(curTime));
                    long lastRequestTime = SplashAdStore.getInstance().getAdRequestTime();
                    errorMap.put("req_time", AdUtils.formatTime(lastRequestTime, "yyyy-MM-dd"));
                    errorMap.put("raw_req_time", String.valueOf(lastRequestTime / 1000));
                } else {
                    // An ad inside its window is still rejected with cause 13 when the file named
                    // by its MD has no cached path, and its download status is reported.
                    String filePath = FileUtils2.getAdpCachedFile(advInfo.MD);
                    AdLog.debug(TAG, "getSuitableAdFromResponse: filePath = " + filePath + ", fileName = " + advInfo.MD);
                    if (TextUtils.isEmpty(filePath)) {
                        errorCause.append("13");
                        errorMap.put("reqid", adResponse.REQID);
                        errorMap.put("ie", advInfo.IE);
                        errorMap.put("rs", advInfo.RS);
                        errorMap.put("md", advInfo.MD);
                        errorMap.put("rst", advInfo.RST);
                        errorMap.put("fp", advInfo.FP);
                        errorMap.put("status", String.valueOf(SplashAdStore.getInstance().getRsDownloadStatus(advInfo.MD)));
                        advInfo = null;
                    }
                }
                AdLog.debug(TAG, "getSuitableAdFromResponse: advCount = " + advSize + ", cachedRs = " + cachedAdAllRsStr +
                        ", errorCause = " + errorCause);
            } else {
                errorCause.append("6");
                errorMap.put("reason", "adv_empty");
            }
        }
        AdLog.debug(TAG, "getSuitableAdFromResponse: splashAdvInfo = " + advInfo);
        return advInfo;
    }

    /**
     * 如果网络可用且当前为固定冷启动模式，则进行广告请求。
     */
    public void requestColdAdIfOnline() {
        // Runs requestAdData on the calling thread, unlike updateAdInfo, and does nothing without
        // network or outside fixed mode.
        if (YoukuUtil.hasInternet() && SplashAdConfig.getInstance().isFixedMode()) {
            requestAdData(true);
        }
    }

    /**
     * 获取广告数据。
     *
     * @param isColdStart 是否为冷启动。
     */
    public void updateAdInfo(final boolean isColdStart) {
        AdLog.debug(TAG, "updateAdInfo: isColdStart = " + isColdStart);
        // The request is issued from a Coordinator task so the caller does not wait; the network
        // call itself is also asynchronous.
        Coordinator.execute(new Coordinator.TaggedRunnable("xad-updateAdInfo") {
            @Override
            public void run() {
                requestAdData(isColdStart);
            }
        });
    }

    private void requestAdData(boolean isColdStart) {
        // Cold-start requests always proceed; hot-start requests proceed only when hot splash ads
        // are enabled.
        if (isColdStart || AdConfigCenter.getInstance().isHotSplashAdEnabled()) {
            // Before the new request the cache file deletion is queued and in-memory state reset,
            // so a fixed-mode getAd returns null until a callback sets mAdDataLoaded again.
            deleteCachedAd();
            mAdDataLoaded = false;
            mSplashAdResponse = null;
            mColdSplashAdvInfo = null;
            mAdRequestStartTime = System.currentTimeMillis();
            // 存储请求广告的时间戳
            SplashAdStore.getInstance().setAdRequestTime(mAdRequestStartTime);
            if (!isColdStart) {
                // Only hot requests also record their time in HotSplashAdState.
                HotSplashAdState.getInstance().setLastHotStartAdRequestTime(mAdRequestStartTime);
            }
            AdLog.debug(TAG, "requestAdData: mAdRequestStartTime = " + mAdRequestStartTime);
            // The start type travels in extras so both callback paths know which kind of start the
            // response belongs to.
            Map<String, Object> extras = new ConcurrentHashMap<>(16);
            extras.put("isColdStart", isColdStart);
            SplashAdRequestHelper.getInstance().requestAd(AppHolder.getApplication(), isColdStart,
                    new YkNetRequestCallback(SplashAdvInfoWrapper.class, mRequestCallback, extras));
        } else {
            AdLog.error(TAG, "requestAdData: hot splash AD is disabled.");
        }
    }

    /**
     * 缓存广告信息。
     *
     * @param content 等待缓存的数据。
     */
    private void cacheAdInfo(final String content) {
        // The raw response text, not the parsed object, is written on a background task, so
        // readCachedAdResponse re-parses it with the same wrapper class; write errors are only
        // logged.
        Coordinator.execute(new Coordinator.TaggedRunnable("xad-cacheAdInfo") {
            @Override
            public void run() {
                try {
                    FileUtils2.writeString(FileUtils2.getSplashAdResponseFile(), content);
                } catch (Exception e) {
                    AdLog.error(TAG, "cacheAdInfo error", e);
                }
            }
        });
    }

    private void deleteCachedAd() {
        // Deletion is queued on a background task rather than done inline, and failures are only
        // logged.
        Coordinator.execute(new Coordinator.TaggedRunnable("deleteCachedAd") {
            @Override
            public void run() {
                AdLog.debug(TAG, "deleteCachedAd.");
                try {
                    FileUtils2.delete(FileUtils2.getSplashAdResponseFile());
                } catch (Exception e) {
                    AdLog.error(TAG, "deleteCachedAd error", e);
                }
            }
        });
    }

    /**
     * 下载广告资源。
     *
     * @param advInfos 广告信息
     */
    private void downloadRs(ArrayList<AdvInfo> advInfos) {
        // Previous absorbent colors and download records are cleared before each batch, even when
        // the list is empty.
        AbsorbentColorManager.getInstance().clearAbsorbentColors();
        SplashAdStore.getInstance().clearRsDownloadInfo();
        if (advInfos != null && advInfos.size() != 0) {
            int count = 0;
            for (AdvInfo adInfo : advInfos) {
                AdLog.debug(TAG, "downloadRs: rs = " + adInfo.RS + ", name = " + adInfo.MD + ",RST = " + adInfo.RST + ",MD5 = " + adInfo.FP);
                // One session with id 2 is created before the first item; each ad is marked with
                // status 0 and added to it, and the session starts only if at least one item was
                // added.
                if (count == 0) {
                    RsDownloader.getInstance().createSession(2, this);
                }
                SplashAdStore.getInstance().setRsDownloadStatus(adInfo.MD, 0);
                RsDownloader.getInstance().addDownloadItem(2, new RsItemInfo(adInfo.RS, adInfo.MD, adInfo.FP, adInfo.RST));
                count++;
            }
            if (count > 0) {
                RsDownloader.getInstance().startSession(2);
            }
        } else {
            AdLog.debug(TAG, "downloadRs no adv information.");
        }
    }

    /**
     * 下载流程完成回调。
     *
     * @param totalTaskCount  总任务数。
     * @param failedTaskCount 失败数。
     */
    @Override
    public void onFinished(int totalTaskCount, int failedTaskCount) {
        AdLog.debug(TAG, "onFinished: totalTaskCount = " + totalTaskCount + ", failedTaskCount = " + failedTaskCount);
        // Runs once the download session ends; without checking the failure count, colors are
        // computed for every image ad in the current response that shows a click area, keyed by
        // its MD.
        if (mSplashAdResponse != null && mSplashAdResponse.VAL != null) {
            for (AdvInfo advInfo : mSplashAdResponse.VAL) {
                if (AdUtils.isImgAd(advInfo) && SplashAdUtils.shouldShowClickArea(advInfo)) {
                    AbsorbentColorManager.getInstance().calcAndSaveAbsorbentColor(advInfo.MD);
                }
            }
        }
    }

    /**
     * 请求广告流程完成回调。回调顺序：请求 -> 下载图片 -> 图片下载完成。
     */
    private NetRequestCallback mRequestCallback = new NetRequestCallback() {

        /**
         * @param parsedObject 解码后的信息。
         * @param rawData 接口返回的源数据。
         * @param extras 额外数据。
         */
        @Override
        public void onSuccess(Object parsedObject, Object autoTask, String rawData, Map<String, Object> extras) {
            // Defaults to a cold start when extras are absent.
            boolean isColdStart = true;
            if (extras != null) {
                isColdStart = (Boolean) extras.get("isColdStart");
            }
            try {
                // Duration is measured from the start time of the most recent request.
                long requestTime = System.currentTimeMillis() - mAdRequestStartTime;
                SplashAdUtils.reportFetch(isColdStart, requestTime);
                mSplashAdResponse = ((SplashAdvInfoWrapper) parsedObject).bootAdv;
                AdLog.verbose(TAG, "onSuccess: isColdStart = " + isColdStart + ",requestTime = " + requestTime + ", parsedObject = " + parsedObject +
                        ", mSplashAdResponse = " + mSplashAdResponse);
                // 开始下载图片广告
                if (mSplashAdResponse != null) {
                    // The display strategy is updated from adTotal for any non-null response, even
                    // one with no ads.
                    SplashAdConfig.getInstance().setDisplayStrategy(mSplashAdResponse.adTotal);
                    int totalAdCount = mSplashAdResponse.getAdCount();
                    AdLog.debug(TAG, "onSuccess: adCount = " + totalAdCount);

                    // Only responses with at least one ad trigger analytics, downloads and
                    // caching; an empty response writes no new cache file to replace the one
                    // queued for deletion in requestAdData.
                    if (totalAdCount > 0) {
                        SplashAdUtils.reportNodeAnalytics(mSplashAdResponse.REQID, mSplashAdMode, mSplashAdResponse.VAL);
                        // 只缓存总的广告数大于0的广告信息（不做时间判断）
                        downloadRs(mSplashAdResponse.VAL);
                        cacheAdInfo(rawData);
                    }
                } else {
                    AdLog.debug(TAG, "onSuccess: mSplashAdResponse encoding error.");
                }
            } catch (Exception e) {
                AdLog.error(TAG, "EVENT_LOAD_COMPLETE: exception happened.", e);
                SplashAdUtils.reportFailWithMessage(isColdStart, e.toString());
            } finally {
                // Runs on success, on an empty or null response and after exceptions alike, so the
                // presenter is always told the load finished.
                mAdDataLoaded = true;
                sendLoadResultMessage(isColdStart);
            }
        }

        @Override
        public void onFailed(int errorCode, Object autoTask, Map<String, Object> extras) {
            mAdDataLoaded = true;    // 不管拉去是否成功都要设置
            // Clearing the response means a later fixed-mode getAd finds no ad and reports cause
            // 6.
            mSplashAdResponse = null;
            boolean isColdStart = true;
            if (extras != null) {
                isColdStart = (Boolean) extras.get("isColdStart");
            }
            AdLog.debug(TAG, "onFailed: isColdStart = " + isColdStart + ", responseCode = " + errorCode + ", responseObject = " + autoTask);
            sendLoadResultMessage(isColdStart);
            SplashAdUtils.reportLoadError(isColdStart, errorCode, mSplashAdMode);
        }
    };

    private void sendLoadResultMessage(boolean isColdStart) {
        // arg1 is 1 for a cold start and 0 for a hot start. what is EVENT_AD_DATA_LOADED and
        // arg2 is 1 for both success and failure.
        Message msg = mPresenter.obtainMessage(SplashAdPresenter.EVENT_AD_DATA_LOADED, (isColdStart ? 1 : 0), 1);
        mPresenter.sendMessage(msg);
    }
}
