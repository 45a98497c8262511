/*
 * Wraps one resource download as a request on the downloader's RequestQueue and turns its
 * callbacks into a single result code for the owning session. start builds the request once,
 * reuses it for every later attempt, and counts attempts against a limit of five rounds. stop
 * cancels the request, which comes back as result 0. The listener reports 1 on completion, 0 on
 * cancel and the downloader's error code on error. Completion also marks the file as downloaded in
 * SplashAdStore, whether or not a listener is set.
 */
package com.youku.xadsdk.base.download;

import android.os.SystemClock;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.api.RequestQueue;
import com.taobao.downloader.inner.ILoaderListener;
import com.youku.phone.phenix.PhenixUtil;
import com.youku.lorravio.bootad.download.SplashAdStore;
import com.youku.lorravio.base.util.AdLog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * RS下载任务，对下载SDK接口的封装。
 * 1. 每一个RS有一个唯一ID标识
 * 2. 启动一个任务后，会向下载SDK发起一个request。
 */
public class RsDownloadTask {

    private static final String TAG = "RsDownloadTask";

    //下载最大轮数
    private static final int MAX_ROUND_COUNT = 5;

    private static AtomicLong sUniqueIdGenerator = new AtomicLong(0);
    /**
     * Drawn from a process-wide atomic counter, so each task gets a distinct id for logs even if
     * tasks are created on several threads.
     */
    private long mId = sUniqueIdGenerator.getAndIncrement();

    private OnDownloadFinishedListener listener;
    private RequestQueue mRequestQueue;
    private RsItemInfo itemInfo;
    /**
     * Raised on every start; the session reads it through hasExceededRounds to stop retrying.
     */
    private int roundCount;
    private Request mRequest;

    /**
     * 本地化媒资的根目录
     */
    private String cachePath;

    private long mStartTime;

    /**
     * Task的构造函数，使用默认下载队列创建一个下载任务。
     */
    public RsDownloadTask(String url, String fileName, String md5, String type, String cachePath) {
        this(DLFactory.getInstance().getRequestQueue(), url, fileName, md5, type, cachePath);
    }

    /**
     * Task的构造函数，创建一个下载任务。
     */
    public RsDownloadTask(RequestQueue requestQueue, String url, String fileName, String md5, String type, String cachePath) {
        this(requestQueue, new RsItemInfo(url, fileName, md5, type), cachePath);
    }

    public RsDownloadTask(RequestQueue requestQueue, RsItemInfo item, String cachePath) {
        mRequestQueue = requestQueue;
        this.itemInfo = item;
        this.cachePath = cachePath;
        roundCount = 0;
    }

    public RsItemInfo getItemInfo() {
        return itemInfo;
    }

    /**
     * True once start has run five times.
     */
    public boolean hasExceededRounds() {
        return roundCount >= MAX_ROUND_COUNT;
    }

    public void setListener(OnDownloadFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * 在Session中被调用，开始执行下载任务。
     */
    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
        // Counted before the request is queued, so the first attempt already gives a round count
        // of 1.
        roundCount++;
        AdLog.debug(TAG, "start: mItemInfo = " + itemInfo + ",mRoundCount = " + roundCount +
                ", mStartTime = " + mStartTime);
        // The request and its URL are fixed on the first start; retries re-add the same request
        // object, so later changes to itemInfo are not seen.
        if (mRequest == null) {
            Request.Build build = new Request.Build()
                    .setUrl(getDownloadUrl(itemInfo))
                    .setName(itemInfo.mFileName)
                    .setCachePath(cachePath)
                    .setUseCache(true);

            // With an md5 the file is checked against it; without one, range requests are turned
            // off and the size is checked automatically.
            if (!TextUtils.isEmpty(itemInfo.md5)) {
                build.setMd5(itemInfo.md5);
            } else {
                build.setSupportRange(false).setAutoCheckSize(true);
            }
            mRequest = build.build();
            mRequest.listener = new DownloadListener();
        }
        // Re-adding a cached request relies on setUseCache, so a file already complete in the
        // cache path can finish without a new download.
        mRequestQueue.add(mRequest);
    }

    /**
     * 取消正在进行的下载请求。
     */
    public void stop() {
        AdLog.debug(TAG, "stop: mItemInfo = " + itemInfo + ",mRoundCount = " + roundCount);
        // Does nothing before the first start, because no request exists yet.
        if (mRequest != null)
            mRequestQueue.cancel(mRequest);
    }

    @Override
    public String toString() {
        return "RsDownloadTask{id = " + mId +
                ",item = " + itemInfo +
                "}@" + Integer.toHexString(hashCode());
    }

    private String getDownloadUrl(RsItemInfo info) {
        String downloadUrl = info.mUrl;
        // 图片进行免流处理
        if ("img".equals(info.type)) {
            // Only image URLs are passed through getFreeUrl; other types use the URL as given.
            downloadUrl = PhenixUtil.getInstance.getFreeUrl(downloadUrl);
        }
        return downloadUrl;
    }

    /**
     * 监听下载任务完成，只对回调事件进行处理。
     */
    class DownloadListener implements ILoaderListener {

        DownloadListener() {
        }

        @Override
        public void onStart() {
            AdLog.debug(TAG, "onStart: task = " + RsDownloadTask.this);
            //do nothing
        }

        @Override
        public void onProgress(long current, long total) {
            //do nothing
        }

        @Override
        public void onCompleted(boolean isFromCache, long size) {
            AdLog.debug(TAG, "onCompleted: fromCache = " + isFromCache +
                    ", elapsed = " + size +
                    ", mRoundCount = " + roundCount + ", task = " + RsDownloadTask.this);
            if (listener != null) {
                // Result 1 is the success code the session checks; the download status is recorded
                // after the listener is called.
                listener.onDownloadTaskFinished(RsDownloadTask.this, 1);
            }
            // Set the state of download complete.
            SplashAdStore.getInstance().setRsDownloadStatus(itemInfo.mFileName, 2);
        }

        @Override
        public void onPaused(boolean isNetworkLimit) {
            AdLog.debug(TAG, "onPaused：isNetworkLimit = " + isNetworkLimit);
            //do nothing
        }

        @Override
        public void onCanceled() {
            AdLog.debug(TAG, "onCanceled: task = " + RsDownloadTask.this);
            if (listener != null) {
                // Reported as 0, which the session treats as retryable, including cancels caused
                // by stop.
                listener.onDownloadTaskFinished(RsDownloadTask.this, 0);
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            AdLog.debug(TAG, "onError：" + " errCode = " + errCode + ", msg = " + msg);
            if (listener != null) {
                // The downloader's code is passed through unchanged; -6 is the only error the
                // session retries.
                listener.onDownloadTaskFinished(RsDownloadTask.this, errCode);
            }

        }
    }

    @VisibleForTesting
    public interface OnDownloadFinishedListener {
        void onDownloadTaskFinished(RsDownloadTask task, int result);
    }
}
