// Stand-in for the file downloader SDK: fetches each item of a request over HttpURLConnection on a background thread, with progress callbacks.
package com.taobao.downloader;

import com.taobao.downloader.inner.HttpFetcher;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {
    private static final Downloader sInstance = new Downloader();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final AtomicInteger mNextId = new AtomicInteger(1);

    public static Downloader getInstance() {
        return sInstance;
    }

    /** Starts the request; returns its task id. */
    public int download(final DownloadRequest request, final DownloadListener listener) {
        final int id = mNextId.getAndIncrement();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetchAll(request, listener);
            }
        });
        return id;
    }

    private void fetchAll(DownloadRequest request, DownloadListener listener) {
        List<Item> items = request.downloadList == null ? new ArrayList<Item>() : request.downloadList;
        Param param = request.downloadParam == null ? new Param() : request.downloadParam;
        File dir = param.fileStorePath != null ? new File(param.fileStorePath) : HttpFetcher.defaultDir();
        long total = 0;
        for (Item item : items) {
            total += Math.max(0, item.size);
        }
        final long[] doneBefore = {0};
        final long totalBytes = total;
        final int count = items.size();
        boolean allSuccess = true;
        for (int i = 0; i < count; i++) {
            Item item = items.get(i);
            final int index = i;
            File file = new File(dir, item.name != null ? item.name : HttpFetcher.nameOf(String.valueOf(item.url)));
            if (listener != null) {
                listener.onDownloadStateChange(item.url, true);
            }
            try {
                if (!HttpFetcher.isValid(file, item.md5, item.size)) {
                    final DownloadListener progressListener = listener;
                    HttpFetcher.fetch(item.url, file, item.md5, item.size, 15000, 15000, new HttpFetcher.Progress() {
                        private int mLastPercent = -1;

                        @Override
                        public void onProgress(long current, long itemTotal) {
                            int percent;
                            if (totalBytes > 0) {
                                percent = (int) ((doneBefore[0] + current) * 100 / totalBytes);
                            } else if (itemTotal > 0) {
                                percent = (int) ((index * 100L + current * 100 / itemTotal) / count);
                            } else {
                                percent = index * 100 / count;
                            }
                            percent = Math.min(100, percent);
                            if (percent != mLastPercent && progressListener != null) {
                                mLastPercent = percent;
                                progressListener.onDownloadProgress(percent);
                            }
                        }

                        @Override
                        public boolean isCanceled() {
                            return false;
                        }
                    });
                }
                doneBefore[0] += Math.max(0, item.size);
                if (listener != null) {
                    listener.onDownloadProgress((i + 1) * 100 / count);
                    listener.onDownloadFinish(item.url, file.getAbsolutePath());
                }
            } catch (HttpFetcher.FetchException ex) {
                allSuccess = false;
                if (listener != null) {
                    listener.onDownloadError(item.url, ex.code, ex.getMessage());
                }
            }
            if (listener != null) {
                listener.onDownloadStateChange(item.url, false);
            }
        }
        if (listener != null) {
            listener.onFinish(allSuccess);
        }
    }
}
