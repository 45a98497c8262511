/*
 * Collects timing and size figures for one download through the Tracker callbacks and commits them
 * as two AppMonitor records under vpm when onFinish runs. beforeConnect starts each attempt by
 * resetting the per-attempt counters, onConnected, onHeaderReceived and onDataReceived fill them,
 * and onFinish sends a performance record and a request record built from the same fields. The
 * setters supply identity fields carried only by the request record. Each record's schema is
 * registered once per process through static flags shared by all instances.
 */
package com.youku.service.download.v2;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.List;

public class PerfTracker implements DownloadRequest.Tracker {
    private String shortMsg = "";
    /**
     * Bytes that must arrive before the startup time is recorded; 1 MiB by default.
     */
    private int mSizeLimit = 1024 * 1024;
    /**
     * Milliseconds after an attempt starts at which startupSize is sampled; 10 seconds by default.
     */
    private int timeLimit = 10 * 1000;
    private boolean isP2p = false;
    private String mUrl;
    private int mStatus;
    /**
     * Start of the current attempt; beforeConnect resets it, so per-attempt times exclude earlier
     * attempts.
     */
    private long mStartTime;
    private long downloadedBytes;
    private long connectedTime;
    private long mStartupTime;
    private long startupSize;
    private String via;
    private String mIp;
    private List<String> features = new ArrayList<>();

    public PerfTracker() {
        this.mStartTime = System.currentTimeMillis();
        this.mTimestamp = System.currentTimeMillis();
    }

    public PerfTracker(int sizeLimit, int timeLimit) {
        this.mSizeLimit = sizeLimit;
        this.timeLimit = timeLimit;
        this.mStartTime = System.currentTimeMillis();
        this.mTimestamp = System.currentTimeMillis();
    }

    public void addFeature(String feature) {
        this.features.add(feature);
    }

    @Override
    public void beforeConnect(String url) {
        isP2p = url.startsWith("http://127.0.0.1");
        mUrl = url;
        mStatus = 0;
        mStartTime = System.currentTimeMillis();
        // All per-attempt counters return to zero, which also re-arms the once-only captures in
        // onDataReceived; shortMsg is not cleared here.
        connectedTime = downloadedBytes = startupSize = mStartupTime = firstDataTime = mFileSize = 0;
        via = "";
        mIp = "";
        // The first URL tried stays as originalUrl across later attempts, while mUrl follows the
        // latest.
        if (originalUrl == null) {
            originalUrl = mUrl;
        }
    }

    @Override
    public void onConnected(int status, String ip) {
        mStatus = status;
        connectedTime = System.currentTimeMillis() - mStartTime;
        mIp = ip;
    }

    @Override
    public void onHeaderReceived(String name, String value) {
        if ("via".equalsIgnoreCase(name)) {
            via = value;
        }
        if ("content-range".equalsIgnoreCase(name)) {
            // The total after the slash is the file size: bytes 0-99/5000 gives 5000; a value
            // without a slash or with a non-numeric total is ignored and mFileSize keeps its
            // value.
            try {
                String[] range = value.split("/");
                mFileSize = Long.valueOf(range[1]);
            } catch (Exception exception) {
            }
        }
    }

    private long mFileSize;
    private long firstDataTime;

    @Override
    public void onDataReceived(int size) {
        // firstDataTime is zero only until the first chunk, so it is captured once per attempt.
        if (firstDataTime == 0) {
            firstDataTime = System.currentTimeMillis() - mStartTime;
        }
        downloadedBytes += size;
        // Captured once, when the running total first reaches mSizeLimit: with the 1 MiB default,
        // chunks of 400,000 bytes reach it on the third chunk, at 1,200,000 bytes.
        if (mStartupTime == 0 && downloadedBytes >= mSizeLimit) {
            mStartupTime = System.currentTimeMillis() - mStartTime;
        }
        // Sampled on the first chunk arriving at or after timeLimit, so a stall delays the sample
        // until data comes again; startupSize stays 0 if the attempt ends earlier.
        if (startupSize == 0 && System.currentTimeMillis() - mStartTime >= timeLimit) {
            startupSize = downloadedBytes;
        }
    }

    @Override
    public void onFinish() {
        reportPerf();
        reportRequest();
    }

    void reportPerf() {
        if (!perfReported) {
            // Registration runs once per process, since perfReported is static; later calls only
            // commit.
            perfReported = true;
            AppMonitor.register("vpm", "videoDownloadPerf", MeasureSet.create("connTime", "startupSize", "startupTime", "totalSize", "totalTime", "avgSpeed"),
                    DimensionSet.create("type", "url", "ip", "httpCode", "shortMsg", "via", "config", "features"));
        }
        // avgSpeed is bytes per second with one millisecond added to avoid dividing by zero:
        // 2,000,000 bytes over 999 ms gives 2,000,000 * 1000 / 1000 = 2,000,000; totalTime uses
        // the same start without the extra millisecond.
        AppMonitor.Stat.commit("vpm", "videoDownloadPerf",
                DimensionValueSet.create().setValue("type", isP2p ? "P2P" : "CDN") //
                        .setValue("url", mUrl).setValue("ip", mIp) //
                        .setValue("httpCode", "" + mStatus).setValue("shortMsg", shortMsg) //
                        .setValue("via", via).setValue("config", mSizeLimit + ":" + timeLimit)
                        .setValue("features", TextUtils.join(",", features)),
                MeasureValueSet.create().setValue("connTime", connectedTime) //
                        .setValue("startupSize", startupSize).setValue("startupTime", mStartupTime) //
                        .setValue("totalSize", downloadedBytes) //
                        .setValue("totalTime", (System.currentTimeMillis() - mStartTime)) //
                        .setValue("avgSpeed", (double) downloadedBytes * 1000 /
                                ((double) (System.currentTimeMillis() - mStartTime + 1)))
        );

        toString();
    }

    private static volatile boolean requestReported = false;
    private static volatile boolean perfReported = false;

    void reportRequest() {
        if (!requestReported) {
            requestReported = true;
            AppMonitor.register("vpm", "ykud_download_request",
                    MeasureSet.create("fileSize", "finishedSize", "downloadDuration", "connDuration", "dataDuration"),
                    DimensionSet.create("vid", "taskId", "definition", "segmentId", "httpStatusCode", "via",
                            "originalCDNURL", "finalCDNURL", "errorMessage", "downloadType", "startTime",
                            "isLogin", "memberType", "ts"));
        }
        // Durations here are in seconds: downloadDuration counts from construction via mTimestamp,
        // while connDuration and dataDuration count from the latest attempt's start; errorMessage
        // is the latest onException text, if any.
        AppMonitor.Stat.commit("vpm", "ykud_download_request",
                DimensionValueSet.create().setValue("vid", mVid) //
                        .setValue("taskId", taskId).setValue("definition", mDefinition) //
                        .setValue("segmentId", segmentId).setValue("httpStatusCode", ""+ mStatus) //
                        .setValue("via", via).setValue("originalCDNURL", originalUrl) //
                        .setValue("finalCDNURL", mUrl).setValue("errorMessage", shortMsg) //
                        .setValue("downloadType", isP2p ? "P2P" : "CDN").setValue("startTime", "" + mTimestamp) //
                        .setValue("isLogin", isLogin ? "true" : "false").setValue("memberType", memberType) //
                        .setValue("ts", ""+ System.currentTimeMillis()) //
                        ,
                MeasureValueSet.create().setValue("fileSize", mFileSize) //
                        .setValue("finishedSize", downloadedBytes) //
                        .setValue("downloadDuration", (System.currentTimeMillis() - mTimestamp) / 1000.0) //
                        .setValue("connDuration", (connectedTime / 1000.0)) //
                        .setValue("dataDuration", (firstDataTime / 1000.0)) //
        );

    }

    @Override
    public void onException(Throwable e) {
        // Keeps only the latest exception, as class name and message, for both records.
        shortMsg = e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    @Override
    public String toString() {
        // The avgSpeed shown is whole KB/s, dividing by 1024 first: 1,048,576 bytes over 1999 ms
        // gives 1024 * 1000 / 2000 = 512.
        return "MotuDownloadPerfTracker{" +
                "mUrl='" + mUrl + '\'' +
                ", mStatus=" + mStatus +
                ", mStartTime=" + mStartTime +
                ", mConnectedTime=" + connectedTime +
                ", mDownloaded=" + downloadedBytes +
                ", mShortMsg='" + shortMsg + '\'' +
                ", mSizeLimit=" + mSizeLimit +
                ", mTimeLimit=" + timeLimit +
                ", mStartupTime=" + mStartupTime +
                ", mStartupSize=" + startupSize +
                ", mP2P=" + isP2p +
                ", mVia='" + via + '\'' +
                ", mIp='" + mIp + '\'' +
                ", avgSpeed=" + downloadedBytes / 1024 * 1000 / (System.currentTimeMillis() - mStartTime + 1) + "KB/s" +
                '}';
    }

    private String taskId;
    private String mDefinition;
    private String segmentId;
    private boolean isLogin;
    private String memberType;
    /**
     * Construction time, used as startTime and for downloadDuration; unlike mStartTime it is never
     * reset.
     */
    private long mTimestamp;
    /**
     * URL of the first attempt, set once by beforeConnect.
     */
    private String originalUrl;
    private String mVid;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setDefinition(String mDefinition) {
        this.mDefinition = mDefinition;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setVid(String mVid) {
        this.mVid = mVid;
    }
}
