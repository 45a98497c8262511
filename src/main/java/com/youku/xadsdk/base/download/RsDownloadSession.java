/*
 * Downloads one batch of remote resources one at a time on its own HandlerThread. Items are queued
 * before startSession, with images placed ahead of videos. Every state change is posted to
 * SessionHandler, so task starts and completions run on that single thread: download callbacks,
 * network changes and permission changes all arrive as messages. A finished task is either kept at
 * the head of the queue for another attempt or removed and counted as failed. When the queue
 * empties, endSession reports the total and failed counts once and stops the thread, the request
 * queue and the network listener. Call endSession explicitly if a session is abandoned before it
 * finishes.
 */
package com.youku.xadsdk.base.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.RequestQueue;
import com.taobao.downloader.inner.IRetryPolicy;
import com.youku.util.AppHolder;
import com.youku.xadsdk.base.connectivity.NetworkStateObserver;
import com.youku.lorravio.base.util.AdLog;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个下载广告RS的Session就是通过startSession到endSession之间的下载任务的集合。
 * 1. 每个Session会下载若干远程资源(Remote Source，即RS)。
 * 2. 图片资源排在视频资源之前，任务逐个下载。
 * 3. 通过setDownloadAllowed(boolean, boolean)分别控制图片和视频的下载。
 * 4. 支持下载失败重试处理，超过最大轮数后不再重试。
 */
public class RsDownloadSession implements NetworkStateObserver.NetworkChangeListener,
        RsDownloadTask.OnDownloadFinishedListener {

    private static final String TAG = "RsDownloadSession";

    // 本地化媒资的根目录
    private String cachePath;
    private int sessionType;

    // 正在下载的任务
    private RsDownloadTask ongoingTask;
    // 待下载的任务列表
    private List<RsDownloadTask> pendingTasks = new LinkedList<>();
    // 下载失败的任务
    private List<RsDownloadTask> failedTasks = new LinkedList<>();
    /**
     * Guards pendingTasks and ongoingTask, which are touched from the handler thread and from
     * callers of setDownloadAllowed and addItem.
     */
    private Object mLock = new Object();

    private volatile boolean imageDownloadAllowed = true;
    private volatile boolean videoDownloadAllowed = true;

    // 记录当前的网络信息
    private int mNetworkType = -1;
    /**
     * Becomes true only when the start message is handled on the handler thread, so permission and
     * network changes before that point only update fields and do not post events.
     */
    private volatile boolean sessionStarted = false;

    private Handler mHandler;
    private Context mContext;
    private HandlerThread mHandlerThread;

    /**
     * Captured at startSession from the queue size, so it counts only items added before the
     * start; it feeds the progress log and the final callback.
     */
    private int totalTaskCount;
    private int failedTaskCount;
    private int mCurrentIndex;

    private SessionCallback callback;
    private RequestQueue mRequestQueue;
    private long sessionStartTime;

    /**
     * Each session owns its request queue, configured with this session's cache path, automatic
     * resume and up to three downloader retries; the queue is started only by startSession.
     */
    public RsDownloadSession(int sessionType, String cachePath) {
        this.sessionStarted = false;
        this.mContext = AppHolder.getApplication();
        this.cachePath = cachePath;
        this.sessionType = sessionType;
        mRequestQueue = new RequestQueue(mContext);
        QueueConfig config = new QueueConfig.Build()
                .setCachePath(this.cachePath)
                .setAutoResumeLimitReq(true)
                .setRetryPolicy(new RetryPolicy(3))
                .build();
        mRequestQueue.setRueueConfig(config);
        AdLog.debug(TAG, "RsDownloadSession: mCachePath = " + this.cachePath +
                ", mSessionType = " + this.sessionType);
    }

    /**
     * 开始一个Session，启动下载线程并监听网络变化。
     */
    public synchronized void startSession() {
        AdLog.debug(TAG, "startSession: mSessionStarted = " + sessionStarted +
                ", mSessionType = " + sessionType);
        // The null check makes a second call a no-op, and endSession clears the thread, so a
        // session cannot be started again after it ends.
        if (mHandlerThread == null) {
            totalTaskCount = pendingTasks.size();
            sessionStartTime = SystemClock.elapsedRealtime();
            mHandlerThread = new HandlerThread("RsDownloadThread-" + sessionType);
            mHandlerThread.start();
            mHandler = new SessionHandler(mHandlerThread.getLooper());
            // 监听网络变化
            NetworkStateObserver.getInstance().addListener(this);
            mRequestQueue.start();
            // Starting is deferred to the handler thread so that the first tryDownloadNext runs
            // there, like every later one.
            Message message = mHandler.obtainMessage(ST_STATE_SESSION_STARTED);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 结束一个Session. RsDownloadSession无可用时，需要调用此方法，否则资源泄漏。
     * 当一个RsDownloadSession下载完所有的RS后，会自动结束Session。
     */
    public synchronized void endSession() {
        int size = pendingTasks.size();
        long sessionTime = SystemClock.elapsedRealtime() - sessionStartTime;
        AdLog.debug(TAG, "endSession: mSessionStarted = " + sessionStarted +
                ", mSessionType = " + sessionType + ", pendingTaskCount = " + size +
                ", sessionTime = " + sessionTime + ", mFailedTaskCount = " + failedTaskCount +
                ", mTotalTaskCount = " + totalTaskCount);
        if (mHandlerThread != null) {
            // The thread is cleared below, so a second call, such as RsDownloader.endSession
            // after an automatic end, skips teardown.
            sessionStarted = false;
            // 通知上层执行结果
            if (callback != null) {
                // The callback is cleared right after use, so the result is delivered at most once
                // even if endSession runs again.
                callback.onFinished(totalTaskCount, failedTaskCount);
                callback = null;
            }

            mHandlerThread.quit();
            mHandlerThread = null;
            if (mRequestQueue != null) {
                mRequestQueue.stop();
                mRequestQueue = null;
            }
            NetworkStateObserver.getInstance().removeListener(this);
        }
    }

    /**
     * 添加下载任务，应在调用startSession之前完成item的添加。
     */
    public void addItem(RsItemInfo itemInfo) {
        // The task shares this session's request queue; it must be called before startSession,
        // because endSession sets that queue to null.
        RsDownloadTask task = new RsDownloadTask(mRequestQueue, itemInfo, cachePath);
        addTaskToPending(task);
    }

    /**
     * 设置是否允许下载image或者video。
     */
    public void setDownloadAllowed(boolean imageDownloadAllowed, boolean videoDownloadAllowed) {
        AdLog.debug(TAG, "setDownloadAllowed: imageAllowed = " + imageDownloadAllowed +
                ", mImageDownloadAllowed = " + this.imageDownloadAllowed +
                ", videoAllowed = " + videoDownloadAllowed +
                ", mVideoDownloadAllowed = " + this.videoDownloadAllowed +
                ", mSessionType = " + sessionType);
        // Unchanged flags do nothing, so repeated calls from RsDownloader with the same state
        // cause no stop or restart.
        if (this.imageDownloadAllowed != imageDownloadAllowed || this.videoDownloadAllowed != videoDownloadAllowed) {
            this.imageDownloadAllowed = imageDownloadAllowed;
            this.videoDownloadAllowed = videoDownloadAllowed;
            if (sessionStarted) {
                // 停止当前受限类型的下载任务
                synchronized (mLock) {
                    // The stopped task reports a cancel (result 0), which counts as retryable, so
                    // it stays at the head of the queue rather than being counted as failed.
                    if (ongoingTask != null && isTypeRestricted(ongoingTask.getItemInfo().type)) {
                        ongoingTask.stop();
                    }
                }

                // When both types are disallowed no event is posted; the head task is tried again
                // only after a later change allows something, or after a network event.
                if (this.imageDownloadAllowed || this.videoDownloadAllowed) {
                    mHandler.sendEmptyMessage(EVENT_DOWNLOAD_ALLOWED);
                }
            }
        }
    }

    /**
     * 判断该类型（图片或视频）的下载当前是否被禁止。
     *
     * @param contentType 图片或视频
     * @return 受控为true，否则为false
     */
    private boolean isTypeRestricted(String contentType) {
        return (("img".equals(contentType) && !imageDownloadAllowed) ||
                ("video".equals(contentType) && !videoDownloadAllowed));
    }

    /**
     * 控制是否进行RS的下载操作。
     * 1. 无网时不下载。
     * 2. 图片情况，图片有独立的控制选项。
     * 3. 视频情况，只在WIFI下且视频允许下载时下载。
     *
     * @param task 下载任务
     * @return 受控为false，否则为true
     */
    private boolean isDownloadAllowed(RsDownloadTask task) {
        // Any type other than "img" follows the video rules: it needs a Wi-Fi connection and the
        // video flag, while images need any connection and the image flag.
        if (mNetworkType == -1) {
            AdLog.debug(TAG, "downloadAllowed failed because of no internet.");
            return false;
        } else if ("img".equals(task.getItemInfo().type)) {           // 仅对图片进行控制判断
            if (!imageDownloadAllowed) {
                AdLog.debug(TAG, "downloadAllowed failed because image download isn't allowed.");
                return false;
            }
        } else if (mNetworkType != ConnectivityManager.TYPE_WIFI) {   // 对视频进行流量判断
            AdLog.debug(TAG, "downloadAllowed failed because video RS and no WIFI.");
            return false;
        } else if (!videoDownloadAllowed) {                           // 对视频进行操作判断
            AdLog.debug(TAG, "downloadAllowed failed because video download isn't allowed.");
            return false;
        }
        return true;
    }

    /**
     * Message codes for SessionHandler; eventName maps each code to a log label and falls back to
     * the number.
     */
    private static final int ST_STATE_SESSION_STARTED = 0x0000;
    private static final int EVENT_TASK_FINISHED = 0x0001;
    private static final int EVENT_DOWNLOAD_ALLOWED = 0x0002;
    private static final int EVENT_NETWORK_AVAILABLE = 0x0004;
    private static final int EVENT_ALL_TASKS_COMPLETED = 0x0005;

    private static String eventName(int event) {
        String name;
        switch (event) {
            case ST_STATE_SESSION_STARTED:
                name = "EVENT_SESSION_STARTED";
                break;
            case EVENT_TASK_FINISHED:
                name = "EVENT_TASK_FINISHED";
                break;
            case EVENT_DOWNLOAD_ALLOWED:
                name = "EVENT_DOWNLOAD_ALLOWED";
                break;
            case EVENT_NETWORK_AVAILABLE:
                name = "EVENT_NETWORK_AVAILABLE";
                break;
            case EVENT_ALL_TASKS_COMPLETED:
                name = "EVENT_ALL_TASKS_COMPLETED";
                break;
            default:
                name = String.valueOf(event);
                break;
        }
        return name;
    }

    public void setSessionCallback(SessionCallback cb) {
        AdLog.debug(TAG, "setSessionCallback: callback = " + cb);
        callback = cb;
    }

    private void onSessionStarted() {
        sessionStarted = true;
        tryDownloadNext();
    }

    /**
     * 加入到待下载队列中，图片任务排在队首。
     */
    private void addTaskToPending(RsDownloadTask task) {
        AdLog.debug(TAG, "addTaskToPending: task = " + task);
        synchronized (mLock) {
            task.setListener(this);
            // Images go to the front and videos to the back, so all images download first, with
            // later-added images ahead of earlier ones.
            if ("img".equals(task.getItemInfo().type)) {
                pendingTasks.add(0, task);
            } else {
                pendingTasks.add(task);
            }
        }
    }

    private void removeTaskFromPending(RsDownloadTask task) {
        synchronized (mLock) {
            pendingTasks.remove(task);
            task.setListener(null);
        }
    }

    /**
     * 下载待下载队列中的第一个任务。
     * 已有任务在下载时不做处理；队列为空时通知所有任务已完成。
     */
    private void tryDownloadNext() {
        // Only one task runs at a time; it is cleared in onTaskFinished, and that in turn calls
        // this method again.
        if (ongoingTask != null) {
            AdLog.debug(TAG, "Try to download failed because ongoing task:" + ongoingTask);
            return;
        }
        synchronized (mLock) {
            int availCount = pendingTasks.size();
            // With 4 tasks in total and 3 still pending, the index is 1 and the log shows "2/4".
            mCurrentIndex = totalTaskCount - availCount;
            AdLog.debug(TAG, "tryDownloadRs: " + (mCurrentIndex + 1) + "/" + totalTaskCount);
            if (availCount > 0) {
                // Only the head is considered: if it is not allowed, nothing else starts, and the
                // session waits for a permission or network event to try again.
                RsDownloadTask nextTask = pendingTasks.get(0);
                if (isDownloadAllowed(nextTask)) {
                    ongoingTask = nextTask;
                    ongoingTask.start();
                }
            } else {
                // Posted rather than called directly, so that endSession runs from the handler's
                // queue after the current message.
                mHandler.sendEmptyMessage(EVENT_ALL_TASKS_COMPLETED);
            }
        }
    }


    /**
     * Keeps the task pending when it failed and either there is no network or the code is
     * retryable (0 or -6) with fewer than five starts; with the network up, a -6 on the second
     * start is retried, but on the fifth start it is removed and counted as failed, since each
     * start raises the round count.
     */
    private void onTaskFinished(int result, RsDownloadTask task) {
        AdLog.debug(TAG, "onTaskFinished(" + (mCurrentIndex + 1) + "/" +
                totalTaskCount + "): resultCode = " + result + ", task = " + task +
                ", mNetworkType = " + mNetworkType + ", mFailedTaskCount = " + failedTaskCount);
        // 未成功且（无网，或可重试且未超过最大轮数）时保留任务；否则移出待下载队列
        if (result != 1 && (mNetworkType == -1 || (isRetryableResult(result) && !task.hasExceededRounds()))) {
            //Network not available or retryable.
        } else {
            removeTaskFromPending(task);
            if (result != 1) {//failed
                failedTaskCount++;
                failedTasks.add(task);
            }
        }
        synchronized (mLock) {
            // Cleared whether the task succeeded or not, so that tryDownloadNext can start the new
            // head, which may be this same task again.
            ongoingTask = null;
        }
        // An empty queue ends the session directly; otherwise the head is tried, and if it is
        // blocked the session stays idle without ending.
        if (pendingTasks.size() == 0) {
            onAllTasksCompleted();
        } else {
            tryDownloadNext();
        }
    }

    private void onAllTasksCompleted() {
        AdLog.debug(TAG, "onAllTasksCompleted: mTotalTaskCount = " + totalTaskCount +
                ",mFailedTaskCount = " + failedTaskCount + ", this = " + this);
        // Runs on the handler thread, so the session's thread is told to quit from within its own
        // message handling.
        endSession();
    }

    private void onDownloadAllowed() {
        tryDownloadNext();
    }

    private void onNetworkAvailable() {
        tryDownloadNext();
    }

    private boolean isRetryableResult(int result) {
        // 取消(0)或错误码-6时可重试
        return result == -6 || result == 0;
    }

    public interface SessionCallback {
        void onFinished(int totalCount, int failedCount);
    }

    @Override
    public void onNetworkChanged(int type) {
        AdLog.debug(TAG, "onNetworkChanged: mNetworkType = " + mNetworkType +
                ", type = " + type + ", mSessionStarted = " + sessionStarted
                + ", mSessionType = " + sessionType);
        // The type is stored even before the session starts, so the first isDownloadAllowed check
        // sees it; -1 means no connection.
        mNetworkType = type;
        if (sessionStarted && mNetworkType != -1) {
            mHandler.sendEmptyMessage(EVENT_NETWORK_AVAILABLE);
        }
    }

    @Override
    public void onDownloadTaskFinished(RsDownloadTask task, int result) {
        // Download callbacks come from the downloader's threads, and this hands them to the
        // session thread together with the result code.
        Message msg = mHandler.obtainMessage(EVENT_TASK_FINISHED);
        msg.arg1 = result;
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the session thread's looper, so every handler method here is serialized with the
     * others.
     */
    class SessionHandler extends Handler {
        SessionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int event = msg.what;
            AdLog.debug(TAG, "handleMessage: event = " + eventName(event));
            switch (event) {
                case ST_STATE_SESSION_STARTED:
                    onSessionStarted();
                    break;
                case EVENT_ALL_TASKS_COMPLETED:
                    onAllTasksCompleted();
                    break;
                case EVENT_TASK_FINISHED:
                    onTaskFinished(msg.arg1, (RsDownloadTask) msg.obj);
                    break;
                case EVENT_DOWNLOAD_ALLOWED:
                    onDownloadAllowed();
                    break;
                case EVENT_NETWORK_AVAILABLE:
                    onNetworkAvailable();
                    break;
                default:
                    AdLog.debug(TAG, "handleMessage should never be here: event = " + event);
                    break;
            }
        }
    }

    /**
     * Retry settings passed to the downloader's queue: the count given to the constructor (3 here)
     * and 10-second connect and read timeouts.
     */
    static class RetryPolicy implements IRetryPolicy {
        private int mRetryTimes;

        RetryPolicy(int times) {
            mRetryTimes = times;
        }

        @Override
        public int getRetryCount() {
            return mRetryTimes;
        }

        @Override
        public int getConnectTimeout() {
            return 10000;
        }

        @Override
        public int getReadTimeout() {
            return 10000;
        }
    }
}
