/*
 * Schedules video download tasks onto a bounded DownloadExecutor, keeps tasks that cannot start in
 * a shared pending set, and pulls the next one from that set whenever a task finishes or fails, or
 * a slot frees up. scheduleTask consults the interceptors, submits the task to the queue, resolves
 * segment URLs and hands each missing segment to the queue as a SegmentDownloadTask. A
 * single-thread executor meanwhile fetches thumbnails, subtitles, preview images and ad clips.
 * BaseDownloadListener turns segment progress into saved DownloadInfo state, callbacks and
 * notifications, and SpeedTrackingListener adds sliding-window speed figures and AppMonitor
 * events. Tasks are grouped by show id so that one summary notification can cover several finished
 * episodes, and reschedule and setMaxConcurrent rebuild the queue when the concurrency limit
 * changes.
 */
package com.youku.service.download.v2;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.youku.analytics.AnalyticsApi;
import com.youku.service.download.CacheDownloadStats;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.ICallback;
import com.youku.service.download.SubtitleInfo;
import com.youku.uplayer.EncryptHeaderInfo;
import com.youku.uplayer.UEncrypt;
import com.youku.upsplayer.module.Preview;
import com.youku.usercenter.passport.api.Passport;
import com.youku.vip.api.VipPayAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskScheduler {

    /**
     * Veto hook that scheduleTask checks before every start; when canStart returns false the task
     * is parked in state 2 with the interceptor's exceptionId and stays in pendingTasks.
     */
    interface TaskInterceptor {
        public boolean canStart(DownloadInfo taskInfo);

        public int exceptionId();
    }

    /**
     * Shared by all listeners; BaseDownloadListener fills it once through UEncrypt and treats
     * header_len as the number of bytes each segment file carries on top of the segment's size.
     */
    static EncryptHeaderInfo encryptHeader = new EncryptHeaderInfo();
    /**
     * One timer thread shared by every SpeedTrackingListener and created lazily in its
     * constructor; each listener schedules its own periodic task on it.
     */
    static Timer speedTimer;
    /**
     * Copy-on-write, so scheduleTask can iterate while addInterceptor adds entries from another
     * thread without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<TaskInterceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * Maps a show id to the tasks of that show that are scheduled but not yet finished; guarded by
     * its own monitor, which also guards finishedShowSets.
     */
    private Map<String, Set<DownloadInfo>> showSets = new HashMap<>();
    /**
     * Maps a show id to the tasks finished since the last summary notification for that show;
     * showNotification removes the entry once it has summed up the batch.
     */
    private Map<String, Set<DownloadInfo>> finishedShowSets = new HashMap<>();
    /**
     * Single worker, so segment prefetches and asset downloads run one at a time in submission
     * order, separate from the segment workers of the queue.
     */
    private Executor executor = Executors.newFixedThreadPool(1);
    private Context mContext;

    private DownloadExecutor queue;
    WifiManager.WifiLock wifiLock;
    private ICallback callback;
    /**
     * Receives the video id of each task that dispatchUpdate publishes in state 1, overwriting the
     * previous content.
     */
    private File indicatorFile;
    /**
     * Limits sendCleanupPush to one broadcast until scheduleTask next starts a task, which clears
     * the flag.
     */
    private volatile boolean pushShown = false;
    /**
     * Set by setMaxConcurrent and by reschedule with a positive limit; while it is true,
     * setMaxConcurrent with a different count triggers a full reschedule instead of a plain
     * resize.
     */
    volatile boolean vipMode = false;
    /**
     * Holds tasks that are waiting for a slot or suspended; startNextPending also locks it
     * explicitly while copying it, because iteration over a synchronized set is not covered by its
     * per-call locking.
     */
    private Set<DownloadInfo> pendingTasks = Collections.synchronizedSet(new HashSet<DownloadInfo>(10));

    /**
     * Truncates and rewrites the indicator file with the task's video id; write errors are printed
     * and dropped, and the finally block closes the stream only if the try did not get to close
     * it.
     */
    void markDownloading(DownloadInfo taskInfo) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(indicatorFile);
            os.write(taskInfo.videoid.getBytes());
            os.close();
            os = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeSilently(os);
        }
    }

    public void addInterceptor(TaskInterceptor interceptor) {
        this.interceptors.add(interceptor);
    }

    /**
     * Persists and publishes a task change. Tasks in state 4, which markDeleted sets, are skipped
     * entirely, so a deleted task is neither written back to disk nor reported again. Locking on
     * the task keeps the save and the callback of one task from interleaving across download
     * threads. With saveFile false only the callback runs, which the progress path uses for its
     * frequent updates.
     */
    private void dispatchUpdate(DownloadInfo taskInfo, boolean saveFile) {
        if (taskInfo.state == 4) {
            return;
        }
        try {
            synchronized (taskInfo) {
                // lastUpdateTime is stamped just before the save so that it lands in the persisted
                // info; save failures are ignored and the callback still runs.
                if (saveFile) {
                    taskInfo.lastUpdateTime = System.currentTimeMillis();
                    try {
                        FileUtils2.saveInfo(taskInfo);
                    } catch (Exception e) {
                    }
                }

                if (callback != null) {
                    // A task in state 1 is reported through onFinish after the indicator file has
                    // been rewritten with its id; every other state goes to onChanged.
                    if (taskInfo.getState() == 1) {
                        markDownloading(taskInfo);
                        callback.onFinish(taskInfo);
                    } else {
                        callback.onChanged(taskInfo);
                    }
                }
            }
        } catch (RemoteException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * Clears the exception id so that startNextPending's exception-range check no longer applies,
     * then runs the task through the full scheduling path again.
     */
    public void restartTask(DownloadInfo taskInfo) {
        taskInfo.setExceptionId(0);
        scheduleTask(taskInfo);
    }

    /**
     * Takes every task out of the queue and adds them all to pendingTasks, returning the released
     * list.
     */
    public List<DownloadInfo> loadTasks() {
        List<DownloadInfo> toRestart = queue.releaseAll();
        pendingTasks.addAll(toRestart);
        return toRestart;
    }

    /**
     * Parks every queued task in state 5 and saves it, then empties pendingTasks, so afterwards no
     * task is waiting to be started automatically.
     */
    public void reset() {
        for (DownloadInfo taskInfo : loadTasks()) {
            if (taskInfo != null) {
                taskInfo.setState(5);
                dispatchUpdate(taskInfo, true);
            }
        }
        pendingTasks.clear();
    }

    /**
     * maxConcurrent sizes the DownloadExecutor; the indicator file lives in the app's private
     * files directory.
     */
    TaskScheduler(Context context, int maxConcurrent) {
        queue = DownloadExecutor.create(maxConcurrent);
        mContext = context;
        indicatorFile = new File(mContext.getFilesDir(), ".video-download-indicator");
    }

    void addToShowSet(DownloadInfo taskInfo) {
        updateShowSet(taskInfo, false);
    }

    /**
     * Adds the task to its show's set or removes it from that set; tasks without a show id are
     * ignored. The set is created on first use, even on a removal, so the show then has an entry
     * that may be empty.
     */
    void updateShowSet(DownloadInfo taskInfo, boolean remove) {
        if (!TextUtils.isEmpty(taskInfo.showid)) {
            synchronized (showSets) {
                Set<DownloadInfo> showTasks = showSets.get(taskInfo.showid);
                if (showTasks == null) {
                    showTasks = new HashSet<>();
                    showSets.put(taskInfo.showid, showTasks);
                }
                if (remove) {
                    showTasks.remove(taskInfo);
                } else {
                    showTasks.add(taskInfo);
                }
            }
        }
    }

    /**
     * Returns true when the show has no unfinished tasks left; a task without a show id yields
     * false, so showNotification never builds a show summary for it.
     */
    boolean isShowSetEmpty(DownloadInfo taskInfo) {
        boolean isEmpty = false;
        if (!TextUtils.isEmpty(taskInfo.showid)) {
            synchronized (showSets) {
                Set<DownloadInfo> showTasks = showSets.get(taskInfo.showid);
                if (showTasks == null || showTasks.size() == 0) {
                    isEmpty = true;
                }
            }
        }
        return isEmpty;
    }

    /**
     * Pulls the task out of the queue and, when queue.release hands it back, marks it as pending
     * again; a null return leaves pendingTasks untouched.
     */
    public DownloadInfo resolveAndQueue(DownloadInfo taskToResolve) {
        DownloadInfo taskInfo = resolveTask(taskToResolve, false);
        if (taskInfo != null) {
            pendingTasks.add(taskInfo);
        }
        return taskInfo;
    }

    /**
     * force is passed straight through to queue.release.
     */
    public DownloadInfo resolveTask(DownloadInfo taskToResolve, boolean force) {
        return queue.release(taskToResolve, force);
    }

    /**
     * Runs on the single-thread executor while the task waits for a slot, so that its segment list
     * is ready when it starts. It fetches only when the list is missing or empty, and it saves the
     * info after a successful fetch. A DownloadForbidden is reported only for tasks created within
     * the last 600,000 ms; any other failure clears the task's exception id.
     */
    void prefetchSegments(final DownloadInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((info.segInfos == null || info.segInfos.size() == 0) && DownloadUtils.fetchSegments(info, 3)) {
                        FileUtils2.saveInfo(info);
                    }
                } catch (Exception e) {
                    if (e instanceof Errors.DownloadForbidden) {
                        if (System.currentTimeMillis() - info.createTime < 600000L) {
                            ExceptionReporter.report("download/ups", 2, e);
                        }
                    } else {
                        info.setExceptionId(0);
                    }
                }
            }
        });
    }

    /**
     * Entry point for starting a task. It moves the task to state 5, asks each interceptor in
     * order and stops at the first refusal. Otherwise the task joins its show set and is offered
     * to the queue: if the queue accepts it, it starts on a queue thread; if the queue refuses it,
     * it stays pending and its segment list is prefetched. In both of these cases the final
     * dispatchUpdate saves the new state and notifies the callback.
     */
    public void scheduleTask(final DownloadInfo info) {
        String msg = "Schedule task vid=" + info.videoid + ", state=" + info.state + ", pending=" + pendingTasks.size();
        info.setState(5);
        for (TaskInterceptor interceptor : interceptors) {
            if (!interceptor.canStart(info)) {
                String str = "Suspend task vid=" + info.videoid + " due to false evaluation of " + interceptor;
                info.setState(2);
                info.setExceptionId(interceptor.exceptionId());
                pendingTasks.add(info);
                addToShowSet(info);
                dispatchUpdate(info, true);
                return;
            }
        }
        // The task joins its show set before the queue sees it, so the set already holds it when
        // any later completion in the show checks isShowSetEmpty.
        addToShowSet(info);
        if (queue.submit(info)) {
            // A newly started task re-arms the once-only cleanup broadcast and takes the Wi-Fi
            // lock, which startNextPending releases when nothing is pending.
            pushShown = false;
            CacheDownloadStats.reportCacheBegin(info);
            acquireWifiLock();
            pendingTasks.remove(info);
            info.startTime = System.currentTimeMillis();
            msg = "Task started, " + pendingTasks.size() + " waiting.";
            info.setState(0);
            // prepareAndDownload runs on a queue thread bound to this task through executeFor;
            // only failures to resolve video info get special handling here, and other exceptions
            // are printed.
            queue.executeFor(info, new Runnable() {
                @Override
                public void run() {
                    try {
                        prepareAndDownload(info);
                    } catch (Errors.UnableToFetchVideoInfo e) {
                        // For a malformed response, when a ccode is cached for this video it is
                        // overwritten with the fixed value and preparation is retried once; if
                        // that retry throws, the task falls through to the failure path below.
                        if (e instanceof Errors.MalformedVideoInfo) {
                            String ccode = StringCache.getString(info.videoid + ".ccode");
                            if (ccode != null) {
                                try {
                                    StringCache.setString(info.videoid + ".ccode", "01010201");
                                    prepareAndDownload(info);
                                    return;
                                } catch (Exception ee) {

                                }
                            }
                        }
                        // resolveAndQueue takes the task out of the queue and marks it pending,
                        // but the remove below takes it back out of pendingTasks, so a task that
                        // failed here waits in state 2 until it is restarted explicitly. Removing
                        // it from the show set keeps it from holding back a show's summary
                        // notification.
                        resolveAndQueue(info);
                        info.setState(2);
                        reportError(info, e);
                        pendingTasks.remove(info);
                        updateShowSet(info, true);
                        dispatchUpdate(info, true);

                        // A forbidden download frees the slot for the next pending task; the
                        // caught exception can only pass this check if DownloadForbidden is a
                        // subtype of UnableToFetchVideoInfo. The report is again limited to tasks
                        // created within the last 600,000 ms.
                        if (e instanceof Errors.DownloadForbidden) {
                            startNextPending();
                            if (System.currentTimeMillis() - info.createTime < 600000L) {
                                ExceptionReporter.report("download/ups", 2, e);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The queue refused the task, so it waits in pendingTasks while its segment list is
            // fetched in the background.
            pendingTasks.add(info);
            prefetchSegments(info);
        }
        dispatchUpdate(info, true);
    }

    /**
     * True when the host of the first segment URL matches the host NetworkState holds, which
     * prepareAndDownload records after resolving on a non-Wi-Fi connection; a missing list or any
     * other failure gives false.
     */
    private boolean isSegmentCached(DownloadInfo info) {
        boolean cached = false;
        try {
            cached = NetworkState.isHostMatch(info.segInfos.get(0).url);
        } catch (Exception e) {

        }
        return cached;
    }

    /**
     * Resolves segment URLs when needed, publishes state 0 and hands each segment still missing on
     * disk to the queue as its own task. All segments share one SpeedTrackingListener, whose
     * constructor also recounts progress from the files on disk and may finish the task at once.
     */
    private void prepareAndDownload(DownloadInfo info) throws Errors.UnableToFetchVideoInfo, Errors.UnableToCreateFile, Errors.UnableToWriteFile {
        SegmentDownloadTask.SegmentUrlResolver resolver = createSegmentResolver(info);
        boolean isSegmentCached = isSegmentCached(info);//是否已经缓存
        boolean isWifi = NetworkState.isWifi();
        //List<SegmentInfo>对象为空时重新取一次
        if (info.segInfos == null || info.segsSeconds == null ||//segInfos视频URL信息
                (isWifi && isSegmentCached) || (!isWifi && !isSegmentCached)
                ) {
            // The list is re-resolved when it or the per-segment durations are missing, or when
            // the network type and the cached host disagree: on Wi-Fi this means a URL whose host
            // matches the recorded one, and on mobile a URL whose host does not. After a mobile
            // resolve, the host of the first URL becomes the recorded host for later checks.
            resolver.resolve(info.videoid, 1, true);
            if (info.segInfos.size() > 0) {
                if (!isWifi) {
                    NetworkState.setHost(info.segInfos.get(0).url);
                }
            }
        }
        info.setState(0);
        dispatchUpdate(info, true);

        DownloadUtils.markPreparing(info);
        // Created after the resolve so that its constructor sees the current segment list when it
        // tallies the downloaded bytes.
        BaseDownloadListener listener = new SpeedTrackingListener(mContext, info);


        //download ad & thumbnail images/subtitles
        for (DownloadInfo.SegmentInfo segInfo : info.segInfos) {
            // A segment counts as done when its final file exists, and segments flagged as cached
            // are skipped as well.
            File destFile = new File(info.savePath, "" + segInfo.id);
            if (destFile.exists() || segInfo.cached) {
                continue;
            }
            // Assets are fetched alongside segment 2, or alongside the only segment of a
            // single-segment video, so they are queued only in runs where that segment still has
            // to be downloaded.
            if (segInfo.id == 2 || info.segInfos.size() == 1) {
                prepareAssets(info);
            }
            SegmentDownloadTask task = new SegmentDownloadTask(destFile, info, segInfo, resolver, listener);
            // Each segment is submitted separately under this task, through the same
            // queue.executeFor call that started the task.
            queue.executeFor(info, task);

        }
    }

    /**
     * The four fetchers only queue jobs on the single-thread executor and then return; an
     * IOException escaping one of them skips the fetchers that follow it.
     */
    private void prepareAssets(DownloadInfo info) {
        try {
            //1. 缓存封面图
            //2. 将字幕信息缓存至文件中
            //3. thumbnail to cache
            //4. 广告信息
            downloadThumbnail(info);
            downloadSubtitles(info);
            downloadPreviews(info);
            downloadAdPieces(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the ad JSON: each entry of BFVAL names an ad by its VID, and BFSTREAM maps that VID to
     * its streams. For every ad not yet on disk, the first stream whose stream_type (flv by
     * default) maps to the task's format supplies the cdn_url of its first piece, which
     * CutAdDownloader saves to a file named after the VID. Nothing is fetched when points is null,
     * and any failure, including malformed JSON, stops the loop and is only printed.
     */
    private void downloadAdPieces(DownloadInfo info) {
        try {
            JSONObject data = info.ad;//广告信息
            if (data != null ) {
                JSONObject impl = data.optJSONObject("BFSTREAM");
                JSONArray items = data.optJSONArray("BFVAL");

                if (items != null && items.length() > 0 && info.points != null) {
                    for (int i = 0; i < items.length(); ++i) {
                        //广告ID
                        String vid = items.getJSONObject(i).optString("VID");
                        File adFile = new File(info.savePath, vid);
                        //广告文件不存在时，进行缓存
                        if (!adFile.exists()) {
                            JSONObject adStreams = impl.optJSONObject(vid);
                            JSONArray streams = adStreams == null ? null : adStreams.optJSONArray("stream");
                            if (streams == null) {
                                continue;
                            }
                            for (int j = 0; j < streams.length(); ++j) {
                                JSONObject jsonObject = streams.getJSONObject(j);
                                int formatId = DownloadUtils.formatOf(jsonObject.optString("stream_type", "flv"));
                                if (formatId == info.format) {
                                    JSONArray pieces = jsonObject.optJSONArray("segs");
                                    //开启下载线程
                                    executor.execute(new CutAdDownloader(pieces.getJSONObject(0).optString("cdn_url"), adFile));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the cover image as 1.png in the task directory unless it is already present; on
     * completion the callback marks the thumbnail as done and tells DownloadNotifier.
     */
    private void downloadThumbnail(DownloadInfo info) throws IOException {
        if (info.imgUrl != null) {
            File to = new File(info.savePath, "1.png");
            if (!to.exists()) {
                //执行下载线程
                executor.execute(new FileDownloader(info.imgUrl, to, new Runnable() {
                    @Override
                    public void run() {
                        info.isVideoThumbDownloadFinished = true;
                        DownloadNotifier.getInstance().sendThumbnailComplete();//发送通知！
                        String str = "thumbnail ready: " + info.imgUrl;
                    }
                }));
            }
        }
    }

    /**
     * Downloads each subtitle to a file named name_lang. The shared counter starts with the number
     * of files already present, and each finished download adds one; the download that brings the
     * count to the list size sets isSubtitlesDownloadFinished. For example, three subtitles with
     * one already on disk start the count at 1, and the second finished download brings it to 3.
     */
    private void downloadSubtitles(DownloadInfo info) throws IOException {
        //将字幕信息缓存到文件中！
        if (info.subtitlesList != null && info.subtitlesList.size() > 0) {
            final int size = info.subtitlesList.size();
            final AtomicInteger saved = new AtomicInteger(0);
            for (final SubtitleInfo s : info.subtitlesList) {
                File destFile = new File(info.savePath, s.name + "_" + s.lang);
                if (destFile.exists()) {
                    saved.incrementAndGet();
                    continue;
                }
                executor.execute(new FileDownloader(s.downloadUrl, destFile, new Runnable() {
                    ArrayList<SubtitleInfo> snapshot = info.subtitlesList;

                    @Override
                    public void run() {
                        String str = "subtitle ready: " + s.name + "-" + s.lang + ", url: " + s.downloadUrl;
                        if (saved.incrementAndGet() == size) {
                            info.isSubtitlesDownloadFinished = true;
                        }
                    }
                }));
            }
        }
    }

    /**
     * Uses the same counting scheme as subtitles for preview thumbnails, which are stored under
     * thumb/ with the file name taken from the last path element of each URL; the flag is set when
     * the count reaches the length of the thumb array.
     */
    private void downloadPreviews(DownloadInfo info) throws IOException {
        Preview preview = DownloadUtils.loadPreview(info.preview);
        if (preview != null) {
            if (preview.thumb != null && preview.thumb.length > 0) {
                final String[] thumbs = preview.thumb;//需要下载的缩略图
                final AtomicInteger counter = new AtomicInteger(0);
                for (final String url : thumbs) {
                    if (url != null && !url.isEmpty()) {
                        //本地是否已经缓存！
                        if (new File(info.savePath, "thumb/" + new File(url).getName()).exists()) {
                            counter.incrementAndGet();
                            continue;
                        }
                        //执行下载线程
                        executor.execute(new FileDownloader(url, new File(info.savePath, "thumb/" + new File(url).getName()), new Runnable() {
                            @Override
                            public void run() {
                                String str = "preview thumbnail ready: " + url;
                                if (counter.incrementAndGet() == thumbs.length) {
                                    info.isPreviewDownloadFinished = true;
                                }
                            }
                        }));
                    }
                }
            }
        }
    }

    /**
     * Copies info to info.dat through a channel transfer, replacing any existing copy; errors are
     * printed, and both streams are closed in finally.
     */
    void copyInfoFile(DownloadInfo info) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(new File(info.savePath, "info"));
            FileChannel fin = fis.getChannel();
            fos = new FileOutputStream(new File(info.savePath, "info.dat"));
            FileChannel fout = fos.getChannel();
            fout.transferFrom(fin, 0, fin.size());
            fin.close();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeSilently(fis);
            FileUtils2.closeSilently(fos);
        }
    }

    /**
     * Builds the resolver that the segment tasks use to turn a segment id into a URL. It reads and
     * refetches segInfos on the shared DownloadInfo, and its synchronized resolve lets only one
     * thread refetch at a time.
     */
    private SegmentDownloadTask.SegmentUrlResolver createSegmentResolver(final DownloadInfo info) {
        return new SegmentDownloadTask.SegmentUrlResolver() {
            DownloadInfo downloadInfo = info;

            // Fetches the segment list when a retry is requested or no list is loaded. A
            // successful fetch is saved to info and mirrored to info.dat, and a failure to save is
            // rethrown as UnableToFetchVideoInfo. If the list is still null afterwards, the
            // exception id left on the task becomes the message of the thrown exception.
            void request(boolean retry) throws Errors.UnableToFetchVideoInfo {
                if (retry || downloadInfo.segInfos == null) {
                    // Cleared first so that the id seen after the call comes from this fetch.
                    downloadInfo.setExceptionId(0);
                    if (DownloadUtils.fetchSegments(downloadInfo, 2)) {
                        try {
                            // 保存缓存文件
                            FileUtils2.saveInfo(downloadInfo);
                            copyInfoFile(downloadInfo);
                        } catch (Exception e) {
                            throw new Errors.UnableToFetchVideoInfo(e);
                        }
                    }
                }
                if (downloadInfo.segInfos == null) {
                    throw new Errors.UnableToFetchVideoInfo(String.valueOf(downloadInfo.getExceptionId()));
                }
            }

            @Override
            public String resolve(String videoid, int segId, boolean retry) throws Errors.UnableToFetchVideoInfo {
                return resolve(videoid, segId, retry, false);
            }

            // Segment ids are matched against SegmentInfo.id, and a list shorter than segId is
            // rejected up front. An empty URL triggers exactly one refetch through the retry flag;
            // a second empty URL throws MalformedVideoInfo, which scheduleTask handles specially.
            // For example, resolve(vid, 3, false) on a three-entry list whose id-3 URL is empty
            // calls resolve(vid, 3, true), which refetches before looking again.
            @Override
            public synchronized String resolve(String videoid, int segId, boolean retry, boolean ftRet) throws Errors.UnableToFetchVideoInfo {
                request(retry);
                if (downloadInfo.segInfos.size() < segId) {
                    throw new Errors.MismatchedVideoInfo(String.format("SegID: %d is larger than segments.length=%d, wtf???", segId, downloadInfo.segInfos.size()));
                }

                for (DownloadInfo.SegmentInfo seg : downloadInfo.segInfos) {
                    if (seg.id == segId) {
                        if (TextUtils.isEmpty(seg.url)) {
                            if (retry) {
                                throw new Errors.MalformedVideoInfo("URL empty");
                            } else {
                                return resolve(videoid, segId, true);
                            }
                        } else {
                            return ftRet ? seg.url : seg.url;
                        }
                    }
                }

                throw new Errors.MismatchedVideoInfo(String.format("Cannot find segInfo with id = %d", segId));
            }
        };
    }

    /**
     * Reports whether the queue has work.
     */
    public boolean isDownloading() {
        return queue.isBusy();
    }

    /**
     * Starts at most one pending task, chosen after sorting with TaskComparator; if the sort
     * fails, the set's iteration order is used. Tasks in state 1 or 3, tasks with three or more
     * retries and tasks whose exception id lies strictly between 20000 and 30000 are passed over.
     * When nothing is pending the Wi-Fi lock is released. The size is checked again under the
     * set's lock because another thread may have drained the set in between.
     */
    private synchronized void startNextPending() {
        String msg = "Pending videos " + pendingTasks.size();
        if (pendingTasks.size() > 0) {
            synchronized (pendingTasks) {
                if (pendingTasks.size() == 0) {
                    return;
                }
                List<DownloadInfo> pendingList = new ArrayList<>(pendingTasks);
                try {
                    Collections.sort(pendingList, new TaskComparator());
                } catch (Exception e) {

                }
                for (DownloadInfo info : pendingList) {
                    if (info.state == 1 || info.state == 3 || info.retry >= 3) {
                        continue;
                    }
                    if (info.getExceptionId() > 20000 && info.getExceptionId() < 30000) {
                        continue;
                    }
                    // The task is removed before scheduleTask, which puts it back if an
                    // interceptor or the queue refuses it.
                    pendingTasks.remove(info);
                    scheduleTask(info);
                    break;
                }
            }
        } else {
            releaseWifiLock();
        }
    }

    /**
     * Releases the Wi-Fi lock and does nothing else.
     */
    public void cleanup() {
        releaseWifiLock();
    }

    /**
     * Takes a high-performance Wi-Fi lock at most once until it is released; the class monitor
     * serializes this with releaseWifiLock across scheduler instances. The lock is not reference
     * counted, so one release frees it however many tasks have started, and failures are ignored.
     */
    private void acquireWifiLock() {
        synchronized (TaskScheduler.class) {
            if (wifiLock == null) {
                try {
                    WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, getClass().getSimpleName());
                    wifiLock.setReferenceCounted(false);
                    wifiLock.acquire();
                    String msg = "WiFi lock acquired. screen should on=" + PrefsHelper.getBoolean("screen.awake.enabled", false);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Releases the lock only if it is held, then drops the reference so that the next acquire
     * creates a fresh lock.
     */
    private void releaseWifiLock() {
        synchronized (TaskScheduler.class) {
            if (wifiLock != null && wifiLock.isHeld()) {
                try {
                    wifiLock.setReferenceCounted(false);
                    wifiLock.release();
                    wifiLock = null;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Maps a failure to the numeric error code sent with ykud_download events, and null maps to 0.
     * DownloadForbidden is checked first: the code before the first | in its message becomes
     * 130000 minus that code, so "-4001|url" gives 134001, and a parse failure leaves 140000.
     * UnableToFetchVideoInfo returns early for a missing cause or one of three network causes and
     * otherwise drops into the chain below; an unknown host is told apart by whether DNS still
     * resolves a public name.
     */
    int errorCodeOf(Throwable throwable) {
        int errorCode = 0;
        if (throwable != null) {
            if (throwable instanceof Errors.DownloadForbidden) {
                errorCode = 140000;
                try {
                    String code = throwable.getMessage().split("\\|")[0];
                    errorCode = 130000 - Integer.valueOf(code);
                } catch (Exception e) {

                }
            } else if (throwable instanceof Errors.PublicNetwork) {
                errorCode = 340006;
            } else {
                if (throwable instanceof Errors.UnableToFetchVideoInfo) {
                    Throwable cause = throwable.getCause();
                    if (cause == null) {
                        return 140000;
                    } else if (cause instanceof UnknownHostException) {
                        return isDnsReachable() ? 111003 : 340003;
                    } else if (cause instanceof SocketTimeoutException) {
                        return 111001;
                    } else if (cause instanceof ConnectException) {
                        return 111004;
                    }
                }
                if (throwable instanceof Errors.NetworkUnreachable) {
                    Throwable cause = throwable.getCause();
                    if (cause == null) {
                        errorCode = 240000;
                    } else if (cause instanceof UnknownHostException) {
                        errorCode = isDnsReachable() ? 211003 : 340005;
                    } else if (cause instanceof SocketTimeoutException) {
                        errorCode = 211001;
                    } else if (cause instanceof ConnectException || cause instanceof NoRouteToHostException) {
                        errorCode = 211004;
                    } else {
                        errorCode = 211005;
                    }
                } else if (throwable instanceof Errors.UnableToReadSocket) {
                    errorCode = 211001;
                } else if (throwable instanceof Errors.UnacceptedResponseCode) {
                    // The message is expected to hold the bare response code, so "503" gives
                    // 220503; a non-numeric message keeps 220600.
                    errorCode = 220600;
                    try {
                        String code = throwable.getMessage();
                        errorCode = 220000 + Integer.valueOf(code);
                    } catch (Exception e) {
                    }
                } else if (throwable instanceof Errors.MismatchedFileSize) {
                    errorCode = 240001;
                } else if (throwable instanceof Errors.MismatchedFileMD52) {
                    errorCode = 240002;
                } else if (throwable instanceof Errors.DiskFullException) {
                    errorCode = 340001;
                } else if (throwable instanceof Errors.UnableToCreateFile
                        || throwable instanceof Errors.UnableToWriteFile || throwable instanceof Errors.UnableToRenameFile) {
                    errorCode = 240005;
                } else if (throwable instanceof Errors.NoNetwork) {
                    errorCode = 340002;
                } else {
                    errorCode = 400000;
                }
            }
        }
        return errorCode;
    }

    /**
     * Resolves a fixed public host name and returns true when any address comes back; this is
     * blocking network I/O on the calling thread.
     */
    private boolean isDnsReachable() {
        boolean reachable = false;
        try {
            InetAddress address[] = InetAddress.getAllByName("taobao.com");
            reachable = address != null && address.length > 0;
        } catch (Exception e) {
            reachable = false;
        }
        return reachable;
    }

    /**
     * Divides both timestamps by the same constant and compares the quotients, so the result
     * depends only on which fixed-length UTC interval each timestamp falls in.
     */
    private boolean isStartedToday(DownloadInfo info) {
        return info.startTime / 0x5265c00L == System.currentTimeMillis() / 0x5265c00L;
    }

    /**
     * State 4 is set first so that dispatchUpdate ignores the task from now on and the listener's
     * onException skips its reporting; the task also leaves pendingTasks and its show set. The
     * deleteType dimension is normal when isStartedToday holds and cold otherwise.
     */
    void markDeleted(DownloadInfo taskInfo) {
        taskInfo.setState(4);
        pendingTasks.remove(taskInfo);
        updateShowSet(taskInfo, true);

        CacheDownloadStats.reportCacheDelete(taskInfo);
        Errors.UserDeleted exp = new Errors.UserDeleted();
        String msg = "Event: error, deleted, today=" + isStartedToday(taskInfo);
        AppMonitor.Stat.commit("vpm", "videoDownload",
                DimensionValueSet.create().setValue("vid", taskInfo.videoid).setValue("tid", taskInfo.taskId)
                        .setValue("sid", "").setValue("type", "error")
                        .setValue("segmentUrl", "")
                        .setValue("savePath", taskInfo.savePath)
                        .setValue("errorId", taskInfo.getExceptionId() + "")
                        .setValue("deleteType", isStartedToday(taskInfo) ? "normal" : "cold")
                        .setValue("exception", new Errors.UserDeleted().getClass().getSimpleName()).setValue("format", "" + taskInfo.format),
                MeasureValueSet.create().setValue("actionSeq", 1E6));
        reportEvent(taskInfo, exp, "error");
    }

    /**
     * The type and the throwable select the state dimension: begin on a task whose finishTime
     * exceeds 1 is RESTART, finish is FINISH, and errors split into REMOVED, PAUSE or ERROR by
     * exception type. finishTime is also sent as the actionSequence measure and is bumped by every
     * event elsewhere, so it is not only a completion timestamp. The part of taskId after the
     * first # is sent as cacheSource, or N/A when there is no #.
     */
    void reportEvent(DownloadInfo taskInfo, Throwable throwable, String type) {
        String tid = taskInfo.taskId;
        String[] tokens = tid.split("#", 2);
        String state = "START";
        if (type.equals("begin") && taskInfo.finishTime > 1L) {
            state = "RESTART";
        } else if (type.equals("finish")) {
            state = "FINISH";
        } else if (type.equals("error") && throwable instanceof Errors.UserDeleted) {
            state = "REMOVED";
        } else if (type.equals("error") && throwable instanceof Errors.UserPaused) {
            state = "PAUSE";
        } else if (type.equals("error")) {
            state = "ERROR";
        }
        AppMonitor.Stat.commit("vpm", "ykud_download",
                DimensionValueSet.create().setValue("vid", taskInfo.videoid).setValue("taskId", taskInfo.taskId)
                        .setValue("definition", DownloadUtils.qualityName(taskInfo.format))
                        .setValue("state", state)
                        .setValue("errorCode", errorCodeOf(throwable) + "")
                        .setValue("isLogin", Passport.isLogin() ? "true" : "false")
                        .setValue("memberType", VipPayAPI.isVip() ? "100006" : "0")
                        .setValue("ts", System.currentTimeMillis() + "")
                        .setValue("cacheSource", tokens.length == 2 ? tokens[1] : "N/A")
                        .setValue("exception", throwable + ""),
                MeasureValueSet.create().setValue("actionSequence", taskInfo.finishTime)
                        .setValue("fileSize", taskInfo.size));
    }

    /**
     * Splits a DownloadForbidden message of the form code|url into a message and a segment URL,
     * commits a videoDownload error event and forwards the failure to reportEvent. finishTime is
     * read for actionSeq and then incremented.
     */
    void reportError(DownloadInfo taskInfo, Exception e) {
        CacheDownloadStats.reportCacheFail(taskInfo);
        String exceptionMessage = e.getMessage();
        String segmentUrl = "";
        if (e instanceof Errors.DownloadForbidden) {
            String[] tokens = exceptionMessage.split("\\|", 2);
            exceptionMessage = tokens[0];
            if (tokens.length > 1) {
                segmentUrl = tokens[1];
            }
        }
        AppMonitor.Stat.commit("vpm", "videoDownload",
                DimensionValueSet.create().setValue("vid", taskInfo.videoid)
                        .setValue("tid", taskInfo.taskId)
                        .setValue("sid", "")
                        .setValue("type", "error")
                        .setValue("segmentUrl", segmentUrl)
                        .setValue("savePath", taskInfo.savePath)
                        .setValue("errorId", taskInfo.getExceptionId() + "")
                        .setValue("exception", e.getClass().getSimpleName())
                        .setValue("exceptionMsg", exceptionMessage)
                        .setValue("format", "" + taskInfo.format),
                MeasureValueSet.create().setValue("actionSeq", taskInfo.finishTime++));
        reportEvent(taskInfo, (Throwable) e, "error");
    }

    /**
     * The first call, or a call with the current count, switches vip mode on, resizes the queue
     * and pulls maxConcurrent - 1 pending tasks, so a limit of 3 pulls two. Any other count while
     * vip mode is on rebuilds everything through reschedule.
     */
    public void setMaxConcurrent(int maxConcurrent) {
        if (vipMode && maxConcurrent != queue.count()) {
            reschedule(maxConcurrent);
            return;

        }
        vipMode = true;
        queue.resize(maxConcurrent);
        queue.enableVipMode();
        for (int i = 1; i < maxConcurrent; ++i) {
            startNextPending();
        }
    }

    /**
     * Delegates to reschedule with a limit of 0, which turns vip mode off.
     */
    public void pauseAll() {
        reschedule(0);
    }

    /**
     * Stops every running task and restarts the tasks under the new limit. The released tasks are
     * sorted by start time, oldest first, and added to pendingTasks, and the queue is shut down
     * and resized before anything is resubmitted. The first maxConcurrent of them go back through
     * scheduleTask; the rest stay pending and are only saved and published. Leftover slots are
     * then filled from the other pending tasks.
     */
    public void reschedule(int maxConcurrent) {
        vipMode = maxConcurrent > 0;
        if (!vipMode) {
            queue.disableVipMode();
        }

        final List<DownloadInfo> toRestart = queue.releaseAll();
        Collections.sort(toRestart, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByStart((DownloadInfo) lhs, (DownloadInfo) rhs);
            }

            public int compareByStart(DownloadInfo a, DownloadInfo b) {
                return a.startTime < b.startTime ? -1 : (a.startTime == b.startTime ? 0 : 1);
            }
        });

        pendingTasks.addAll(toRestart);
        queue.shutdownAll();
        queue.resize(maxConcurrent);
        if (vipMode) {
            queue.enableVipMode();
        }
        for (int i = 0; i < toRestart.size(); ++i) {
            DownloadInfo taskInfo = toRestart.get(i);
            if (i < maxConcurrent) {
                String selected = "Re-schedule stopped task " + taskInfo.title;
                scheduleTask(taskInfo);
            } else {

                dispatchUpdate(taskInfo, true);
            }
        }

        // Without vip mode the oldest released task is offered to scheduleTask once more; whether
        // it runs depends on queue.submit under the new size.
        if (!vipMode && toRestart.size() > 0) {
            scheduleTask(toRestart.get(0));
        }

        // Fills the slots not taken by restarted tasks: with a limit of 4 and one restarted task
        // this calls startNextPending three times, and a negative difference runs no iterations.
        for (int i = 0; i < maxConcurrent - toRestart.size(); ++i) {
            startNextPending();
        }
    }

    /**
     * Extends the base listener with download speed tracking and telemetry under a random session
     * id. The speeds come from a ring of time slots: slot 0 of each array holds the running
     * totals, and slots 1 to 9 hold successive samples of at least one second each. byteWindows
     * has one row per sample type (0, 1 and 2), and rows 1 and 2 drive the download and connect
     * speeds.
     */
    class SpeedTrackingListener extends BaseDownloadListener {
        boolean speedKnown;
        private final ThreadLocal<DimensionSet> dimensionSet = new ThreadLocal<>();
        private final ThreadLocal<MeasureSet> measureSet = new ThreadLocal<>();
        long[][] byteWindows;
        long[] timeWindows;
        int windowIndex;
        long startTime;
        long lastSpeedUpdate;
        /**
         * Makes onException report only the first failure of this download.
         */
        private volatile boolean errorReported;
        private final String mSid;
        private TimerTask speedTimerTask;

        /**
         * Registers the AppMonitor schemas for both event points before the first commit, reports
         * a begin event and schedules a speed refresh every 5 s on the shared timer.
         */
        public SpeedTrackingListener(Context context, DownloadInfo taskInfo) {
            super(context, taskInfo);
            byteWindows = new long[3][11];
            timeWindows = new long[11];
            windowIndex = 1;
            startTime = System.currentTimeMillis();
            lastSpeedUpdate = 0x0L;
            errorReported = false;
            mSid = UUID.randomUUID().toString();

            // Registers the dimension and measure names that the videoDownload and ykud_download
            // commits in this class use.
            if (dimensionSet.get() == null) {
                dimensionSet.set(DimensionSet.create(new String[]{"vid", "tid", "sid",
                        "type", "format", "segmentUrl", "exception", "exceptionMsg",
                        "savePath", "errorId", "deleteType"}));
                measureSet.set(MeasureSet.create(new String[]{"actionSeq", "duration"}));
                AppMonitor.register("vpm", "videoDownload", measureSet.get(), dimensionSet.get());

                AppMonitor.register("vpm", "ykud_download",
                        MeasureSet.create(new String[]{"actionSequence", "fileSize", "downloadDuration"}),
                        DimensionSet.create(new String[]{"vid", "taskId", "definition", "state",
                                "errorCode", "isLogin", "memberType", "ts", "cacheSource", "sessionId", "exception"}));
            }

            reportEvent("begin", "", (Throwable) null);
            String str = "Download start " + mSid;

            synchronized (TaskScheduler.this) {
                if (TaskScheduler.speedTimer == null) {
                    TaskScheduler.speedTimer = new Timer("Download-Speed-Updater");
                }
            }

            // While the task is in state 0, this timer task feeds zero-byte samples of types 1 and
            // 2 every five seconds, so the windows keep aging and the shown speed drops toward
            // zero when no data arrives; once the state changes, it cancels itself.
            speedTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mInfo.state == 0) {
                        onReceived(0, 1);
                        onReceived(0, 2);
                    } else {
                        cancel();
                    }
                }
            };
            speedTimer.schedule(speedTimerTask, 5000L, 5000L);

        }

        /**
         * Adds bytes and elapsed time to the current slot and to the totals, and recomputes
         * mInfo.speed as download|connect in bytes per second at most every 500 ms. For example,
         * 2,000,000 type-1 bytes over a 4,000 ms total give 1000 * 2,000,000 / 4,000 = 500,000.
         * The time since the previous call is added whatever the type, so both speeds share one
         * time base.
         */
        @Override
        public void onReceived(int delta, int type) {
            super.onReceived(delta, type);
            synchronized (this) {
                long now = System.currentTimeMillis();
                long duration = now - startTime;
                byteWindows[type][0] += delta;
                byteWindows[type][windowIndex] += delta;
                timeWindows[0] += duration;
                timeWindows[windowIndex] += duration;
                startTime = now;
                if (now - lastSpeedUpdate > 500L) {
                    long downloadSpeed = 0;
                    if (timeWindows[0] != 0)
                        downloadSpeed = 1000L * byteWindows[1][0]
                                / timeWindows[0];

                    long connectSpeed = 0L;
                    if (timeWindows[0] != 0) {
                        connectSpeed = 1000L * byteWindows[2][0]
                                / timeWindows[0];
                    }

                    // Once a connect speed has been seen, a zero on either side is replaced by
                    // half of the other, and the connect speed is then held at 1 or more.
                    if (connectSpeed > 0) {
                        speedKnown = true;
                    }

                    if (speedKnown) {
                        if (connectSpeed == 0) {
                            connectSpeed = downloadSpeed / 2;
                        }
                        if (downloadSpeed == 0) {
                            downloadSpeed = connectSpeed / 2;
                        }
                    }

                    if (connectSpeed == 0 && speedKnown) {
                        connectSpeed = 1;//workaround
                    }
                    mInfo.speed = downloadSpeed + "|" + connectSpeed;
                    lastSpeedUpdate = System.currentTimeMillis();
                }
                // Once the current slot has gathered a second, the index moves to the next slot in
                // the cycle 1..9 (9 wraps to 1, skipping 0), and that slot's old bytes and time
                // are subtracted from the totals before the slot is cleared for reuse.
                if (timeWindows[windowIndex] >= 1000L) {
                    windowIndex = (windowIndex + 1) % 10;
                    windowIndex = windowIndex == 0 ? 1 : windowIndex;
                    byteWindows[1][0] -= byteWindows[1][windowIndex];
                    byteWindows[2][0] -= byteWindows[2][windowIndex];
                    byteWindows[1][windowIndex] = 0;
                    byteWindows[2][windowIndex] = 0;
                    timeWindows[0] -= timeWindows[windowIndex];
                    byteWindows[type][windowIndex] = 0;
                    timeWindows[windowIndex] = 0;
                }
            }
            return;
        }

        /**
         * Supplies the labels for the format dimension of videoDownload events; unknown formats
         * are sent as their number.
         */
        String definitionName(int format) {
            switch (format) {
                case 7:
                    return "\u8D85\u6E05";//超清
                case 1:
                    return "\u9AD8\u6E05";//高清
                case 5:
                    return "\u6807\u6E05";//标清
                case 8:
                    return "1080P";
                case 2:
                    return "\u7701\u6D41";// 省流
                default:
                    return "" + format;
            }
        }

        /**
         * The base handler runs first and decides retries and state. The event and the cache
         * statistic are then sent once per listener and not for deleted tasks, with pauses counted
         * separately from failures.
         */
        @Override
        public synchronized void onException(DownloadInfo.SegmentInfo seg, Throwable throwable) {
            super.onException(seg, throwable);
            if (!errorReported && mInfo.state != 4) {
                errorReported = true;
                reportEvent("error", seg.url, throwable);
                if (!(throwable instanceof Errors.UserPaused)) {
                    CacheDownloadStats.reportCacheFail(mInfo);
                } else {
                    CacheDownloadStats.reportCachePause(mInfo);
                }
                String str = "Download error " + mSid;
            }
        }

        /**
         * Called from onRequestFinish when the whole task is on disk. The finish event carries, in
         * place of a URL, whether the info file exists, and a custom analytics event records the
         * video, the show and the auto-cache flag.
         */
        @Override
        public void onComplete() {
            reportEvent("finish", "" + new File(mInfo.savePath, "info").exists(), (Throwable) null);

            final long timeCost = System.currentTimeMillis();
            HashMap<String, String> properties = new HashMap<>();
            properties.put("pvv_vid", mInfo.videoid);
            properties.put("pvv_sid", mInfo.showid);
            properties.put("isautocache", mInfo.isPushDownload ? "1" : "0");
            AnalyticsApi.sendCustomEvent("Page_download_ahead_of_time", 19999, String.valueOf(timeCost), "", "", properties);

            CacheDownloadStats.reportCacheSuccess(mInfo);
            String str = "Download complete " + mSid;
        }

        /**
         * Commits a videoDownload event with this download's session id, splitting a
         * DownloadForbidden message at the first | into a message and a segment URL. actionSeq is
         * 1,000,000 for finish and the current finishTime otherwise, finishTime grows by one per
         * event, and the scheduler-level ykud_download event follows.
         */
        private void reportEvent(String type, String url, Throwable t) {
            String message = t == null ? "" : t.getMessage();
            String segmentUrl = url;
            if (t != null && t instanceof Errors.DownloadForbidden) {
                String[] tokens = message.split("\\|", 2);
                message = tokens[0];
                segmentUrl = tokens.length > 1 ? tokens[1] : "";
            }
            int action = type.equals("finish") ? 1000000 : (int) mInfo.finishTime;
            mInfo.finishTime++;
            String str = "Event: " + type + ", " + url + ", " + t;
            AppMonitor.Stat.commit("vpm", "videoDownload",
                    DimensionValueSet.create().setValue("vid", mInfo.videoid)
                            .setValue("tid", mInfo.taskId)
                            .setValue("sid", mSid)
                            .setValue("type", type)
                            .setValue("segmentUrl", segmentUrl)
                            .setValue("savePath", mInfo.savePath)
                            .setValue("exception",
                                    t == null ? "" : t.getClass().getSimpleName())
                            .setValue("exceptionMsg", message)
                            .setValue("format", definitionName(mInfo.format)),
                    MeasureValueSet.create()
                            .setValue("actionSeq", action)
                            .setValue("duration", System.currentTimeMillis() - mInfo.createTime));
            TaskScheduler.this.reportEvent(mInfo, t, type);
        }
    }

    /**
     * Turns segment callbacks into task state. It recounts progress from disk on creation,
     * accumulates bytes, limits callbacks and notifications to one per second, and detects when
     * the queue has dropped the task. It also maps failures to exception ids and retries, and
     * finalizes the task once all bytes are present.
     */
    class BaseDownloadListener implements DownloadListener {

        /**
         * Stays true once onReceived finds that the queue no longer runs this task.
         */
        volatile boolean mStop = false;
        DownloadInfo mInfo;
        /**
         * Ensures only the first onException of this listener is handled.
         */
        boolean exceptionHandled = false;
        Context mContext;
        private int notifyIntervalMs = 1000;
        private int bytesSinceReset = 0;
        private boolean canPlayNotified = false;
        private long lastNotifyTime = 0;

        /**
         * Recomputes downloadedSize from the files on disk before any data flows. A segment is
         * complete when its final file or its .download file is exactly header_len + size bytes;
         * for example, with a 16-byte header and a 1,000-byte segment, a 1,016-byte .download file
         * is renamed to the final name. A shorter partial file counts its bytes beyond the header.
         * Partial files shorter than the header are deleted, and so are final files of any other
         * length. Cached segments are skipped and add nothing.
         */
        BaseDownloadListener(Context context, DownloadInfo output) {
            // Filled only while header_len is still 0, under the UEncrypt class lock so that two
            // listeners do not call into UEncrypt together.
            if (encryptHeader.header_len == 0) {
                synchronized (UEncrypt.class) {
                    UEncrypt.getEncryptHeaderInfo(encryptHeader, 1, 1);
                    UEncrypt.freeHeader();
                }
            }
            mInfo = output;
            mContext = context;

            String str = "Downloading " + output.videoid + ", state=" + output.state;
            showNotification(output, "\u5F00\u59CB\u4E0B\u8F7D" + output.title,//开始下载
                    String.format("\u4E0B\u8F7D\u4E2D... - %.1f%%", output.getProgress()),//下载中...
                    false, true);

            if (mInfo.segInfos != null) {
                mInfo.downloadedSize = 0;
                for (DownloadInfo.SegmentInfo seg : mInfo.segInfos) {
                    if (seg.cached) {
                        continue;
                    }
                    File f = new File(mInfo.savePath, "" + seg.id);
                    boolean segmentInProgress = false;
                    if (f.exists()) {
                        if (f.length() == encryptHeader.header_len + seg.size) {
                            segmentInProgress = true;
                            seg.downloadedBytes = seg.size;
                            mInfo.downloadedSize += seg.size;
                        } else {
                            f.delete();
                        }
                    }
                    if (segmentInProgress) {
                        continue;
                    }

                    f = new File(f.getAbsolutePath() + ".download");
                    if (f.exists()) {
                        if (f.length() == encryptHeader.header_len + seg.size) {
                            segmentInProgress = true;

                            f.renameTo(new File(mInfo.savePath, "" + seg.id));
                            seg.downloadedBytes = seg.size;
                            mInfo.downloadedSize += seg.size;
                        } else if (f.length() < encryptHeader.header_len) {
                            f.delete();
                        }
                    }
                    if (segmentInProgress) {
                        continue;
                    }

                    if (f.exists()) {
                        seg.downloadedBytes = f.length() - encryptHeader.header_len;
                        mInfo.downloadedSize += seg.downloadedBytes;
                    } else {
                        seg.downloadedBytes = 0;
                    }
                }
            }
            // Starts from the saved canPlay flag so that onReceived saves the info only when
            // playability first becomes true.
            canPlayNotified = mInfo.canPlay;
            // When the disk already holds every byte, the task is finalized right away through
            // onRequestFinish with the first segment, which also requires that segment's final
            // file to exist.
            if (mInfo.downloadedSize == mInfo.size) {
                // segments already downloaded, which means all segments finished downloading
                onRequestFinish(mInfo.segInfos.get(0));
            }
        }

        /**
         * Called by segment workers with byte deltas and by the error paths with zero. It updates
         * progress and canPlay, then publishes the state without saving and refreshes the
         * notification at most once per second, or whenever the task has been stopped. A stopped
         * task without internet is switched to state 2 with id 340002 before the notification text
         * is chosen.
         */
        @Override
        public synchronized void onReceived(int delta, int type) {
            if (!mStop) {
                mStop = !queue.isRunning(mInfo);
            }

            mInfo.downloadedSize += delta;

            bytesSinceReset += delta;
            if (bytesSinceReset > 10 * 1024 * 1024) {
                bytesSinceReset = 0;
            }

            if (delta > 0) {
                mInfo.setProgress();
                // The task becomes playable once its first segment is complete; the info is saved
                // at that moment so that the flag survives restarts.
                mInfo.canPlay = mInfo.segInfos != null
                        && mInfo.segInfos.get(0).isComplete();
                if (mInfo.canPlay && !canPlayNotified) {
                    canPlayNotified = true;
                    try {
                        FileUtils2.saveInfo(mInfo);
                    } catch (Exception e) {

                    }
                }
            }

            boolean shouldShowNotification = System.currentTimeMillis()
                    - lastNotifyTime > notifyIntervalMs;
            if (shouldShowNotification || mStop) {
                dispatchUpdate(mInfo, false);
                String str = "onRecevie " + mInfo.title + " stopped=" + mStop;
                lastNotifyTime = System.currentTimeMillis();

                if (mStop) {

                    if (!NetworkState.hasInternet()) {
                        mInfo.setState(2);
                        mInfo.setExceptionId(340002);
                    }
                    boolean allowMoveToPending = true;
                    String msg = "等待中..."; //等待中...
                    boolean shouldReport = true;
                    // Only the three listed exception ids produce a waiting notification; any
                    // other id, or a deleted task, cancels the task's notification, whose id is
                    // the hash of its video id. For 340001 the notification and the cleanup
                    // broadcast appear only if another task directory holds a finished task.
                    switch (mInfo.getExceptionId()) {
                        case 240005:
                            msg = "等待中..."
                                    + " - SDCard不可用";    //等待中... - SDCard不可用
                            break;
                        case 340001:
                            msg = "亲，空间不足缓存已暂停，速速清理";    //亲，空间不足缓存已暂停，速速清理
                            allowMoveToPending = hasReadyTaskIn(new File(
                                    mInfo.savePath).getParentFile());
                            if (allowMoveToPending) {
                                sendCleanupPush(mContext);
                            }
                            break;
                        case 340002:
                            msg = "等待中..."
                                    + " - 没有网络连接";    //等待中... - 没有网络连接
                            break;
                        default:
                            shouldReport = false;
                            break;
                    }
                    if (mInfo.state != 4
                            && shouldReport) {
                        if (!(mInfo.getExceptionId() == 340001 && !allowMoveToPending)) {
                            showNotification(mInfo, "等待下载 " + mInfo.title,//等待下载
                                    msg, true, false);
                        }
                    } else {
                        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(mInfo.videoid.hashCode());
                    }
                } else {
                    showNotification(mInfo, "\u5F00\u59CB\u4E0B\u8F7D"//开始下载
                                    + mInfo.title,
                            "\u4E0B\u8F7D\u4E2D... "//下载中...
                                    + (int) (mInfo.getProgress()) + "%", true,
                            true);
                }
            }
        }

        /**
         * Scans the sibling task directories for an info file that parses to a task in state 1;
         * unreadable files are skipped.
         */
        private boolean hasReadyTaskIn(File parentFile) {
            boolean sendPush = false;
            File[] files = parentFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    File infoFile = new File(file, "info");
                    if (infoFile.exists()) {
                        DownloadInfo taskInfo = null;
                        try {
                            taskInfo = DownloadInfo.jsonToDownloadInfo(FileUtils2.readFile(infoFile));
                        } catch (Exception e) {

                        }
                        if (taskInfo != null && taskInfo.getState() == 1) {
                            sendPush = true;
                            break;
                        }
                    }
                }
            }
            return sendPush;
        }

        /**
         * Sends at most one cleanup broadcast between task starts and skips it when the top
         * running task belongs to another package; if that check itself fails, the broadcast is
         * still sent. The payload fills the template with the current time in seconds for the
         * message id and a display window of ten seconds.
         */
        private void sendCleanupPush(Context context) {
            if (pushShown) {
                // shown once.
                return;
            }
            pushShown = true;

            try {
                // skip the broadcast when another app is in the foreground.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
                if (taskInfoList != null && taskInfoList.size() > 0) {
                    String topActivityClassName = taskInfoList.get(0).topActivity.getPackageName();
                    if (!topActivityClassName.equals(context.getPackageName())) {
                        return;
                    }
                }
            } catch (Exception e) {
            }

            // send broadcast
            Intent i = new Intent();
            String action = "android.intent.action.PUSH_RECEIVER_INNER_PUSH";
            i.setAction(action);
            String msgTemplate = "{\n                \"mid\": \"BT_MBROADCAST_CACHE_%d_4460\",\n" +
                    "                    \"type\": \"23\",\n" +
                    "                    \"title\": \"%s\",\n" +
                    "                    \"content\": \"%s\",\n" +
                    "                    \"url\": \"youku://downloadclean?source=inner.push\",\n" +
                    "                    \"btn_str\": \"清理\",\n" +
                    "                    \"show_start_time\": %d,\n" +
                    "                    \"show_end_time\": %d,\n" +
                    "                    \"duration\": 10,\n" +
                    "                    \"show_view\": [\n" +
                    "                \"com.youku.HomePageEntry\",\n" +
                    "                        \"com.youku.hotspot.activity.HotSpotActivity\",\n" +
                    "                        \"com.youku.planet.bizs.home.activity.PlanetHomeActivity\",\n" +
                    "                        \"com.youku.usercenter.activity.UserCenterActivity\"\n" +
                    "  ]\n" +
                    "            }";
            long seconds = System.currentTimeMillis() / 1000;
            String s = String.format(msgTemplate, seconds, "缓存失败", "亲，空间不足缓存已暂停，速速清理",
                    seconds, seconds + 10);
            i.putExtra("data", s);
            context.sendBroadcast(i);
        }

        /**
         * Removes the segment's partial and final files. The result is that of the partial-file
         * delete when a partial file existed, otherwise that of the final-file delete, and true
         * when neither file exists.
         */
        private boolean deleteSegmentFile(DownloadInfo.SegmentInfo seg) {
            File partFile = new File(mInfo.savePath, seg.id + ".download");
            File segFile = new File(mInfo.savePath, "" + seg.id);
            boolean ret = true;
            if (partFile.exists()) {
                segFile.delete();
                ret = partFile.delete();
            } else if (segFile.exists()) {
                ret = segFile.delete();
            }
            return ret;
        }

        /**
         * Handles the first failure of this task. After the info is saved, a pause only flushes
         * state through onReceived. Any other failure moves the task back to pending and
         * translates the throwable into an exception id and retry count. The task may then restart
         * at once; otherwise another pending task starts when storage and network look usable. The
         * task ends in state 2, and onReceived publishes it.
         */
        @Override
        public synchronized void onException(DownloadInfo.SegmentInfo seg, Throwable throwable) {

            if (exceptionHandled) {
                // this handler should be called only once per task
                return;
            }
            exceptionHandled = true;

            try {
                FileUtils2.saveInfo(mInfo);
            } catch (Exception e) {
            }

            if (throwable instanceof Errors.UserPaused) {// close connection only.
                this.onReceived(0, 0);
                return;
            }

            resolveAndQueue(mInfo);

            if (throwable instanceof Errors.PublicNetwork || throwable instanceof Errors.NoNetwork) {
                mInfo.setExceptionId(340002);
            } else if (throwable instanceof Errors.UnableToWriteFile && throwable.getCause() != null) {
                // A write failure caused by a full disk is rewritten as DiskFullException so that
                // the mapping below gives it 340001.
                if (Errors.isNoSpaceError(throwable) || Errors.isNoSpaceError(throwable.getCause())) {
                    throwable = new Errors.DiskFullException(mInfo.savePath);
                }
            } else if (throwable instanceof Errors.UnableToFetchVideoInfo) {
                // Fetch failures start counting retries again; forbidden downloads get 3, which
                // makes startNextPending pass them over.
                mInfo.retry = 0;
            } else if (throwable instanceof Errors.DownloadForbidden) {
                mInfo.retry = 3;
            }

            if (!(throwable instanceof Errors.HijackedNetwork)) {
                // A size or checksum mismatch deletes the segment and restarts the task with a
                // fresh segment list once; if the files cannot be deleted or a retry was already
                // used, the task gets retry 3 and id 400000.
                if (throwable instanceof Errors.MismatchedFileSize
                        || throwable instanceof Errors.MismatchedFileMD5
                        || throwable instanceof Errors.MismatchedFileMD52) {

                    if (deleteSegmentFile(seg)) {
                        if (mInfo.retry <= 0) {
                            mInfo.retry++;
                            mInfo.segInfos = null;
                            restartTask(mInfo);
                            return;
                        }
                    }
                    mInfo.retry = 3;
                    mInfo.setExceptionId(400000);
                } else if (throwable instanceof Errors.MismatchedVideoInfo) {
                    mInfo.setState(-1);
                    mInfo.downloadedSize = 0;
                    mInfo.segInfos = null;
                    FileUtils2.clearDownloadDir(mInfo);
                    restartTask(mInfo);
                    return;
                } else if (throwable instanceof Errors.DiskFullException) {
                    mInfo.setExceptionId(340001);
                } else if (throwable instanceof Errors.NetworkUnreachable) {
                    mInfo.setExceptionId(340005);
                } else if (throwable instanceof Errors.UnableToReadSocket) {
                    mInfo.setExceptionId(211003);
                } else if (throwable instanceof Errors.Http5xxServerError) {
                    mInfo.setExceptionId(220500);
                } else if (throwable instanceof Errors.Http403Forbidden) {
                    mInfo.setExceptionId(220403);
                } else if (throwable instanceof Errors.Http404NotFound) {
                    mInfo.setExceptionId(220404);
                } else if (!canWriteToSavePath()) {
                    if (isOnExternalStorage()) {
                        mInfo.setExceptionId(240005);
                    } else {
                        mInfo.setExceptionId(240005);
                    }
                }
            }
            // Another pending task gets the slot only when the failure is not PublicNetwork,
            // DiskFullException or NetworkUnreachable, the save path is writable and NetworkState
            // reports internet.
            if (!(throwable instanceof Errors.PublicNetwork) && !(throwable instanceof Errors.DiskFullException) && canWriteToSavePath() && NetworkState.hasInternet() && !(throwable instanceof Errors.NetworkUnreachable)) {
                startNextPending();
            }
            mInfo.setState(2);
            this.onReceived(0, 0);
        }

        /**
         * Called after each segment; only a call that finds every byte counted and this segment's
         * final file present finalizes the task. Finalizing moves the task from its show set to
         * the finished set and sets state 1, with finishTime as the completion time. It then saves
         * and publishes the task, copies info to info.dat and notifies. Last, it frees the queue
         * slot, starts the next pending task and records the video in the unwatched preferences.
         */
        @Override
        public void onRequestFinish(DownloadInfo.SegmentInfo seg) {

            if (mInfo.downloadedSize == mInfo.size && new File(mInfo.savePath, "" + seg.id).exists()) {
                synchronized (showSets) {
                    updateShowSet(mInfo, true);

                    if (!TextUtils.isEmpty(mInfo.showid)) {
                        Set<DownloadInfo> finishedTasks = finishedShowSets.get(mInfo.showid);
                        if (finishedTasks == null) {
                            finishedTasks = new HashSet<>();
                            finishedShowSets.put(mInfo.showid, finishedTasks);
                        }
                        finishedTasks.add(mInfo);
                    }
                }
                mInfo.setState(1);
                mInfo.finishTime = System.currentTimeMillis();

                dispatchUpdate(mInfo, true);
                copyInfoFile(mInfo);
                this.showNotification(
                        mInfo, mInfo.title + "下载完成",
                        "下载完成", true, false);

                DownloadNotifier.getInstance().sendDownloadFinish(mInfo.videoid);

                queue.finish(mInfo);

                startNextPending();

                onComplete();
                mContext.getSharedPreferences("download.video.unwatched",
                        Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).edit()
                        .putLong(mInfo.videoid, System.currentTimeMillis())
                        .commit();
            }
        }

        /**
         * Probes writability by creating a dot-file named after this listener's hash code; the
         * result is false when creation fails or the file already exists, and the probe file is
         * deleted in every case.
         */
        boolean canWriteToSavePath() {
            File test = new File(mInfo.savePath, "." + this.hashCode());
            try {
                if (test.createNewFile()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            } finally {
                try {
                    test.delete();
                } catch (Exception e) {

                }
            }
        }

        /**
         * Reports whether the directory three levels above the save path exists; a null parent
         * anywhere along the way gives false.
         */
        boolean isOnExternalStorage() {
            boolean external = false;
            try {
                external = new File(mInfo.savePath).getParentFile().getParentFile().getParentFile().exists();
            } catch (Exception e) {
            }
            return external;
        }

        /**
         * Also resets the throttle clock that onReceived uses, and push-initiated downloads get no
         * notification. When a task finishes as the last open task of its show, one summary
         * replaces the per-video notification, and dropping the finished set makes the next batch
         * start fresh. Otherwise a finished task only clears its notification, and tasks in other
         * states update theirs.
         */
        private void showNotification(DownloadInfo taskInfo, String title, String text, boolean ongoing, boolean showWhenNull) {
            lastNotifyTime = System.currentTimeMillis();
            if (!taskInfo.isPushDownload) {
                synchronized (showSets) {
                Set<DownloadInfo> taskSet = finishedShowSets.get(taskInfo.showid);
                if (taskInfo.getState() == 1 && isShowSetEmpty(taskInfo) && taskSet != null) {
                    List<Integer> seqs = new ArrayList<>();
                    String showTitle = "" + taskInfo.showname;
                    // The show name becomes part of a format string, so literal percent signs are
                    // doubled to keep String.format from reading them as specifiers.
                    showTitle = showTitle.replaceAll("%", "%%");
                    String format = "\u300A" + showTitle + "\u300B" + "%s"; // 《xxx》%s
                    boolean zy = "\u7EFC\u827A".equals(taskInfo.cats);// 综艺
                    format = format
                            + (zy ? "\u671F\u5DF2\u7F13\u5B58\u5B8C\u6210\uff0c\u8BF7\u70B9\u51FB\u89C2\u770B" : "\u96C6\u5DF2\u7F13\u5B58\u5B8C\u6210\uff0c\u8BF7\u70B9\u51FB\u89C2\u770B");// 期已缓存完成，请点击观看 or 集已缓存完成，请点击观看
                    String msg = null;
                    // Up to three finished episodes are listed by sequence number: 4, 2 and 3 are
                    // sorted and joined into 2、3、4. With four or more, the total count is shown
                    // instead.
                    if (taskSet.size() <= 3) {
                        for (DownloadInfo info : taskSet) {
                            seqs.add(Integer.valueOf(info.show_videoseq));
                        }
                        Collections.sort(seqs);
                        msg = String.format(format, "\u7B2C" + TextUtils.join("\u3001", seqs)); // 第2、3、4
                    } else {
                        msg = String.format(format, "\u5171" + taskSet.size());         // 共3
                    }

                    finishedShowSets.remove(taskInfo.showid);

                    NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(mInfo.videoid.hashCode());
                    DownloadNotifier.getInstance().showDownloadedNotification("\u7f13\u5b58\u5b8c\u6210", taskInfo.showname, msg);
                } else {
                    if (mInfo.getState() == 1) {
                        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(mInfo.videoid.hashCode());

                    } else {
                        DownloadNotifier.getInstance().showDownloadNotification(taskInfo, title, text, ongoing, showWhenNull);
                    }
                }
                }
            }
        }

        /**
         * Hook that onRequestFinish runs after the task is finalized; SpeedTrackingListener
         * overrides it.
         */
        public void onComplete() {

        }
    }
}
