/*
 * Runs search-history work off the main thread on one shared, lazily created thread pool, and
 * looks up watch-history entries by show id. fetchLatestKeyword reads the search history database
 * on the pool and posts the first keyword to the main looper, and clearHistoryCache runs the cache
 * clear on the pool. The show-id lookups scan historyList in order and stop at the first match.
 * getInstance returns one instance guarded by mLock, while the pool is static and shared by all
 * instances.
 */
package com.renvomex.searchsdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvomex.searchsdk.util.BitmapRecycleUtil;
import com.renvomex.searchsdk.util.HistoryCacheUtil;
import com.youku.vo.HistoryVideoInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HistoryManager {

    private static HistoryManager instance;
    /**
     * The pool is shared across instances and created on first need by ensureThreadPool. It is
     * volatile so that a pool created on one thread is seen by other threads.
     */
    private static volatile ExecutorService mThreadPool;
    private static final Object mLock = new Object();
    /**
     * The show-id lookups search this list and release hands it to BitmapRecycleUtil. While it is
     * null, both lookups return null.
     */
    private ArrayList<HistoryVideoInfo> historyList;

    /**
     * Creates the instance inside mLock, so two threads calling at the same time get the same
     * object.
     */
    public static HistoryManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new HistoryManager();
            }
            return instance;
        }
    }

    public HistoryManager() {
        ensureThreadPool();
    }

    private void ensureThreadPool() {
        if (mThreadPool == null) {
            // With zero core threads and a queue of 100000, tasks wait behind a single worker. A
            // second thread starts only once the queue is full, and after that CallerRunsPolicy
            // runs the task on the submitting thread. Because keep-alive is 0 and there are no
            // core threads, a worker exits as soon as the queue is empty.
            mThreadPool = new ThreadPoolExecutor(0, 2,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(100000),
                    new ThreadPoolExecutor.CallerRunsPolicy());
        }
    }

    public void fetchLatestKeyword(final Context context, final OnCompleteListener onCompleteListener) {
        ensureThreadPool();
        if (mThreadPool != null) {
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {

                    // Runs on a pool thread, or on the caller's thread when the task is rejected;
                    // the listener, which sets the search box's hint, is called on the UI thread.
                    // If the history is null or empty, the listener is never called.
                    final ArrayList<SearchHistoryItem> items = SearchDatabase.getInstance(context).getSearchHistory(0);

                    if (items != null && items.size() > 0 && onCompleteListener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The size check above guarantees that index 0 exists. items is
                                // final, so the posted Runnable captures that same list.
                                onCompleteListener.onComplete(items.get(0).keyword);
                            }
                        });
                    }

                }
            });
        }
    }

    public void prewarm() {
        ensureThreadPool();
        if (mThreadPool != null) {
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    public void clearHistoryCache() {
        ensureThreadPool();
        if (mThreadPool != null) {
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // The clear runs on the pool, so it may not have finished when
                    // clearHistoryCache returns.
                    HistoryCacheUtil.clear();
                }
            });
        }
    }

    /**
     * 获取历史记录是否匹配当前showId
     */
    public String getVideoIdByShowId(String showId) {
        // Returns the videoId of the first entry whose showId equals the argument. It returns null
        // when showId is empty, when historyList is null or when nothing matches, and entries with
        // an empty showId are skipped. For example, with entry showIds "", "a" and "a", asking for
        // "a" returns the second entry's videoId.
        String videoId = null;

        if (!TextUtils.isEmpty(showId) && historyList != null) {
            for (HistoryVideoInfo videoinfo : historyList) {
                if (!TextUtils.isEmpty(videoinfo.showId) && videoinfo.showId.equals(showId)) {
                    videoId = videoinfo.videoId;
                    break;
                }
            }
        }

        return videoId;
    }

    /**
     * 获取历史记录是否匹配当前showId
     */
    public HistoryVideoInfo getHistoryByShowId(String showId) {
        // Uses the same match rule as getVideoIdByShowId but returns the whole entry, so both
        // lookups agree on which entry matches.
        HistoryVideoInfo match = null;

        if (!TextUtils.isEmpty(showId) && historyList != null) {
            for (HistoryVideoInfo videoinfo : historyList) {
                if (!TextUtils.isEmpty(videoinfo.showId) && videoinfo.showId.equals(showId)) {
                    match = videoinfo;
                    break;
                }
            }
        }
        return match;
    }

    //释放资源
    public void release() {
        // Passes the list to BitmapRecycleUtil but does not clear the field, so the lookups still
        // scan it afterwards.
        BitmapRecycleUtil.recycle(historyList);
    }

    /**
     * This is the callback for fetchLatestKeyword. onComplete receives the first keyword from the
     * search history and runs on the main thread.
     */
    public interface OnCompleteListener {
        public void onComplete(String keyword);
    }
}
