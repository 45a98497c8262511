// Stand-in for the file downloader SDK: runs its requests one after another on a background thread once started.
package com.taobao.downloader.api;

import android.content.Context;
import android.os.SystemClock;

import com.taobao.downloader.inner.HttpFetcher;
import com.taobao.downloader.inner.ILoaderListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final Context mContext;
    private QueueConfig mConfig = new QueueConfig();
    private final List<Request> mPending = new ArrayList<>();
    private ExecutorService mExecutor;

    public RequestQueue(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public synchronized void setRueueConfig(QueueConfig config) {
        mConfig = config == null ? new QueueConfig() : config;
    }

    public synchronized void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        for (Request request : mPending) {
            submit(request);
        }
        mPending.clear();
    }

    /** Cancels what is queued and running and stops the thread. */
    public synchronized void stop() {
        for (Request request : mPending) {
            request.canceled = true;
        }
        mPending.clear();
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public synchronized void add(Request request) {
        if (request == null) {
            return;
        }
        request.canceled = false;
        if (mExecutor == null) {
            mPending.add(request);
        } else {
            submit(request);
        }
    }

    public synchronized void cancel(Request request) {
        if (request == null) {
            return;
        }
        request.canceled = true;
        if (mPending.remove(request) && request.listener != null) {
            request.listener.onCanceled();
        }
    }

    private void submit(final Request request) {
        final QueueConfig config = mConfig;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                load(request, config);
            }
        });
    }

    private void load(final Request request, QueueConfig config) {
        ILoaderListener listener = request.listener;
        if (request.canceled) {
            if (listener != null) {
                listener.onCanceled();
            }
            return;
        }
        String dir = request.cachePath != null ? request.cachePath : config.cachePath;
        File folder = dir != null ? new File(dir)
                : mContext != null ? new File(mContext.getCacheDir(), "downloader") : HttpFetcher.defaultDir();
        File file = new File(folder, request.name != null ? request.name : HttpFetcher.nameOf(String.valueOf(request.url)));
        long start = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onStart();
        }
        if (request.useCache && HttpFetcher.isValid(file, request.md5, 0)) {
            if (listener != null) {
                listener.onCompleted(true, SystemClock.elapsedRealtime() - start);
            }
            return;
        }
        int tries = 1 + (config.retryPolicy == null ? 0 : Math.max(0, config.retryPolicy.getRetryCount()));
        int connectTimeout = config.retryPolicy == null ? 15000 : config.retryPolicy.getConnectTimeout();
        int readTimeout = config.retryPolicy == null ? 15000 : config.retryPolicy.getReadTimeout();
        HttpFetcher.FetchException failure = null;
        for (int i = 0; i < tries; i++) {
            try {
                HttpFetcher.fetch(request.url, file, request.md5, 0, connectTimeout, readTimeout, new HttpFetcher.Progress() {
                    @Override
                    public void onProgress(long current, long total) {
                        if (request.listener != null) {
                            request.listener.onProgress(current, total);
                        }
                    }

                    @Override
                    public boolean isCanceled() {
                        return request.canceled;
                    }
                });
                if (listener != null) {
                    listener.onCompleted(false, SystemClock.elapsedRealtime() - start);
                }
                return;
            } catch (HttpFetcher.FetchException ex) {
                failure = ex;
                if (ex.code == HttpFetcher.ERROR_CANCELED) {
                    break;
                }
            }
        }
        if (listener == null) {
            return;
        }
        if (failure.code == HttpFetcher.ERROR_CANCELED) {
            listener.onCanceled();
        } else {
            listener.onError(failure.code, failure.getMessage());
        }
    }
}
