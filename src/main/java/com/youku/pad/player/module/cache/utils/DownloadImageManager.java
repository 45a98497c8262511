/*
 * Fetches cover image URLs for download entries in the background. loadImage skips repeat keys by
 * marking each one in a shared map, then runs a task on a five-thread pool that sends the video
 * basic-info MTOP request. On a reply with a non-empty logo, the task writes the logo (and the
 * title, if missing) into the DownloadInfo, records the URL under the video id, and calls the
 * callback. The map is static and concurrent, so marks persist across calls until clear is called.
 */
package com.youku.pad.player.module.cache.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.tryout.MtopRequestManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadImageManager {

    public interface ImageCallback {
        void onCallBack(boolean success, DownloadInfo info);
    }

    private final static DownloadImageManager instance = new DownloadImageManager();

    /**
     * Maps a key to "" once its load has started, and maps a video id to its logo URL once
     * fetched. getImageUrl returns null for anything never recorded.
     */
    private static Map<String, String> urlCache = new ConcurrentHashMap<>();

    /**
     * Up to five lookups run at once, and further tasks wait in the pool's queue.
     */
    private Executor executor = Executors.newScheduledThreadPool(5);
    private Object lock = new Object();

    private DownloadImageManager() {

    }

    public static DownloadImageManager getInstance() {
        return instance;
    }

    /**
     * @param key 为了避免重复请求使用的key
     */
    public void loadImage(String key, DownloadInfo downloadInfo, TUrlImageView loadImageView, Activity context, ImageCallback imageCallback) {
        // A null or empty key, a null view or a null activity returns before anything is marked.
        if (TextUtils.isEmpty(key) || loadImageView == null || context == null) {
            return;
        }
        // The key is marked before the request starts, so a second call with the same key returns
        // at once even if the first request later fails. The mark stays until clear.
        if (urlCache.containsKey(key)) {
            return;
        } else {
            urlCache.put(key, "");
        }

        String message = "loadImage ... key : " + key;

        final ImageThread imageThread = new ImageThread(downloadInfo, key, imageCallback);
        executor.execute(imageThread);
    }

    public String getImageUrl(String key) {
        return urlCache.get(key);
    }

    private class ImageThread extends Thread {
        private String key;
        private DownloadInfo downloadInfo;
        private ImageCallback imageCallback;

        public ImageThread(DownloadInfo downloadInfo, String key, ImageCallback imageCallback) {
            this.downloadInfo = downloadInfo;
            this.key = key;
            this.imageCallback = imageCallback;
        }

        @Override
        public void run() {
            super.run();
            try {
                requestVideoInfo(downloadInfo, new MtopRequestManager.MtopResultListener<VideoBaseInfoResponse>() {
                    @Override
                    public void onGetDataSuccess(VideoBaseInfoResponse videoBaseInfoResponse, String showId) {
                        onVideoInfo(videoBaseInfoResponse, showId);
                    }

                    // Nothing happens unless the response has a non-empty logo, and the callback
                    // is only ever invoked with true.
                    public void onVideoInfo(VideoBaseInfoResponse videoBaseInfoResponse, String videoId) {
                        if (videoBaseInfoResponse != null && videoBaseInfoResponse.baseInfo != null
                                && !TextUtils.isEmpty(videoBaseInfoResponse.baseInfo.logo)) {
                            // The DownloadInfo passed in is updated in place, so the callback
                            // receives the same object with imgUrl set.
                            downloadInfo.imgUrl = videoBaseInfoResponse.baseInfo.logo;
                            if (TextUtils.isEmpty(downloadInfo.title)) {
                                downloadInfo.title = videoBaseInfoResponse.baseInfo.title;
                            }
                            // Stored under videoid, which can differ from the key used for
                            // deduplication, so getImageUrl returns the URL only when asked with
                            // the video id.
                            urlCache.put(downloadInfo.videoid, downloadInfo.imgUrl);

                            if (imageCallback != null) {
                                imageCallback.onCallBack(true, downloadInfo);
                            }
                        }
                    }

                    @Override
                    public void onGetDataFail(String failReason) {
                        // A failed request leaves the key marked with "" and reports nothing to
                        // the callback.
                        String message = "onGetDataFail failReason: " + failReason;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every mark and URL, so the same keys can be loaded again.
     */
    public void clear() {
        urlCache.clear();
    }

    /**
     * Returns without sending when the entry or its video id is missing, so the task ends silently
     * and the key stays marked.
     */
    private void requestVideoInfo(DownloadInfo downloadInfo,
                                  MtopRequestManager.MtopResultListener<VideoBaseInfoResponse> mtopResultListener) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.videoid)) {
            return;
        }

        MTOPVideoBaseInfoRequest videoInfoRequest = new MTOPVideoBaseInfoRequest();
        videoInfoRequest.setVid(downloadInfo.videoid);
        MtopRequestManager.sendRequest(videoInfoRequest,
                videoInfoRequest.getParams(),
                mtopResultListener,
                VideoBaseInfoResponse.class);
    }
}
