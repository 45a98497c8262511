/*
 * Loads danmaku lists for a window of minutes, either from an offline download archive or from the
 * network. Results and failures go to a weakly held listener, with the window, an offline flag and
 * the adid echoed back. requestDanmakuList picks the path. The offline path reads and parses the
 * zip entry named "<minute>.json" inside an HYTask. The online path calls
 * DanmakuRequest.getDanmakuList. Both end in notifySuccess or notifyFailure, and failures are also
 * logged and sent to both monitors.
 */
package com.youku.danmaku.requesthelper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.danmaku.base.HYTask;
import com.youku.danmaku.dao.DanmakuList;
import com.youku.danmaku.download.DownloadInfo;
import com.youku.danmaku.download.DownloadManager;
import com.youku.danmaku.model.InitDanmakuModel;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.stats.DanmakuMonitor;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.StorageUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class DanmakuListRequestHelper extends BaseRequestHelper {
    /**
     * The listener is weak, so a collected listener simply receives nothing.
     */
    private WeakReference<IDoRequestDanmakuListLsn> listListenerRef;
    private InitDanmakuModel danmakuModel;
    private Context mContext;

    public DanmakuListRequestHelper(Context context, InitDanmakuModel aDanmakuModel, IDoRequestDanmakuListLsn listener) {
        this.mContext = context;
        this.danmakuModel = aDanmakuModel;
        listListenerRef = new WeakReference<>(listener);
    }

    /**
     * 获取弹幕列表
     */
    public void requestDanmakuList(final int aMinuteStart, final int aMinuteCount, String adid) {

        // The offline source is used only when the base context is live and the device is not on
        // Wi-Fi; in every other case the list comes from the network.
        boolean aIsOffline = false;
        if (mBaseContext.live && !DanmakuUtils2.isWifi(mContext)) {
            aIsOffline = true;
        }

        if(aIsOffline){
            requestOfflineList(aMinuteStart,aMinuteCount,adid);
        }else{
            requestOnlineList(aMinuteStart,aMinuteCount,adid);
        }

        // Reported once per call, right after dispatch, before either path has produced a result.
        DanmakuMonitor.reportNetRequest("list", "request", aIsOffline, mBaseContext.live, 0, "");
    }

    /**
     * 获取下线弹幕
     */
    private void requestOfflineList(final int aMinuteStart, final int aMinuteCount, final String adid) {
        new HYTask<String, Void, String>(null) {
            @Override
            protected String doInBackground(String... aParams) {
                // The offline lookup runs only when adid is empty; with a non-empty adid the task
                // returns without calling the listener at all.
                if (TextUtils.isEmpty(adid)) {
                    if (DanmakuLog.isDebug()) {
                        String msg = "getDanmakuListOffline: minuteStart=" + aMinuteStart + ", adid=" + adid;
                    }

                    // Download records are looked up by video id, and a missing record or an empty
                    // local path means nothing is cached.
                    DownloadInfo danmakuDownloadInfo = DownloadManager.getInstance().getDownloadInfo(mBaseContext.mVideoId);

                    if ((danmakuDownloadInfo != null) && !TextUtils.isEmpty(danmakuDownloadInfo.localPath)) {
                        // Each minute is its own zip entry named by its start minute. For example,
                        // minute 3 reads "3.json" from the downloaded archive.
                        String danmakuStr = StorageUtils.readZipEntry(danmakuDownloadInfo.localPath, aMinuteStart + ".json");

                        DanmakuList danmakuList = parseOfflineList(danmakuStr);

                        // Unreadable or unparsable data yields error -51001, while a missing
                        // download yields -51000 below; both are flagged offline.
                        if (danmakuList == null || danmakuList.mData == null || danmakuList.mData.mDanmakus == null) {
                            notifyFailure(-51001, null, aMinuteStart, aMinuteCount, true, adid);
                        } else {                                                                                    // 本地已缓存
                            String log = "get offline danmaku list success! minute = " + aMinuteStart;
                            // Only the entry for aMinuteStart is read, so success reports a count
                            // of 1 whatever was asked. For example, a request for 5 minutes from
                            // minute 3 is answered with 3 and 1.
                            notifySuccess(danmakuList.mData.mDanmakus, aMinuteStart, 1, true, adid);
                        }
                    } else {
                        // 未缓存
                        notifyFailure(-51000, null, aMinuteStart, aMinuteCount, true, adid);
                    }
                }

                return null;
            }
        }.start();
    }

    /**
     * 转换弹幕格式以缓存
     */
    private DanmakuList parseOfflineList(String aJsonDesc) {
        // Returns null for empty input or when parsing throws. Otherwise it returns a wrapper with
        // code 1 whose item list and count come from the parsed JSON array.
        DanmakuList result = null;

        try {
            if (!TextUtils.isEmpty(aJsonDesc)) {
                DanmakuList parsed = new DanmakuList();
                parsed.mCode = 1;
                parsed.mData = new DanmakuList.Data();

                List<DanmakuList.DanmakuItem> danmakuList = JSON.parseArray(aJsonDesc, DanmakuList.DanmakuItem.class);
                parsed.mData.mDanmakus.addAll(danmakuList);
                parsed.mData.mCount = danmakuList.size();
                result = parsed;
            }
        } catch (Exception e) {
            DanmakuLog.printStackTrace(e);
        }

        return result;
    }

    /**
     * 获取在线弹幕
     */
    private void requestOnlineList(final int aMinuteStart, final int aMinuteCount, final String adid) {
        // The default duration is sent to the server as a string alongside the window.
        int duration = DanmakuUtils.getDefaultDuration(mContext);
        // A non-empty adid switches the request version from 1 to 100.
        int version = !TextUtils.isEmpty(adid) ? 100 : 1;


        DanmakuRequest.getDanmakuList(mBaseContext.mVideoId, mBaseContext.mShowId, mBaseContext.source, String.valueOf(mBaseContext.playIndex),
                mBaseContext.mPlayListId, aMinuteStart, aMinuteCount, mBaseContext.mPid, mBaseContext.mGuid,
                String.valueOf(duration), version, adid, new DanmakuRequest.IDanmakuCallback<List<DanmakuList.DanmakuItem>>() {
                    @Override
                    public void onSuccess(List<DanmakuList.DanmakuItem> aDanmakus) {
                        notifySuccess(aDanmakus, aMinuteStart, aMinuteCount, false, adid);
                    }

                    @Override
                    public void onFailure(int aErrCode, String aErrMsg) {
                        notifyFailure(aErrCode, aErrMsg, aMinuteStart, aMinuteCount, false, adid);
                    }
                });
    }

    /**
     * 回调请求成功结果
     *
     * @param aDanmakus 弹幕item列表
     * @param aMinuteCount 请求分钟数
     * @param aIsOffline   是否是下线缓存
     * @param adid         adid
     */
    private void notifySuccess(List<DanmakuList.DanmakuItem> aDanmakus, final int aMinuteSt, final int aMinuteCount, boolean aIsOffline, String adid) {
        // With a collected listener, success is dropped silently; there is no logging or
        // monitoring on this path.
        if ((listListenerRef != null) && (listListenerRef.get() != null)) {
            listListenerRef.get().onSuccess(aDanmakus, aMinuteSt, aMinuteCount, aIsOffline, adid);
        }
    }

    /**
     * 回调请求失败结果
     */
    private void notifyFailure(final int aErrCode, final String aErrMsg, final int aMinuteSt,
                               final int aMinuteCount, boolean aIsOffline, String adid) {
        if ((listListenerRef != null) && (listListenerRef.get() != null)) {
            listListenerRef.get().onFail(aErrCode, aErrMsg, aMinuteSt, aMinuteCount, aIsOffline, adid);
        }
        // Logging and reporting happen even when the listener is gone. Offline failures pass a
        // null message, which appears as "null" here and in commitError through String.valueOf.
        com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", " load list fail: "
                + "aErrCode=" + aErrCode + ", aErrMsg=" + aErrMsg + ", aMinuteStart=" + aMinuteSt + ", aIsOffline=" + aIsOffline + ", adid=" + adid);

        // Reported as a "fail" event with the same offline and live flags as the request, plus the
        // error code and message.
        DanmakuMonitor.reportNetRequest("list", "fail", aIsOffline, mBaseContext.live, aErrCode, aErrMsg);
        com.youku.danmaku.monitor.DanmakuMonitor.ErrorReporter.commitError(4, String.valueOf(aErrMsg), mBaseContext != null && mBaseContext.live);
    }

    /**
     * The window, offline flag and adid are echoed back in every call, so a receiver can match
     * each response to its request.
     */
    public interface IDoRequestDanmakuListLsn {
        void onSuccess(List<DanmakuList.DanmakuItem> aDanmakus, int aMinuteSt, int aMinuteCount, boolean aIsOffline, String adid);

        void onFail(int aErrCode, String aErrMsg, int aMinuteSt, int aMinuteCount, boolean aIsOffline, String adid);
    }

}
