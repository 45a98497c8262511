/*
 * Spreads video downloads over a singly linked chain of executors, each owning at most one
 * DownloadInfo at a time, claimed and freed by compare-and-set on currentInfo. Callers use the
 * head: submit claims the first idle link, executeFor routes a video's tasks to the pool of the
 * link that owns it, and release or finish frees that link, with release also dropping queued
 * tasks and cancelling running requests. Each pool records running segment tasks in activeRequests
 * so release and VIP mode can reach them, and VIP mode widens every pool to two threads and marks
 * alternate segment tasks for VIP use.
 */
package com.youku.service.download.v2;

import android.support.annotation.NonNull;

import com.youku.service.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadExecutor implements Executor {
    /**
     * The video this link owns, or null when idle; only identity matters, since every check uses
     * compareAndSet or ==.
     */
    private AtomicReference<DownloadInfo> currentInfo = new AtomicReference<>();
    private boolean vipMode = false;
    /**
     * Work queue handed to this link's pool; release clears it to drop tasks that have not started
     * yet.
     */
    private BlockingQueue<Runnable> taskQueue;
    private ThreadPoolExecutor mExecutor = null;
    private DownloadExecutor next;
    /**
     * Requests currently running on this link, added in beforeExecute and removed in afterExecute;
     * iterating it must hold the list's own lock, as release and enableVipMode do.
     */
    private List<DownloadRequest> activeRequests;
    volatile DownloadRequest currentRequest;

    /**
     * Pool bound to this link's taskQueue that marks segment tasks for VIP use as they start and
     * runs the task held in currentRequest again when it ends.
     */
    class ChainedThreadPool extends ThreadPoolExecutor {
        int taskCounter = 0;

        public ChainedThreadPool(int corePoolSize) {
            super(corePoolSize, 2, 60, TimeUnit.SECONDS, taskQueue, new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "VideoDownload-" + DownloadExecutor.this);
                }
            });
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            if (r instanceof SegmentDownloadTask) {
                String msg = "Running task " + r + " in " + t;
                ((SegmentDownloadTask) r).setUsingVip(vipMode && taskCounter++ % 2 == 0);
                activeRequests.add((DownloadRequest) r);
            }
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            activeRequests.remove(r);
            // A finished task that matches currentRequest is resumed, unmarked and queued again on
            // this same pool.
            if (r == currentRequest && currentRequest != null) {
                currentRequest.resume();
                currentRequest = null;
                this.execute(r);
            }
        }
    }

    private DownloadExecutor() {
        taskQueue = new LinkedBlockingQueue<>();
        activeRequests = Collections.synchronizedList(new ArrayList<DownloadRequest>(10));
        mExecutor = new ChainedThreadPool(1);
    }

    /**
     * Builds a chain of count links with at least one: count 3 gives the head plus two more, while
     * 0 or 1 gives only the head.
     */
    public static DownloadExecutor create(int count) {
        DownloadExecutor first = new DownloadExecutor(), current = first;
        for (; count > 1; count--) {
            current.next = new DownloadExecutor();
            current = current.next;
        }
        return first;
    }

    public int count() {
        int result = 1;
        for (DownloadExecutor next = this.next; next != null; next = next.next) {
            result++;
        }
        return result;
    }

    /**
     * Only grows the chain: it walks to the tail while counting links, then appends count minus
     * that number, so with 2 links resize(4) adds two and resize(1) adds none.
     */
    public void resize(int count) {
        DownloadExecutor last = this, current = this.next;
        int counter = 1;
        while (current != null) {
            counter++;
            last = last.next;
            current = current.next;
        }
        count = count - counter;
        for (; count > 0; count--) {
            last.next = new DownloadExecutor();
            last = last.next;
        }
    }

    public void shutdownAll() {
        // Walks the links after this one by advancing this executor's own next field, shutting
        // down each linked pool in turn.
        while (next != null) {
            next.mExecutor.shutdown();
            next = next.next;
        }
    }

    public boolean submit(DownloadInfo info) {
        // A video already owned by any link is refused, so one video never occupies two links;
        // isRunning(null) is true while any link is idle, so a null video is refused then.
        if (isRunning(info)) {
            return false;
        } else if (currentInfo.compareAndSet(null, info)) {
            return true;
        } else {
            if (next != null) {
                return next.submit(info);
            }
            return false;
        }
    }

    protected DownloadInfo release(DownloadInfo video, boolean done) {
        if (video != null) {
            // The state is written on every link the call passes through, before the owner is
            // found, so it is set even when no link owns the video.
            video.setState(done ? 3 : 5);
            if (currentInfo.compareAndSet(video, null)) {
                // Only the owning link drops its queued tasks and cancels its running requests;
                // other links are untouched.
                taskQueue.clear();
                synchronized (activeRequests) {
                    for (DownloadRequest request : activeRequests) {
                        request.cancel();
                    }
                }
                return video;
            }
        }
        // Returns the released video from whichever link owned it, or null when none did.
        return next == null ? null : next.release(video, done);
    }

    public List<DownloadInfo> releaseAll() {
        DownloadExecutor current = this;
        List<DownloadInfo> result = new ArrayList<>();
        do {
            // Each link releases only its own current video, as not finished; an idle link passes
            // null, which falls through to the tail and yields null.
            DownloadInfo info = current.release(current.currentInfo.get(), false);
            if (info != null) {
                result.add(info);
            }
            current = current.next;
        } while (current != null);
        return result;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        mExecutor.execute(command);
    }

    public void executeFor(DownloadInfo video, Runnable command) {
        // compareAndSet(video, video) changes nothing and works as an atomic identity test for
        // ownership; if no link owns the video, the command is dropped.
        if (currentInfo.compareAndSet(video, video)) {
            execute(command);
        } else if (next != null) {
            next.executeFor(video, command);
        }
    }

    public boolean isBusy() {
        return currentInfo.get() != null || (next != null && next.isBusy());
    }

    public boolean isRunning(DownloadInfo video) {
        return currentInfo.get() == video || (next != null && next.isRunning(video));
    }

    public void finish(DownloadInfo video) {
        // Frees the owning link without changing the video's state or cancelling its tasks, unlike
        // release.
        if (!currentInfo.compareAndSet(video, null)) {
            if (next != null) {
                next.finish(video);
            }
        }
    }

    public void enableVipMode() {
        vipMode = true;
        // Running segment tasks are re-marked from a fresh counter, so the first, third, fifth and
        // so on use VIP.
        int counter = 0;
        synchronized (activeRequests) {
            for (DownloadRequest activeRequest : activeRequests) {
                if (activeRequest instanceof SegmentDownloadTask) {
                    ((SegmentDownloadTask) activeRequest).setUsingVip(counter++ % 2 == 0);
                }
            }
        }
        // The maximum is raised before the core size so the core size never exceeds the maximum in
        // between; disableVipMode lowers them in the opposite order for the same reason.
        mExecutor.setMaximumPoolSize(2);
        mExecutor.setCorePoolSize(2);
        if (next != null) {
            next.enableVipMode();
        }
    }

    public void disableVipMode() {
        vipMode = false;
        mExecutor.setCorePoolSize(1);
        mExecutor.setMaximumPoolSize(1);
        if (next != null) {
            next.disableVipMode();
        }
    }
}
