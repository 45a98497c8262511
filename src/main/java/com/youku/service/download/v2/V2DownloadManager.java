/*
 * Keeps one download manager per process: an in-memory map of download records keyed by video id,
 * backed by an "info" file per video under an offline-data folder on each storage directory.
 * Create requests become records whose info files are written and handed to a TaskScheduler on a
 * single-thread executor. That executor also runs startup recovery, task starting and background
 * deletes in order. Pause, restart, delete and refresh change record states, save or reload them
 * and report through the registered callback, then call startNewTask to schedule eligible records.
 * The storage root comes from preferences and is chosen or migrated in
 * getCurrentDownloadSDCardPath.
 */
package com.youku.service.download.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.draralor.utils.Util;
import com.youku.config.YoukuConfig;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadCallbackRegistry;
import com.youku.service.download.DeleteErrorReporter;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager.CacheRequest;
import com.youku.service.download.DownloadV2Adapter;
import com.youku.service.download.ICallback;
import com.youku.service.download.OnCreateDownloadListener;
import com.youku.service.download.stats.StorageDevice;
import com.youku.vo.LanguageBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class V2DownloadManager
  implements DownloadV2Adapter {
    private static final String TAG = V2DownloadManager.class.getName();
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile V2DownloadManager instance;
    /**
     * Makes DeleteErrorReporter.register run at most once per class load.
     */
    private static volatile boolean registered = false;
    /**
     * Set by getProcessName from the app's BuildConfig.DEBUG; stays false whenever that reflective
     * lookup fails.
     */
    private static boolean Debug = false;
    private ICallback callback;
    private Context mContext;
    /**
     * Cache of records keyed by video id, filled lazily by getDownloadInfo, wholly by refresh and
     * by createDownloadInfo; startNewTask, pauseAllTask and restartTasks also lock on this map.
     */
    private ConcurrentMap<String, DownloadInfo> downloadInfos = new ConcurrentHashMap<String, DownloadInfo>();
    private TaskScheduler taskScheduler;
    /**
     * Storage directories taken at construction and replaced on every refresh; each lookup and
     * scan walks all of them.
     */
    private List<StorageDevice.StorageDir> storageList;
    /**
     * One worker thread with an unbounded queue, so queued jobs run one at a time in submission
     * order.
     */
    private Executor executor;

    private V2DownloadManager(Context context) {
        this.mContext = context;
        // Uses mContext, so it must come after the assignment above.
        registerReceivers();
        this.storageList = StorageDevice.getExternalStorageDirectory();
        this.executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        this.taskScheduler = new TaskScheduler(context, 1);
        // Gates each start: a task may start on Wi-Fi, or on other networks only when the
        // allowCache3G preference is on.
        this.taskScheduler.addInterceptor(new TaskScheduler.TaskInterceptor()
        {
            @Override
            public boolean canStart(DownloadInfo taskInfo)
            {
                return (Util.isWifi()) || (V2DownloadManager.this.canUse3GDownload());
            }

            @Override
            public int exceptionId()
            {
                // Code reported when canStart refuses: 40001 when a connection exists, 340002 when
                // there is none.
                return Util.hasInternet() ? 40001 : 340002;
            }
        });
        // Recovery runs first on the executor; the job queued by startNewTask therefore runs only
        // after every recovered record is cached.
        this.executor.execute(new Runnable()
        {
            public void run()
            {
                V2DownloadManager.this.recoverOfflineTasks();
                V2DownloadManager.this.startNewTask();
            }
        });
        // Unsynchronized, but the constructor only runs inside getInstance's lock.
        if (!registered)
        {
            registered = true;
            DeleteErrorReporter.register();
        }
    }

    // Release builds assume the download process; only debug builds read the real process name.
    static String getProcessName() {

        // Reads the public DEBUG field from the app's BuildConfig class; any missing class or
        // field counts as a release build.
        try {
          Class cls = Class.forName(ServiceLocator.context.getPackageName() + ".BuildConfig");
            Debug =  ((cls.getDeclaredField("DEBUG").getBoolean(cls)));
        } catch (Exception e) {
            Debug = false;
        }
        if(!Debug)
            return ":download";
        // /proc/<pid>/cmdline holds this process's name; on an IOException the ":download"
        // fallback is kept.
        File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
        String s = ":download";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                s = reader.readLine();
            } finally {
                reader.close();
            }
        } catch (IOException ioexception) {}
        return s;
    }

    /**
     * Only the first caller's context is kept; later calls ignore their argument.
     */
    public static V2DownloadManager getInstance(Context context)
    {
        if (instance == null)
            synchronized (V2DownloadManager.class)
            {
                if (instance == null)
                {
                    // Throws IllegalStateException unless the process name contains ":download";
                    // release builds always pass because getProcessName returns that string.
                    if (!getProcessName().contains(":download"))
                        throw new IllegalStateException("NEVER call VideoDownloadManager from Non-Download process!");
                    instance = new V2DownloadManager(context);
                }
            }
        return instance;
    }

    /**
     * Scans every storage directory's offline folder, loads each entry through getDownloadInfo,
     * which caches it, adjusts some states, then asks the callback to refresh its view.
     */
    private void recoverOfflineTasks()
    {
        ArrayList<DownloadInfo> downloadInfolist = new ArrayList<DownloadInfo>();
        Iterator<StorageDevice.StorageDir> iterator;
        if (this.storageList != null) {
            iterator = this.storageList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                File file = new File(iterator.next().path, "/youku/offlinedata/");
                if ((file.exists()) && (file.isDirectory())) {
                    // An empty .nomedia file keeps Android's media scanner out of the folder; a
                    // failure to create it is ignored.
                    try {
                        (new File(file, ".nomedia")).createNewFile();
                    } catch (Exception e) {
                    }
                    String names[] = file.list();
                    if (names != null) {
                        for (String name : names) {
                            // Skips hidden entries such as the .nomedia file itself.
                            if (!name.startsWith(".")) {
                                DownloadInfo downloadInfo = getDownloadInfo(name);
                                if (downloadInfo != null) {
                                    // Records a state-1 video watched under 1% as unwatched, keyed
                                    // by video id with its finishTime; e.g. playTime 5 of 600
                                    // seconds gives 500/600 = 0 and is stored, while 6 of 600
                                    // gives 1 and is not. Mode 4 is Context.MODE_MULTI_PROCESS.
                                    if (downloadInfo.getState() == 1 && downloadInfo.seconds > 0 && downloadInfo.playTime * 100 / downloadInfo.seconds == 0) {
                                        mContext.getSharedPreferences("download.video.unwatched", 4).edit().putLong(downloadInfo.videoid, downloadInfo.finishTime).commit();
                                    }
                                    // startNewTask skips state 0 but not 5, so this makes such
                                    // records eligible for scheduling again.
                                    if (downloadInfo.getState() == 0) {
                                        downloadInfo.setState(5);
                                    }
                                    // A PlayListRecoveryTask is started for each recovered record.
                                    downloadInfolist.add(downloadInfo);
                                    (new PlayListRecoveryTask(downloadInfo)).start();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Exceptions thrown by the callback are swallowed so recovery still finishes.
        if (callback != null) {
            try {
                callback.refresh();
            } catch (Exception e) {
            }
        }
    }

    /**
     * One DownloadInterruptor gets both filters. Media eject and mount broadcasts carry file: URIs
     * and need the "file" scheme to match, while connectivity and play-error intents have no data
     * and would not match a filter with a scheme, hence the second filter.
     */
    private void registerReceivers()
    {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.MEDIA_EJECT");
        intentfilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentfilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentfilter.addDataScheme("file");
        DownloadInterruptor downloadinterruptor = new DownloadInterruptor(this);
        mContext.registerReceiver(downloadinterruptor, intentfilter);
        IntentFilter intentfilter1 = new IntentFilter();
        intentfilter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentfilter1.addAction("com.youku.phone.app.monitor.play.error.action");
        mContext.registerReceiver(downloadinterruptor, intentfilter1);
    }

    /**
     * The check runs when the job reaches the executor, not at call time; if the scheduler is
     * downloading then, the task is dropped without notice.
     */
    public void runIfNotDownloading(final Runnable task)
    {
        this.executor.execute(new Runnable()
        {
            public void run()
            {
                if (!V2DownloadManager.this.taskScheduler.isDownloading())
                    task.run();
            }
        });
    }

    @Override
    public boolean existsDownloadInfo(String vid) {
        // May load the record from disk and cache it as a side effect.
        return getDownloadInfo(vid) != null ? true : false;
    }

    @Override
    public boolean isDownloadFinished(String vid) {
        DownloadInfo downloadinfo = getDownloadInfo(vid);
        // State 1 is the state counted here as finished.
        return (downloadinfo != null) && (1 == downloadinfo.state);
    }

    /**
     * Looks in the cache first, then in offlinedata/<videoid>/info on each storage directory in
     * order. The first parsed record not in state 4 gets savePath set to the folder where it was
     * found and is cached. A state-4 record has its folder deleted in the background and the
     * search goes on to the next directory. Parse errors are printed and skipped.
     */
    @Override
    public DownloadInfo getDownloadInfo(String videoid) {
        if (videoid == null) {
            return null;
        } else {
            DownloadInfo info = this.downloadInfos.get(videoid);
            if (info == null) {
                for (StorageDevice.StorageDir storageDir :this.storageList) {
                    File taskDir = new File(new File(storageDir.path, "/youku/offlinedata/"), videoid);
                    File file = new File(taskDir, "info");
                    if (file.exists()) {
                        if (file.isFile()) {
                            try {
                                DownloadInfo loadedInfo = DownloadInfo.jsonToDownloadInfo(Util.convertStreamToString(new FileInputStream(file)), new DownloadTask());
                                if (loadedInfo != null) {
                                    if (loadedInfo.state != 4) {
                                        loadedInfo.savePath = (taskDir.getAbsolutePath() + "/");
                                        DownloadInfo cachedInfo = this.downloadInfos.putIfAbsent(videoid, loadedInfo);
                                        if ((cachedInfo != null) && (cachedInfo.savePath.equals(loadedInfo.savePath))) {
                                        }
                                        // putIfAbsent returns the record another thread cached
                                        // first, so every caller shares one object per video id.
                                        return cachedInfo != null ? cachedInfo : loadedInfo;
                                    }
                                    // Deleted tasks still on disk are removed in the background.
                                    final String path = taskDir.getAbsolutePath();
                                    this.executor.execute(new Runnable() {
                                        public void run() {
                                            FileUtils2.deleteRecursive(path);
                                        }
                                    });
                                }
                                // Reached when parsing gave null or the record was in state 4; the
                                // search moves to the next storage directory.
                                continue;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // No cached record and no usable info file on any storage directory.
                return null;
            } else {
                return info;
            }
        }

    }

    @Override
    public synchronized HashMap<String, DownloadInfo> getDownloadingData() {
        for (Iterator<Entry<String, DownloadInfo>> iterator = this.downloadInfos.entrySet().iterator(); iterator.hasNext(); ) {
            if (iterator.next().getValue().state == 1)
                iterator.remove();
        }

        return new HashMap<String, DownloadInfo>(this.downloadInfos);
    }

    /**
     * With no storage directory it refreshes once and retries; if there is still none, the request
     * is dropped without notice. Items are created on the caller's thread, and the "all ready"
     * notice is queued after the file-writing jobs those items queued.
     */
    public void submitCacheRequest(CacheRequest request) {
        if (storageList.size() == 0) {
            refresh();
            if (storageList.size() == 0) {
                return;
            }
        }

        for (CacheRequest.Item item : request.getTasks()) {
            addCacheItem(request.getShowId(), request.isPush(), item);
        }

        executor.execute(new Runnable() {
            public void run() {
                DownloadNotifier.getInstance().sendCreateAllReady();
            }
        });
    }

    /**
     * Skips items with an empty vid. A record is rebuilt unless it is already in state 1 with its
     * info file still present; e.g. a state-3 record is reset and rescheduled, as is a state-1
     * record whose info file was deleted. An existing record object is reused, so its map entry
     * stays the same.
     */
    private boolean addCacheItem(String showid, boolean isPush, CacheRequest.Item item) {
        if(!TextUtils.isEmpty(item.vid)) {
            DownloadNotifier.getInstance().sendTaskCreate(item.vid);
            DownloadInfo downloadInfo = getDownloadInfo(item.vid);
            if(downloadInfo == null || downloadInfo.state != 1 || !new File(downloadInfo.savePath, "info").exists()) {
                createDownloadInfo(showid, isPush, item, downloadInfo == null ? new DownloadTask() : downloadInfo);
            }
        }
        return true;
    }

    /**
     * Resets the record to state -1, fills it from the item and preferences and points savePath at
     * the current storage root. An unwritable folder gives state 2 with code 240005, reports
     * through the callback and returns false. Otherwise the info file is written on the executor,
     * and only if that succeeds is the task scheduled and the .v2 marker created.
     */
    private boolean createDownloadInfo(String showid, boolean isPushDownload, CacheRequest.Item item, DownloadInfo downloadInfo) {
        downloadInfo.setState(-1);
        downloadInfo.videoid = item.vid;
        downloadInfo.title = item.title;
        downloadInfo.videoDownloadPassword = item.password;
        if(!TextUtils.isEmpty(showid))
            downloadInfo.showid = showid;
        downloadInfo.format = getDownloadFormat();
        // The stored language preference must be a valid index into LanguageBean.ALL_LANGAUGE.
        downloadInfo.language = LanguageBean.ALL_LANGAUGE[getDownloadLanguage()].code;
        File file = new File(new File(getCurrentDownloadSDCardPath(), "/youku/offlinedata/"), item.vid);
        // The trailing slash matters: other code appends file names such as "info", ".v2" or
        // segment ids straight onto savePath.
        downloadInfo.savePath = file.getAbsolutePath() + "/";
        downloadInfo.isEncryption = true;
        downloadInfo.versionCode = YoukuConfig.versionCode;
        // createDownloads builds this id as vid + current millis + "#" + source.
        downloadInfo.taskId = item.taskId;
        downloadInfo.createTime = System.currentTimeMillis();
        downloadInfo.startTime = 0L;
        downloadInfo.isPushDownload = isPushDownload;
        // When addCacheItem passed in the record already mapped for this vid, this changes
        // nothing.
        downloadInfos.putIfAbsent(downloadInfo.videoid, downloadInfo);
        boolean result = true;
        if(!FileUtils2.canWriteSaveDir(downloadInfo)) {
            downloadInfo.setState(2);
            downloadInfo.setExceptionId(240005);
            result = false;
            try {
                callback.onChanged(downloadInfo);
            } catch(Exception exception1) { }
        } else {
            executor.execute(new Runnable() {
                public void run() {
                    if (DownloadRecovery.makeDownloadInfoFile(downloadInfo)) {
                        taskScheduler.scheduleTask(downloadInfo);
                        try {
                            (new File(downloadInfo.savePath, ".v2")).createNewFile();
                        } catch (Exception e) { }
                    }
                }
            });
        }
        return result;
    }


    // Renames unfinished ".download" segment files back to their plain names and drops the ".v2" marker.
    public static boolean recoverSegments(DownloadInfo downloadInfo)
    {
        // savePath ends in "/", so the marker is a file inside the task folder.
        File marker = new File(downloadInfo.savePath + ".v2");
        boolean recovered = true;
        if(marker.exists() && downloadInfo.state != 4 && downloadInfo.state != 1 && downloadInfo.segInfos != null) {
            try {
                for(DownloadInfo.SegmentInfo segmentinfo : downloadInfo.segInfos) {
                    if(segmentinfo.downloadedSize != segmentinfo.size) {
                        File partFile = new File((new StringBuilder(String.valueOf(downloadInfo.savePath))).append(segmentinfo.id).append(".download").toString());
                        if(partFile.exists())
                            partFile.renameTo(new File((new StringBuilder(String.valueOf(downloadInfo.savePath))).append(segmentinfo.id).toString()));
                    }
                }
                marker.delete();
            } catch(Exception exception) { }
            if(marker.exists())
                recovered = false;
        }
        return recovered;
    }

    @Override
    public void startDownload(String taskId) {

        DownloadInfo info;
        // Iterates a copy, so concurrent map changes cannot disturb the loop.
        for(Iterator iterator = (new ArrayList(downloadInfos.values())).iterator(); iterator.hasNext(); ) {
            info = (DownloadInfo)iterator.next();
            if(!info.taskId.equals(taskId))
                continue;
            info.retry = 0;
            SpaceMonitor.getInstance().clear();
            taskScheduler.restartTask(info);
            return;
        }
        String[] names = (new File(getCurrentDownloadSDCardPath(), "/youku/offlinedata/")).list();
        if(names != null)
        for(String name : names) {
            // Task ids begin with the vid, so a taskId of "abc", a timestamp and "#default"
            // matches folder "abc".
            if(taskId.startsWith(name)) {
                DownloadInfo downloadInfo = getDownloadInfo(name);
                if(downloadInfo != null && downloadInfo.taskId != null && downloadInfo.taskId.equals(taskId)) {
                    taskScheduler.restartTask(downloadInfo);
                    return;
                }
            }
        }
    }

    @Override
    public void pauseDownload(String taskId) {
        // Only the first record with this taskId is handled; an unknown taskId does nothing.
        DownloadInfo info;
        for(Iterator iterator = (new ArrayList(downloadInfos.values())).iterator(); iterator.hasNext(); ) {
            info = (DownloadInfo)iterator.next();
            if(!info.taskId.equals(taskId))
                continue;
            // When resolveTask hands back this same object, a scheduler slot is taken to be freed
            // and the next task is started. Otherwise the task is only marked 3 and reported.
            // Either way the paused state goes to the info file, as pauseAllTask writes it.
            if(taskScheduler.resolveTask(info, true) == info) {
                startNewTask();
            } else {
                info.setState(3);
                try {
                    callback.onChanged(info);
                } catch(Exception exception) { }
            }
            try {
                FileUtils2.saveInfo(info);
            } catch(Exception exception) { }
            return;
        }

    }

    /**
     * Runs on the executor. It drops the record from the cache before deleting, and reports a
     * failed delete with the current storage root, returning false.
     */
    private boolean deleteDownloadFiles(DownloadInfo downloadInfo) {

        DownloadNotifier.getInstance().sendTaskDelete(downloadInfo.videoid);
        downloadInfos.remove(downloadInfo.videoid);
        if(!FileUtils2.deleteRecursive(downloadInfo.savePath)) {
            DeleteErrorReporter.reportDeleteError("delete", getCurrentDownloadSDCardPath(), downloadInfo);
            return false;
        }
        else
            return true;
    }

    @Override
    public boolean deleteDownloadingVideos(Map<String, DownloadInfo> videoMap) {
        DownloadInfo info = null;
        boolean result = false;
        for(Iterator<Entry<String,DownloadInfo>> iterator = videoMap.entrySet().iterator(); iterator.hasNext();) {
            String s = iterator.next().getKey();
            info = downloadInfos.remove(s);
            if(info != null) {
                if(info == taskScheduler.resolveTask(info, true))
                    result = true;
                info.state = 4;
                taskScheduler.markDeleted(info);
                final DownloadInfo download = info;
                executor.execute(new Runnable() {
                    public void run() {
                        deleteDownloadFiles(download);
                    }
                });
            }
        }
        if(result)
            startNewTask();
        return true;
    }

    @Override

    public boolean deleteDownloadeds(ArrayList<DownloadInfo> videos) {
        Iterator<DownloadInfo> iterator = videos.iterator();
        while(iterator.hasNext()) {
            DownloadInfo info = iterator.next();
            this.downloadInfos.remove(info.videoid);
        }
        return true;
    }

    @Override
    public void refresh() {
        this.storageList = StorageDevice.getExternalStorageDirectory();
        String str = "refresh sdcard, " + this.storageList.size();
        this.taskScheduler.reset();
        this.downloadInfos.clear();
        Iterator<StorageDevice.StorageDir> iterator = this.storageList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                if (this.callback != null) {
                    try {
                        this.callback.refresh();
                    } catch (Exception e) {
                    }
                }
                startNewTask();
                return;
            }
            File offlineDir = new File(iterator.next().path, "/youku/offlinedata/");
            if ((offlineDir.exists()) && (offlineDir.isDirectory())) {
                File[] taskDirs = offlineDir.listFiles();
                if (taskDirs != null)
                    for (File taskDir : taskDirs) {
                        File infoFile = new File(taskDir, "info");
                        if (infoFile.exists())
                            try {
                                DownloadInfo info = DownloadInfo.jsonToDownloadInfo(Util.convertStreamToString(new FileInputStream(infoFile)));
                                if ((info != null) && (info.state != 4))
                                    this.downloadInfos.put(info.videoid, info);
                            } catch (IOException e) {
                            }
                    }
            }
        }
    }

    @Override
    public void registerCallback(ICallback callback)
    {
        PassportCredentialManager.getInstance().init(this.mContext, callback);
        this.callback = callback;
        this.taskScheduler.setCallback(callback);
        DownloadCallbackRegistry.getInstance().registerCallback(callback);
    }

    @Override
    public void unregister()
    {
        this.callback = null;
    }

    @Override
    public void startNewTask() {

        executor.execute(new Runnable() {
            public void run() {
                ArrayList tasks = new ArrayList();
                synchronized(downloadInfos) {
                    tasks.addAll(downloadInfos.values());
                }
                try {
                    Collections.sort(tasks, new TaskComparator());
                } catch(Exception exception) { }
                if(tasks.size() == 0 && !taskScheduler.isDownloading()) {
                    taskScheduler.cleanup();
                    return;
                }
                for(int i = 0; i < tasks.size(); i++) {
                    DownloadInfo info = (DownloadInfo)tasks.get(i);
                    // Records with exception 3 are left alone.
                    if(info.state == 0 || info.state == 1 || info.state == 3 || info.state == 4 || info.getExceptionId() == 3)
                        continue;
                    // Exceptions 20001–29999 also block scheduling: a record in state 2 with code
                    // 25000 stays put, while one with 40001 is scheduled again.
                    if(info.getExceptionId() > 20000 && info.getExceptionId() < 30000)
                        continue;
                    String s1 = (new StringBuilder("Starting new task, ")).append(tasks.size()).append(" pending.").toString();
                    taskScheduler.scheduleTask(info);
                }
            }
        });

    }

    @Override
    public void stopAllTask() {

        for(Iterator iterator = taskScheduler.loadTasks().iterator(); iterator.hasNext();) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if(info == null) {
                continue;
            } else {
                info.setState(5);
                if(callback != null) {
                    try {
                        callback.onChanged(info);
                    } catch(Exception exception) {
                    }
                }
            }
        }
    }

    @Override
    public final String getCurrentDownloadSDCardPath() {
        String defaultPath = StorageDevice.getDefauleSDCardPath();
        if(DownloadRecovery.getPreferenceBoolean("first_install_for_download_path", true)) {
            boolean hasTaskOnDefaultPath = false;
            DownloadRecovery.savePreference("first_install_for_download_path", Boolean.valueOf(false));
            // The default card is checked for records only with more than one storage directory;
            // with one, the external-card choice always follows.
            if(storageList.size() > 1) {
                File offlineDir = new File(defaultPath, "/youku/offlinedata/");
                if(offlineDir.exists()) {
                    String names[] = offlineDir.list();
                    int i = names.length;
                    int j = 0;
                    do {
                        if(j >= i)
                            break;
                        String path = names[j];
                        DownloadInfo downloadinfo = getDownloadInfo(path);
                        if(downloadinfo != null && downloadinfo.state != 4) {
                            hasTaskOnDefaultPath = true;
                            break;
                        }
                        j++;
                    } while(true);
                }
            }

            // Without existing downloads on the default card, pick the external card with the most free space.
            if(!hasTaskOnDefaultPath) {
                StorageDevice bestDevice = null;
                Iterator iterator = storageList.iterator();
                do {
                    if(!iterator.hasNext())
                        break;
                    StorageDevice.StorageDir storageDir = (StorageDevice.StorageDir)iterator.next();
                    if(storageDir.isExternal) {
                        StorageDevice device = new StorageDevice(storageDir.path);
                        // Cards with zero free space are skipped, and ties keep the earlier card;
                        // e.g. 2 GB, 5 GB and 0 pick the 5 GB card.
                        if(device.getFreeSize() != 0L && (bestDevice == null || bestDevice.getFreeSize() < device.getFreeSize()))
                            bestDevice = device;
                    }
                } while(true);
                String chosenPath;
                if(bestDevice == null)
                    chosenPath = defaultPath;
                else
                    chosenPath = bestDevice.getPath();
                DownloadRecovery.savePreference("download_file_path", chosenPath);
            }
        } else if(DownloadRecovery.getPreferenceBoolean("first_install_for_download_path_33", true)) {
            DownloadRecovery.savePreference("first_install_for_download_path_33", Boolean.valueOf(false));
            String savedPath = DownloadRecovery.getPreference("download_file_path", defaultPath);
            List list = storageList;
            if(list != null) {
                boolean savedPathFound = false;
                int k = 0;
                while(k < list.size())  {
                    if(((StorageDevice.StorageDir)list.get(k)).path.equals(savedPath))
                        savedPathFound = true;
                    k++;
                }
                if(!savedPathFound) {
                    DownloadRecovery.savePreference("first_install_for_download_path", Boolean.valueOf(true));
                    return getCurrentDownloadSDCardPath();
                }
            }
        } else if(DownloadRecovery.getPreferenceBoolean("first_install_for_download_path_40", true)) {
            DownloadRecovery.savePreference("first_install_for_download_path_40", Boolean.valueOf(false));
            String savedPath = DownloadRecovery.getPreference("download_file_path", "");
            if(!TextUtils.isEmpty(savedPath) && !StorageDevice.getDefauleSDCardPath().equals(savedPath)) {
                DownloadRecovery.savePreference("first_install_for_download_path", Boolean.valueOf(true));
                return getCurrentDownloadSDCardPath();
            }
        }
        String s4 = (new StringBuilder("getCurrentDownloadSDCardPath():defauleSDCardPath:")).append(defaultPath).toString();
        // The saved path, or the default card if none is saved.
        String currentPath = DownloadRecovery.getPreference("download_file_path", defaultPath);
        List list1 = storageList;
        // If that path no longer exists, every other listed directory with non-zero total size is
        // saved in turn, so the last such one wins.
        if(!(new StorageDevice(currentPath)).exist() && list1 != null) {
            for(int l = 0; l < list1.size(); l++) {
                if(!((StorageDevice.StorageDir)list1.get(l)).path.equals(currentPath) && (new StorageDevice(((StorageDevice.StorageDir)list1.get(l)).path)).getTotalSize() != 0L) {
                    currentPath = ((StorageDevice.StorageDir)list1.get(l)).path;
                    DownloadRecovery.savePreference("download_file_path", currentPath);
                }
            }
        }
        String s5 = (new StringBuilder("getCurrentDownloadSDCardPath():path:")).append(currentPath).toString();
        return currentPath;
    }

    @Override
    public void setCurrentDownloadSDCardPath(String newSDCardPath) {
        DownloadRecovery.savePreference("download_file_path", newSDCardPath);
        mContext.sendBroadcast(new Intent("com.youku.service.download.ACTION_SDCARD_PATH_CHANGED"));
    }

    @Override
    public boolean canUse3GDownload() {
        return DownloadRecovery.getPreferenceBoolean("allowCache3G", false);
    }

    @Override
    public void setCanUse3GDownload(boolean canuse3g) {
        DownloadRecovery.savePreference("allowCache3G", Boolean.valueOf(canuse3g));
        stopAllTask();
        restartTasks(true);
    }

    @Override
    public void setP2p_switch(int SPConstants, boolean flagMobileNet, boolean flagWifi) {
    }

    @Override
    public int getDownloadFormat() {
        return DownloadRecovery.getPreferenceInt("definition");
    }

    @Override
    public void setDownloadFormat(int format) {
        DownloadRecovery.savePreference("definition", format);
    }

    @Override
    public int getDownloadLanguage() {
        return DownloadRecovery.getPreferenceInt("cachepreferlanguage");
    }

    @Override
    public void setDownloadLanguage(int language) {
        DownloadRecovery.savePreference("cachepreferlanguage", language);
    }

    @Override
    public boolean canDownloadNotify() {
        return PrefsHelper.isTaskFinishSoundEnabled();
    }

    @Override
    public void setDownloadNotify(boolean notify) {
        PrefsHelper.setTaskFinishSoundEnabled(notify);
    }

    @Override
    public HashMap<String, DownloadInfo> getDownloadedData() {
        return null;
    }

    @Override
    public DownloadInfo getDownloadInfo(String showId, int showVideoSeq) {
        return null;
    }

    @Override
    public DownloadInfo getNextDownloadInfo(String vid) {
        return null;
    }

    @Override
    public ArrayList<DownloadInfo> getDownloadInfoListById(String showId) {
        return null;
    }

    @Override
    public void createDownload(String vid, String title, OnCreateDownloadListener listener) {

    }

    @Override
    public void createDownload(String[] vids, String[] titles, OnCreateDownloadListener listener) {

    }

    @Override
    public void createDownloadWithLoginAndFreeFlowDialog(Activity activity, String vid, String title, OnCreateDownloadListener listener) {

    }

    @Override
    public void createDownloadWithLoginAndFreeFlowDialog(Activity activity, String[] vids, String[] titles, OnCreateDownloadListener listener) {

    }

    @Override
    public boolean makeDownloadInfoFile(DownloadInfo info) {
        return false;
    }

    @Override
    public void pauseAllTask() {
        synchronized (this.downloadInfos) {
            Iterator<DownloadInfo> taskiterator = this.taskScheduler.loadTasks().iterator();
            while (taskiterator.hasNext()) {
                String s1 = "paused: " + taskiterator.next().title;
            }
            Iterator<DownloadInfo> iterator = this.downloadInfos.values().iterator();
            while (true) {
                if (!iterator.hasNext())
                    return;
                DownloadInfo info = iterator.next();
                if ((info.getState() == 1) || (info.getState() == 4))
                    continue;
                info.setState(3);
                try {
                    FileUtils2.saveInfo(info);
                } catch (Exception e) {
                }
                if (this.callback == null)
                    continue;
                try {
                    this.callback.onChanged(info);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void startAllTask()
    {
        restartTasks(false);
    }

    /**
     * Under the map lock, records not in states 4, 1 or 0 (nor 3 when ignorePaused) go to state 5
     * with exception 0, then startNewTask runs outside the lock. Clearing the exception matters
     * because startNewTask skips codes 3 and 20001–29999; e.g. state 2 with code 25000 becomes 5
     * with 0 and is scheduled.
     */
    public void restartTasks(boolean ignorePaused) {
        synchronized (this.downloadInfos) {
            Iterator<DownloadInfo> iterator = this.downloadInfos.values().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else {
                    DownloadInfo info = iterator.next();
                    if ((info.state == 4) || (info.state == 1) || (info.state == 0) || ((ignorePaused) && (info.state == 3)))
                        continue;
                    info.setState(5);
                    info.setExceptionId(0);
                    if (this.callback == null)
                        continue;
                    try {
                        this.callback.onChanged(info);
                    } catch (Exception e) {
                    }
                }
            }
        }

        startNewTask();
    }

    @Override
    public boolean hasLivingTask() {
        return this.taskScheduler.isDownloading();
    }

    @Override
    public void createDownloads(String showId, String[] vids, String[] titles, boolean isPush) {
        createDownloads("default", showId, null, vids, titles, isPush);
    }

    @Override
    public void createDownload(String showId, String vid, String title, boolean isPush) {
        String[] vids = new String[1];
        vids[0] = vid;
        String[] titles = new String[1];
        titles[0] = title;
        createDownloads("default", showId, null, vids, titles, isPush);
    }

    @Override
    public void createDownloads(String source, String showId, String[] passwords, String[] vids, String[] titles, boolean isPush) {

        CacheRequest request = new CacheRequest();
        request.setSource(source);
        request.setShowId(showId);
        request.setPush(isPush);
        for (int i = 0; i < vids.length; i++)
            request.addVideo(vids[i], titles[i]);
        Iterator<CacheRequest.Item> iterator = request.getTasks().iterator();
        while (iterator.hasNext()) {
            CacheRequest.Item item = iterator.next();
            item.taskId = (item.vid + System.currentTimeMillis() + "#" + request.getSource());
        }
        submitCacheRequest(request);
    }

    @Override
    public void createDownloads(CacheRequest request) {
        submitCacheRequest(request);
    }

    public void enableVipMode(int maxConcurrent) {
        this.taskScheduler.setMaxConcurrent(maxConcurrent);
    }

    public void disableVipMode() {
        this.taskScheduler.pauseAll();
    }
}
