package com.youku.service.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.youku.service.ServiceLocator;
import com.youku.service.download.stats.StorageDevice;
import com.youku.service.download.v2.DownloadRecovery;
import com.youku.service.download.v2.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app side of the download service. It reads the tasks from their info files on the storage
 * directories ("<dir>/youku/offlinedata/<vid>/info") and the settings that the engine shares,
 * and hands every change of the tasks to the download service (IActions.CLASS_DOWNLOAD), which runs
 * the engine in the download process. Task events come back as broadcasts.
 */
public class DownloadManager extends BaseDownload {
    public static final String ACTION_TASK_CREATE = "com.youku.service.download.ACTION_TASK_CREATE";
    public static final String ACTION_TASK_DELETE = "com.youku.service.download.ACTION_TASK_DELETE";

    /** Service actions on one task (extra "taskId"), beside those of IActions. */
    public static final String ACTION_START_DOWNLOAD = "startDownload";
    public static final String ACTION_PAUSE_DOWNLOAD = "pauseDownload";

    /** Set when the user cancels a batch of new downloads. */
    public static boolean cancelled = false;

    private static DownloadManager instance;

    private final CopyOnWriteArrayList<OnChangeListener> listeners = new CopyOnWriteArrayList<OnChangeListener>();
    private OnChangeListener onChangeListener;
    private List<DownloadInfo> autoDeleteList;
    private boolean autoDeleteTaskDone;
    private boolean receiverRegistered;

    private DownloadManager(Context context) {
        this.context = context;
        storagePaths = StorageDevice.getExternalStorageDirectory();
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(ServiceLocator.context);
        }
        return instance;
    }

    /** The same instance as getInstance(). */
    public static DownloadManager TH() {
        return getInstance();
    }

    /** Prefix of the download records: the account the downloads were made under. */
    public static String getRecordKey() {
        String uid = DownloadRecovery.getPreference("uid", "");
        return TextUtils.isEmpty(uid) ? "guest" : uid;
    }

    /** Whether watched videos are deleted by themselves. */
    public static boolean isAutoDeleteEnabled() {
        return PrefsHelper.isAutoDeleteWatchedVideo();
    }

    // ---------------------------------------------------------------- service commands

    private void send(String action, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClassName(context, IActions.CLASS_DOWNLOAD);
        intent.setAction(action);
        context.startService(intent);
    }

    public void createDownload(CacheRequest request, OnCreateDownloadListener listener) {
        cancelled = false;
        for (CacheRequest.Item item : request.getTasks()) {
            Intent intent = new Intent();
            intent.putExtra("videoId", item.vid);
            intent.putExtra("videoName", item.title == null ? "" : item.title);
            intent.putExtra("password", item.password);
            intent.putExtra("showId", request.getShowId());
            intent.putExtra("source", request.getSource());
            intent.putExtra("isPush", request.isPush());
            send(IActions.ACTION_CREATE, intent);
        }
        if (listener != null) {
            listener.onCompleted(!request.getTasks().isEmpty());
        }
    }

    public void createDownload(Activity activity, CacheRequest request, OnCreateDownloadListener listener) {
        createDownload(request, listener);
    }

    public void startAllTask() {
        send(IActions.ACTION_START_ALL_TASK, null);
    }

    public void pauseAllTask() {
        send(IActions.ACTION_PAUSE_ALL_TASK, null);
    }

    public void startNewTask() {
        send(IActions.ACTION_STAER_NEWTASK, null);
    }

    /** Starts (resumes) one task; the service hands it to the engine's startDownload. */
    public void startDownload(String taskId) {
        send(ACTION_START_DOWNLOAD, new Intent().putExtra("taskId", taskId));
    }

    /** Pauses one task; the service hands it to the engine's pauseDownload. */
    public void pauseDownload(String taskId) {
        send(ACTION_PAUSE_DOWNLOAD, new Intent().putExtra("taskId", taskId));
    }

    /** Starts a paused or failed task again. */
    public void restartDownload(DownloadInfo info) {
        info.setState(DownloadState.WAITING);
        info.setExceptionId(0);
        makeDownloadInfoFile(info);
        startNewTask();
    }

    public void restartTask(DownloadInfo info) {
        restartDownload(info);
    }

    public boolean hasLivingTask() {
        for (DownloadInfo info : getDownloadingData().values()) {
            if (info.getState() == DownloadState.DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    public void enableVipMode(int concurrency) {
        DownloadRecovery.savePreference("vip_concurrency", concurrency);
        startAllTask();
    }

    public void disableVipMode() {
        DownloadRecovery.savePreference("vip_concurrency", 0);
    }

    /** How many tasks download at once: more than one only in VIP mode. */
    public int getConcurrentDownloadNumber() {
        int vip = DownloadRecovery.getPreferenceInt("vip_concurrency");
        return vip > 0 ? vip : 1;
    }

    // ---------------------------------------------------------------- tasks on disk

    private List<DownloadInfo> loadAll() {
        List<DownloadInfo> all = new ArrayList<DownloadInfo>();
        // storage may have been mounted or removed since the last look
        storagePaths = StorageDevice.getExternalStorageDirectory();
        if (storagePaths == null) {
            return all;
        }
        for (StorageDevice.StorageDir dir : storagePaths) {
            File root = new File(dir.path, "/youku/offlinedata/");
            String[] vids = root.list();
            if (vids == null) {
                continue;
            }
            for (String vid : vids) {
                DownloadInfo info = loadDownloadInfo(new File(root, vid).getPath() + "/");
                if (info != null && info.getState() != DownloadState.DELETED) {
                    all.add(info);
                }
            }
        }
        return all;
    }

    public HashMap<String, DownloadInfo> getDownloadedData() {
        HashMap<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
        for (DownloadInfo info : loadAll()) {
            if (info.getState() == DownloadState.FINISHED) {
                map.put(info.videoid, info);
            }
        }
        return map;
    }

    public HashMap<String, DownloadInfo> getDownloadingData() {
        HashMap<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
        for (DownloadInfo info : loadAll()) {
            if (info.getState() != DownloadState.FINISHED) {
                map.put(info.taskId == null ? info.videoid : info.taskId, info);
            }
        }
        return map;
    }

    @Override
    public ArrayList<DownloadInfo> getDownloadedList() {
        return new ArrayList<DownloadInfo>(getDownloadedData().values());
    }

    @Override
    public ArrayList<DownloadInfo> getDownloadInfoListById(String id) {
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : loadAll()) {
            if (id != null && (id.equals(info.videoid) || id.equals(info.showid))) {
                list.add(info);
            }
        }
        return list;
    }

    /** The downloaded episode of the same show that follows vid, or null. */
    public DownloadInfo getNextDownloadInfo(String vid) {
        DownloadInfo current = getDownloadInfo(vid);
        if (current == null || TextUtils.isEmpty(current.showid)) {
            return null;
        }
        DownloadInfo next = null;
        for (DownloadInfo info : getDownloadedData().values()) {
            if (current.showid.equals(info.showid) && info.show_videoseq > current.show_videoseq
                    && (next == null || info.show_videoseq < next.show_videoseq)) {
                next = info;
            }
        }
        return next;
    }

    private boolean delete(DownloadInfo info) {
        info.setState(DownloadState.DELETED);
        makeDownloadInfoFile(info);
        if (infoCache != null) {
            infoCache.remove(info.savePath);
        }
        File dir = new File(info.savePath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
        context.sendBroadcast(new Intent(ACTION_TASK_DELETE).putExtra("vid", info.videoid));
        return true;
    }

    @Override
    public boolean deleteDownloadingVideos(Map<String, DownloadInfo> videos) {
        boolean ok = true;
        for (DownloadInfo info : videos.values()) {
            ok &= delete(info);
        }
        startNewTask();
        return ok;
    }

    public boolean deleteDownloadeds(List<DownloadInfo> videos) {
        boolean ok = true;
        for (DownloadInfo info : videos) {
            ok &= delete(info);
        }
        return ok;
    }

    /** Sets the password of a protected video and starts its task again. */
    public void setPassword(String vid, String password) {
        DownloadInfo info = getDownloadInfo(vid);
        if (info != null) {
            info.videoDownloadPassword = password;
            restartDownload(info);
        }
    }

    public void updatePlayTime(String vid) {
        DownloadInfo info = getDownloadInfo(vid);
        if (info != null) {
            info.lastPlayTime = System.currentTimeMillis();
            makeDownloadInfoFile(info);
        }
    }

    /** Counts the video as watched to its end, so that auto delete may remove it. */
    public void markPlayed(String vid) {
        DownloadInfo info = getDownloadInfo(vid);
        if (info != null) {
            info.playTime = info.seconds;
            info.lastPlayTime = System.currentTimeMillis();
            makeDownloadInfoFile(info);
        }
    }

    // ---------------------------------------------------------------- auto delete of watched videos

    public void setAutoDeleteEnabled(boolean enabled) {
        PrefsHelper.setAutoDeleteWatchedVideo(enabled);
    }

    /** Downloaded videos watched to within a minute of their end. */
    public List<DownloadInfo> getAutoDeleteList() {
        if (autoDeleteList == null) {
            autoDeleteList = new ArrayList<DownloadInfo>();
            for (DownloadInfo info : getDownloadedData().values()) {
                if (info.seconds > 0 && info.playTime > info.seconds - 60) {
                    autoDeleteList.add(info);
                }
            }
            DownloadInfo.compareBy = 2;
            Collections.sort(autoDeleteList);
        }
        return autoDeleteList;
    }

    public void clearAutoDeleteList() {
        autoDeleteList = null;
    }

    public void runAutoDelete() {
        if (isAutoDeleteEnabled()) {
            deleteDownloadeds(getAutoDeleteList());
        }
        clearAutoDeleteList();
    }

    public boolean isAutoDeleteTaskDone() {
        return autoDeleteTaskDone;
    }

    public boolean isAutoDeleteDone() {
        return isAutoDeleteTaskDone();
    }

    public void setAutoDeleteTaskDone(boolean done) {
        autoDeleteTaskDone = done;
    }

    // ---------------------------------------------------------------- settings shared with the engine

    @Override
    public String getCurrentDownloadSDCardPath() {
        return DownloadRecovery.getPreference("download_file_path", StorageDevice.getDefauleSDCardPath());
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
    public boolean canUse3GDownload() {
        return DownloadRecovery.getPreferenceBoolean("allowCache3G", false);
    }

    public void setCanUse3GDownload(boolean canUse) {
        DownloadRecovery.savePreference("allowCache3G", Boolean.valueOf(canUse));
    }

    public boolean canDownloadNotify() {
        return PrefsHelper.isTaskFinishSoundEnabled();
    }

    public void setDownloadNotify(boolean notify) {
        PrefsHelper.setTaskFinishSoundEnabled(notify);
    }

    public boolean isScreenAwakeEnabled() {
        return PrefsHelper.isScreenAwakeEnabled();
    }

    public void setLog(String log) {
        DownloadRecovery.savePreference("download_log", log);
    }

    public void setApi(String api) {
        DownloadRecovery.savePreference("download_api", api);
    }

    public void setCookie(String cookie) {
        DownloadRecovery.savePreference("cookie", cookie);
    }

    // ---------------------------------------------------------------- storage

    public boolean isSdCardAvailable() {
        return new StorageDevice(getCurrentDownloadSDCardPath()).exist();
    }

    public boolean isStorageAvailable() {
        return storagePaths != null && !storagePaths.isEmpty() && isSdCardAvailable();
    }

    /** Ready once the storage directories are known. */
    public boolean isReady() {
        return storagePaths != null;
    }

    // ---------------------------------------------------------------- listeners

    public void addChangeListener(OnChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        registerReceiver();
    }

    public void removeChangeListener(OnChangeListener listener) {
        listeners.remove(listener);
    }

    /** The one listener of the downloading page; null removes it. */
    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
        if (listener != null) {
            registerReceiver();
        }
    }

    /** Hands a task whose progress or state changed to the listeners. */
    public void dispatchChanged(DownloadInfo info) {
        boolean finished = info.getState() == DownloadState.FINISHED;
        List<OnChangeListener> all = new ArrayList<OnChangeListener>(listeners);
        if (onChangeListener != null) {
            all.add(onChangeListener);
        }
        for (OnChangeListener listener : all) {
            if (finished) {
                listener.onFinish(info);
            } else {
                listener.onChanged(info);
            }
        }
    }

    /** Listens for the task events of the download service and hands the tasks to the listeners. */
    @Override
    public synchronized void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TASK_CREATE);
        filter.addAction(ACTION_TASK_DELETE);
        filter.addAction(ACTION_DOWNLOAD_FINISH);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String vid = intent.hasExtra("videoid") ? intent.getStringExtra("videoid") : intent.getStringExtra("vid");
                if (infoCache != null) {
                    infoCache.clear();
                }
                DownloadInfo info = vid == null ? null : getDownloadInfo(vid);
                if (info != null) {
                    dispatchChanged(info);
                }
            }
        }, filter);
    }

    /**
     * Task states as the info files hold them.
     */
    public static final class DownloadState {
        public static final int NEW = -1;
        public static final int DOWNLOADING = 0;
        public static final int FINISHED = 1;
        public static final int FAILED = 2;
        public static final int PAUSED = 3;
        public static final int DELETED = 4;
        public static final int WAITING = 5;
    }

    /**
     * Videos to download together: of one show, from one page (source), pushed or chosen by the
     * user.
     */
    public static class CacheRequest {
        private final List<Item> tasks = new ArrayList<Item>();
        private String source;
        private String showId;
        private boolean push;

        public static class Item {
            public String vid;
            public String title;
            public String password;
            public String taskId;
        }

        public void addVideo(String vid, String title) {
            addVideo(vid, title, null);
        }

        public void addVideo(String vid, String title, String password) {
            Item item = new Item();
            item.vid = vid;
            item.title = title;
            item.password = password;
            item.taskId = vid;
            tasks.add(item);
        }

        public List<Item> getTasks() {
            return tasks;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public boolean isPush() {
            return push;
        }

        public void setPush(boolean push) {
            this.push = push;
        }
    }
}
