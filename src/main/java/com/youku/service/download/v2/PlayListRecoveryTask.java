/*
 * Checks a downloaded video's saved state against the files on disk and repairs what it can. run
 * works on a single-thread worker. It first makes sure segment info is present, then syncs each
 * segment's downloaded count with whether its file exists. Next it rebuilds the youku.m3u8
 * playlist when the playlist is absent or lists no absolute segment paths. On wifi it then queues
 * a SegmentDownloadTask for each listed segment file that is missing. Finished segment downloads
 * report back through handler, which updates the count and saves the info.
 */
package com.youku.service.download.v2;

import com.draralor.utils.Util;
import com.youku.service.download.DownloadInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlayListRecoveryTask implements Runnable {
    /**
     * Single-thread executors with unbounded queues. Recovery checks run one at a time in submit
     * order, and segment downloads wait in their own queue, so they do not hold up the next check.
     */
    static final Executor sRecoveryWorker = new ThreadPoolExecutor(1, 1, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    static final Executor sFileRecoveryWorker = new ThreadPoolExecutor(1, 1, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    DownloadInfo mInfo;

    public PlayListRecoveryTask(DownloadInfo info) {
        mInfo = info;
    }

    /**
     * Queues the check only when getState() returns 1; otherwise nothing runs.
     */
    public void start() {
        if (mInfo.getState() == 1)
            sRecoveryWorker.execute(this);
    }

    /**
     * Shared by every segment task this object queues, and called on the segment worker thread.
     */
    DownloadListener handler = new DownloadListener() {
        @Override
        public void onRequestFinish(DownloadInfo.SegmentInfo seg) {
            File expected = new File(mInfo.savePath, seg.id + "");
            // A file longer than 34 bytes records its length minus 34, so 1034 bytes gives 1000; a
            // shorter or absent file records 0. The info is saved after each finished segment, and
            // a failed save is ignored.
            if (expected.exists() && expected.length() > 34L) {
                seg.downloaded = expected.length() - 34L;
            } else {
                seg.downloaded = 0;
            }
            try {
                FileUtils2.saveInfo(mInfo);
            } catch (Exception e) {
            }
        }

        public void onException(DownloadInfo.SegmentInfo si, Throwable throwable) {
        }

        public void onReceived(int notifySize, int received) {
        }
    };

    @Override
    public void run() {

        File m3u8 = new File(mInfo.savePath, "youku.m3u8");
        Thread.currentThread().setName(getClass().getSimpleName());
        // Missing durations or segments mean the info must be fetched again. If ensureInfo reports
        // failure or anything throws, recovery stops here, and a thrown exception is reported.
        if (mInfo.segsSeconds == null || mInfo.segsSeconds.length == 0
                || mInfo.segInfos == null || mInfo.segInfos.size() == 0) {
            try {
                if (!DownloadRecovery.ensureInfo(mInfo, 2)) {
                    return;
                }
                FileUtils2.saveInfo(mInfo);
            } catch (Exception e) {
                ExceptionReporter.report("download/recovery", 2, e);
                return;
            }
        }
        // Runs before the playlist checks, so the counts reflect the files before any segment is
        // queued.
        checkInfoIntegrity();

        if (!m3u8.exists()) {
            String message = "Recovery missing m3u8: " + m3u8;
            DownloadRecovery.recoverMissingM3u8(mInfo);
        }
        // Checked again instead of using else, because recoverMissingM3u8 may have just written
        // the file.
        if (m3u8.exists()) {
            checkM3u8Integrity(m3u8);
        }
    }

    void checkM3u8Integrity(File m3u8) {
        boolean m3u8Abnormal = true;
        List<File> missingSegments = new ArrayList<File>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(m3u8));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines starting with "#" are playlist tags, and only lines that are absolute
                // paths count as segment entries.
                if (!line.startsWith("#")) {
                    if (line.startsWith("/")) {
                        m3u8Abnormal = false;
                        File seg = new File(line);
                        if (isFileMissing(seg)) {
                            missingSegments.add(seg);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeSilently(reader);
        }
        // Also true when reading fails before any path line, so a read error triggers a rebuild as
        // well.
        if (m3u8Abnormal) {
            DownloadRecovery.recoverMissingM3u8(mInfo);
        }

        SegmentDownloadTask.SegmentUrlResolver resolver = createResolver();
        for (File seg : missingSegments) {
            try {
                for (DownloadInfo.SegmentInfo seginfo : mInfo.segInfos) {
                    // A missing file whose name matches no segment id queues nothing. The name
                    // match and the wifi check are made for each segment.
                    if (seg.getName().equals(seginfo.id + "") && Util.isWifi()) { //recovery when wifi only
                        String message = "Recovery missing segment: " + seg;
                        SegmentDownloadTask t = new SegmentDownloadTask(seg, mInfo, seginfo, resolver, handler);
                        sFileRecoveryWorker.execute(t);
                    }
                }
            } catch (Exception e) {
                String message = getClass().getSimpleName() + "Unable to create recover task: " + e;
            }
        }
    }

    /**
     * Reads the state field directly. For state 1, an existing file marks its segment complete and
     * a missing one resets the count to 0. Only the first case triggers a save, so a reset alone
     * stays in memory until the next save.
     */
    void checkInfoIntegrity() {
        if (mInfo.state == 1) {
            boolean alter = false;
            for (DownloadInfo.SegmentInfo segment : mInfo.segInfos) {
                File file = new File(mInfo.savePath, segment.id + "");
                if (file.exists() && segment.downloaded != segment.size) {
                    segment.downloaded = segment.size;
                    alter = true;
                }
                if (!file.exists())
                    segment.downloaded = 0;
            }
            if (alter) {
                try {
                    FileUtils2.saveInfo(mInfo);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Ignores vid, asLive and the refresh flag, reruns ensureInfo, and returns the URL of the
     * segment whose id matches, or null when none does.
     */
    SegmentDownloadTask.SegmentUrlResolver createResolver() {
        return new SegmentDownloadTask.SegmentUrlResolver() {
            @Override
            public String resolve(String vid, int segId, boolean asLive, boolean bRefresh) throws Errors.UnableToFetchVideoInfo {
                return resolve(vid, segId, asLive);
            }

            @Override
            public String resolve(String vid, int segId, boolean asLive) throws Errors.UnableToFetchVideoInfo {
                DownloadRecovery.ensureInfo(mInfo, 2);
                for (com.youku.service.download.DownloadInfo.SegmentInfo seg : mInfo.segInfos) {
                    if (seg.id == segId) {
                        return seg.url;
                    }
                }
                return null;
            }
        };
    }

    /**
     * True when the file's name matches a segment id, the download state is 1 and the file is
     * absent. Also true for a name that matches no segment, and false when there are no segments.
     */
    boolean isFileMissing(File seg) {
        boolean downloading = mInfo.getState() == 1;
        if (mInfo.segInfos == null || mInfo.segInfos.size() == 0) {
            return false;
        }
        for (DownloadInfo.SegmentInfo info : mInfo.segInfos) {
            if (String.valueOf(info.id).equals(seg.getName())) {
                boolean exists = seg.exists();
                if (downloading && !exists) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }
}
