/*
 * Drives one video download from start to finish on its own thread. run rebuilds the segment list
 * from saved progress if needed, fetches fresh download data when the segment URLs are missing,
 * stale or incomplete, checks free space, then starts side threads for the cover, subtitles and
 * preview images. It then hands each unfinished segment to a two-thread pool and polls every two
 * seconds, adding up segment progress until it equals the file size or the inherited cancel flag
 * is set. Segment tasks report back through the IDownloadHandler methods, and a segment error sets
 * cancel, which ends the polling loop.
 */
package com.youku.service.download;

import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.analytics.AnalyticsApi;
import com.youku.service.download.stats.DownloadStatistics;
import com.youku.service.download.v2.DownloadRecovery;
import com.youku.uplayer.EncryptHeaderInfo;
import com.youku.uplayer.UEncrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class VideoDownloadTask extends BaseFileDownloadThread implements IDownloadHandler {

    private static final String TAG = "Download_Thread";
    private static final int MAX_THREAD_POOL_COUNT = 2;
    private DownloadInfo info;
    /**
     * A fixed pool of two threads, so at most two segments download at once and the rest wait in
     * its queue.
     */
    private ThreadPoolExecutor mExecutorService = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(MAX_THREAD_POOL_COUNT);

    public VideoDownloadTask(DownloadInfo info) {
        super("VideoDownloadTask");
        this.info = info;
    }

    @Override
    public void run() {
        info.toString();
        info.setState(0);
        // The segment list is rebuilt only when it is empty or its first entry has no URL. For
        // example, with three segments, segId 2 and segDownloadedSize 500, segment 1 is marked
        // fully done, segment 2 gets 500 and segment 3 gets 0.
        if (info.segCount != 0 && (info.segInfos == null || info.segInfos.size() == 0 || TextUtils.isEmpty(info.segInfos.get(0).url))) {
            ArrayList<DownloadInfo.SegmentInfo> segInfos = new ArrayList<DownloadInfo.SegmentInfo>();
            for (int i = 0; i < info.segCount; i++) {
                DownloadInfo.SegmentInfo sinfo = new DownloadInfo.SegmentInfo();
                sinfo.id = (i + 1);
                // If segsSize has fewer entries than segCount, the loop stops early and the
                // shorter list then fails the size check below, which forces a full data fetch.
                if (info.segsSize.length <= i) {
                    break;
                }
                sinfo.size = info.segsSize[i];
                if (info.segId - 1 > i) {
                    sinfo.downloadedSize = sinfo.size;
                } else if (info.segId - 1 == i) {
                    sinfo.downloadedSize = info.segDownloadedSize;
                }
                segInfos.add(sinfo);
            }
            info.segInfos = segInfos;
        }

        if (info.segCount != 0 && info.segsSize != null && info.segsSize.length != 0 && info.segsSize[0] != 0
                && info.segsfileId != null && info.segsUrl != null && info.segCount == info.segsUrl.length
                && info.segInfos != null && info.segInfos.size() == info.segCount) {

            // segment URLs older than three hours are fetched again
            if (System.currentTimeMillis() - info.getUrlTime <= 3 * 60 * 60 * 1000) {
                // One empty URL in either array is enough for a single refetch, after which the
                // loop stops.
                for (int i = 0; i < info.segCount; i++) {
                    if (TextUtils.isEmpty(info.segsUrl[i]) || TextUtils.isEmpty(info.segInfos.get(i).url)) {
                        String message = "get download data because the seg" + i + " url is null";
                        if (!getDownloadData(3)) {
                            cancel = true;
                            return;
                        }
                        break;
                    }
                }
            } else {
                DownloadStatistics.downloadError(info.videoid, info.showid, "0011", "");
                if (!getDownloadData(2)) {
                    cancel = true;
                    return;
                }
            }
        } else {
            if (!getDownloadData(1)) {
                cancel = true;
                return;
            }
        }


        if (!info.isVideoThumbDownloadFinished && !TextUtils.isEmpty(info.imgUrl)) {
            Thread thumbThread = new ThumbDownloadThread(this, info);
            thumbThread.start();
        }
        long free = info.size - info.downloadedSize;

        // Free space is checked on the part of savePath before "/youku/offlinedata/", so
        // "/sdcard/youku/offlinedata/v1/" is checked at "/sdcard" against the bytes still to
        // download.
        if (!DownloadRecovery.hasEnoughSpace(info.savePath.split("/youku/offlinedata/")[0], free)) {

            // Not enough space cancels the task with exception id 3 and state 2 before any segment
            // starts.
            this.cancel = true;
            info.setExceptionId(3);
            info.setState(2);
        } else {
            DownloadRecovery.prepareDownload(info);

            if (!info.isSubtitlesDownloadFinished && info.subtitlesList != null && info.subtitlesList.size() > 0) {
                Thread subtitlesThread = new SubtitleDownloadThread(info);
                subtitlesThread.start();
            }
            if (!info.isPreviewDownloadFinished && info.preview != null) {
                Thread pointThread = new PointDownloadThread(this, info);
                pointThread.start();
            }
            initEncryptHeaderInfo();
            DownloadRecovery.makeDownloadInfoFile(info);
            try {
                sleep(1000);
            } catch (Exception e) {
                Logger2.e(TAG, e);
            }

            // cancel and state are read after the pause, so a cancel or state change during that
            // second stops all segments from being queued.
            if (!cancel && info.getState() == 0) {
                int size = info.segInfos.size();

                for (int i = 0; i < size; i++) {
                    DownloadInfo.SegmentInfo sinfo = info.segInfos.get(i);
                    // After cancel() has called shutdownNow, the pool refuses new work, so the
                    // remaining segments are skipped instead of being submitted.
                    if (sinfo.isComplete() || mExecutorService.isShutdown()) {
                        continue;
                    }
                    VideoSegDownloadTask t = new VideoSegDownloadTask(this, sinfo, info);
                    try {
                        mExecutorService.execute(t);
                    } catch (Exception e) {
                        Logger2.e(TAG, e);
                        AdapterForTLog.logi("YKDownload.VideoDownloadTaskRun", " mExecutorService.execute():" + info.toString() + "   Exception:" + e.getMessage());
                    }
                }
            }

            // shutdown lets queued segments finish but takes no new ones, so the pool's threads
            // end once the last segment is done.
            mExecutorService.shutdown();

            if (info.segInfos != null && info.segInfos.get(0) != null) {
                // The download counts as playable as soon as its first segment is complete.
                info.canPlay = info.segInfos.get(0).isComplete();
            }
            try {
                boolean finished = false;
                long lastTime = 0;
                long lastDownsize = info.downloadedSize;
                while (!finished && !cancel) {
                    int len = info.segInfos.size();
                    long size = 0;
                    for (int i = 0; i < len; i++) {
                        size += info.segInfos.get(i).downloadedSize;
                    }
                    info.downloadedSize = size;
                    long currentTime =  System.currentTimeMillis();

                    // Bytes divided by milliseconds is about KB/s. For example, 2,048,000 new
                    // bytes over 2000 ms gives 1024, while on the first pass lastTime is 0 and the
                    // figure is close to zero.
                    long speed = (size - lastDownsize) / (currentTime - lastTime);
                    String s = "   downloadedSize: " + size + "    fileSize: " + info.size + "       "
                            + speed + "KB/s ";

                    lastDownsize = size;
                    lastTime = currentTime;

                    info.notifyProgressChanged();
                    sleep(2000);

                    // The task finishes only when the sum of segment bytes equals info.size
                    // exactly, and until then only cancel ends the loop.
                    if (info.downloadedSize == info.size) {
                        info.setState(1);
                        HashMap<String, String> hash = new HashMap<String, String>();
                        // Only downloads not marked as push downloads are saved to the download
                        // record, and the analytics flag isautocache tells the two kinds apart.
                        if(!info.isPushDownload){
                            DownloadRecovery.saveDownloadRecord(DownloadManager.getRecordKey() + "," +info.videoid);
                            hash.put("isautocache", "0");
                        }else{
                            hash.put("isautocache", "1");
                        }

                        long currentSystemTime = System.currentTimeMillis();
                        hash.put("pvv_vid", info.videoid);
                        hash.put("pvv_sid", info.showid);
                        AnalyticsApi.sendCustomEvent("Page_download_ahead_of_time", 19999, String.valueOf(currentSystemTime), "", "", hash);
                        finished = true;
                    }

                }
            } catch (Exception e) {
                Logger2.e(TAG, e);
                AdapterForTLog.logi("YKDownload.VideoDownloadTaskRun", "notifyProgressChanged  Exception:" + e.getMessage());
            }
            // cancel is set on every exit so isCancel reports the task as over, and the registry
            // is then asked to start the next task.
            cancel = true;
            DownloadCallbackRegistry.getInstance().startNewTask();
        }
    }

    /**
     * Returns true only when DownloadRecovery.fetchDownloadData succeeds. requestCount only labels
     * the log line. Exception ids 4, 5, 11 and 12 set state 6, any other failure sets state 2, and
     * a thrown exception is ignored and returns false.
     */
    private boolean getDownloadData(int requestCount) {

        boolean computeResult = false;
        try {
            computeResult = DownloadRecovery.fetchDownloadData(info, 1);
            if (!computeResult) {
                String error = "getDownloadData fail requestCount:" + requestCount + "  getExceptionId:"
                        + info.getExceptionId();
                AdapterForTLog.logi("YKDownload.getDownloadData", "getDownloadData fail requestCount:"
                        + requestCount + "  getExceptionId:" + info.getExceptionId());

                if (info.getExceptionId() == 4
                        || info.getExceptionId() == 5
                        || info.getExceptionId() == 11
                        || info.getExceptionId() == 12) {
                    info.setState(6);
                } else {
                    info.setState(2);
                }
            }
        } catch (Exception e) {
        }

        if(computeResult) {
            return true;
        }

        return false;
    }
    
    /**
     * Runs only for encrypted downloads, storing the header buffer and its length on the
     * DownloadInfo; headerSize stays unchanged when no buffer comes back.
     */
    private void initEncryptHeaderInfo() {
        if (info.isEncryption) {
            EncryptHeaderInfo encryptHeaderInfo = new EncryptHeaderInfo();
            UEncrypt.getEncryptHeaderInfo(encryptHeaderInfo, 1, 1);
            info.header_buf = encryptHeaderInfo.header_buf;
            if (info.header_buf != null) {
                info.headerSize = info.header_buf.length;
            }
            UEncrypt.freeHeader();
        }
    }

    @Override
    public boolean isCancel() {
        return cancel;
    }

    @Override
    public void onException(DownloadInfo.SegmentInfo info) {
        // Any single segment error cancels the whole download and sets state 2, which also ends
        // the polling loop in run.
        String message = "onException()  : " + info.id;
        this.cancel = true;
        this.info.setState(2);
    }

    @Override
    public void onCompleted(DownloadInfo.SegmentInfo info) {
        String message = "onCompleted()  : " + info.id;
    }

    /**
     * shutdownNow, unlike the shutdown in run, also drops queued segments and interrupts the ones
     * running.
     */
    @Override
    public void cancel() {
        super.cancel();
        mExecutorService.shutdownNow();
    }

    @Override
    public String getTaskId() {
        // An empty string stands in for the id when no DownloadInfo was given.
        return info == null ? "" : info.taskId;
    }



}
