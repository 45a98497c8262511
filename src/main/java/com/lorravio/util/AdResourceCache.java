/*
 * Keeps a per-key directory of downloaded ad resources plus two JSON text files, and prunes old
 * directories. downloadResources walks the ad list and checks each resource through
 * getResourcePath. When a resource is absent it starts an asynchronous GET whose callback writes
 * an image file or unpacks a zip archive into the directory the constructor picked;
 * getResourcePath later resolves that same location. Both sides name resources by the MD5 of their
 * URL, so the write and lookup paths must stay in step. Failed downloads are reported to analytics
 * and requested again by the callback itself.
 */
package com.lorravio.util;

import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.base.storage.CacheDirs;
import com.draralor.utils.Util;
import com.lorravio.base.storage.ZipUtils;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;
import com.youku.network.YoukuCall;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.FileUtils2;
import com.youku.lorravio.base.ut.AdUtAnalytics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

public class AdResourceCache {
    private static final String TAG = AdResourceCache.class.getSimpleName();

    /**
     * Root directory for this key, chosen once by the constructor; every read, write and delete of
     * this instance stays under it, and each download callback is given this path.
     */
    private String cachePath;

    public AdResourceCache(String key, boolean temp) {
        cachePath = CacheDirs.getCacheDir(key, temp);
    }

    /**
     * Only resources typed "zip" or "img" are fetched; other types are skipped. The existence
     * check runs when the request is issued, not when it completes, so two calls made before a
     * download finishes start two requests for the same URL.
     */
    public void downloadResources(VideoAdvInfo vai) {
        if (vai == null || vai.VAL == null) return;

        for (AdvInfo adv : vai.VAL) {
            if (!isResourceExists(adv.RS, adv.RST)) {
                if (adv.RST.equals("zip")) {
                    requestFile(adv.RS, new ZipDownloadCallback(adv.RS, adv.IE, cachePath));
                } else if (adv.RST.equals("img")) {
                    requestFile(adv.RS, new ImageDownloadCallback(adv.RS, adv.IE, cachePath));
                }
            }
        }
    }

    public void delete() {
        FileUtils2.delete(cachePath);
    }

    /**
     * For "img" the path is the file named by the URL's MD5 directly under cachePath; for "zip" it
     * is the index.html found inside the unpacked directory of that name, or an empty string when
     * none is found; any other type gives an empty string.
     */
    public String getResourcePath(String url, String type) {
        String filepath = "";
        if (type.equals("zip")) {
            File cacheFile = new File(FileUtils2.joinPath(cachePath, Util.md5(url)));
            filepath = findIndexPage(cacheFile);
        } else if (type.equals("img")) {
            filepath = FileUtils2.joinPath(cachePath, Util.md5(url));
        }
        return filepath;
    }

    public String readJson() {
        return FileUtils2.readTextFile(FileUtils2.joinPath(cachePath, "json.json"), false);
    }

    public void writeJson(String json) {
        FileUtils2.writeString(FileUtils2.joinPath(cachePath, "json.json"), json);
    }

    public String readDotJson() {
        return FileUtils2.readTextFile(FileUtils2.joinPath(cachePath, "dot.json"), false);
    }

    public void writeDotJson(String json) {
        FileUtils2.writeString(FileUtils2.joinPath(cachePath, "dot.json"), json);
    }

    /**
     * Runs over every subdirectory of the base directory, so across all keys, not just one
     * instance. A directory is deleted when FileUtils2.isFileExpired, with a seven-day limit,
     * holds for its dot.json, or for the directory itself when it has no dot.json.
     */
    public static void clear(boolean temp) {
        File[] list = FileUtils2.listSubDirectories(CacheDirs.getCacheDir("", temp));

        if (list != null) {
            for (File file : list) {
                AdLog.debug(TAG, "check to clear " + file.getAbsolutePath());
                boolean outdate;
                String dotPath = FileUtils2.joinPath(file.getAbsolutePath(), "dot.json");
                if (FileUtils2.exists(dotPath)) {
                    outdate = FileUtils2.isFileExpired(dotPath, 7L, TimeUnit.DAYS);
                } else {
                    outdate = FileUtils2.isFileExpired(file.getAbsolutePath(), 7L, TimeUnit.DAYS);
                }
                if (outdate) {
                    YoukuUtil.deleteFile(file);
                }
            }
        }
    }

    private static void requestFile(String url, Callback callback) {
        // Each request has 5000 ms connect and read timeouts and two retries set on the call, on
        // top of the retries the callbacks perform; the result arrives on the given callback.
        new YoukuCall.Builder().setUrl(url).setMethod("GET").setConnectTimeout(5000).setReadTimeout(5000).setRetryTimes(2).build().asyncCall(callback);
    }

    private boolean isResourceExists(String url, String type) {
        return FileUtils2.exists(getResourcePath(url, type));
    }

    // Looks for index.html, descending into the last subdirectory that is not __MACOSX.
    private String findIndexPage(File where) {
        if (where != null) {
            File[] files = where.listFiles();
            if (files != null) {
                // Only one subdirectory per level is searched: the last qualifying one in
                // listFiles order, which is unspecified. An index.html at the current level is
                // returned as soon as it is met, even if directories came before it.
                File next = null;
                for (File child : files) {
                    if ("index.html".equalsIgnoreCase(child.getName()))
                        return child.getAbsolutePath();
                    else if (child.isDirectory() && !"__macosx".equalsIgnoreCase(child.getName())) {
                        next = child;
                    }
                }
                // next stays null when no qualifying subdirectory exists, and the recursive call
                // then returns an empty string straight away.
                String ret = findIndexPage(next);
                if (!TextUtils.isEmpty(ret))
                    return ret;
            }
        }
        return "";
    }

    /**
     * Shared handling for one download: checks the response, makes sure the target directory
     * exists, then hands the body to the subclass. On failure it reports and re-requests with this
     * same instance, so mRetryTimes carries across attempts.
     */
    private abstract static class AbstractDownloadCallback implements Callback {
        protected String mUrl;
        protected String mId;
        protected String cachePath;
        protected int mRetryTimes;

        AbstractDownloadCallback(String url, String id, String cachePath) {
            mUrl = url;
            mId = id;
            this.cachePath = cachePath;
            mRetryTimes = 0;
        }

        @Override
        public void onFinish(NetworkResponse response) {
            // Only a successful call with HTTP 200 reaches handleResponse; anything else counts as
            // failure code "7000".
            if (response.isCallSuccess() && response.getResponseCode() == 200) {
                FileUtils2.ensureDir(cachePath);
                handleResponse(response);
            } else {
                onFailed("7000");
            }
        }

        protected abstract void handleResponse(NetworkResponse response);

        protected void onFailed(String code) {
            AdUtAnalytics.getInstance().sendUtSimple("adv_custom_fail", code, mId);
            // Post-increment sets the limit: failures seen with mRetryTimes 0 and 1 each trigger a
            // new request, and the third failure (count 2) does not, so at most three attempts are
            // made per resource, every failure still being reported.
            if (mRetryTimes++ < 2) {
                requestFile(mUrl, this);
            }
        }
    }

    private static class ImageDownloadCallback extends AbstractDownloadCallback {
        ImageDownloadCallback(String url, String id, String cachePath) {
            super(url, id, cachePath);
        }

        @Override
        protected void handleResponse(NetworkResponse response) {
            boolean success = FileUtils2.writeBytes(FileUtils2.joinPath(cachePath, Util.md5(mUrl)), response.getBytedata(), false);
            if (!success) {
                // A failed write removes the partial file so the existence check in
                // downloadResources will not treat it as present on a later call.
                FileUtils2.delete(FileUtils2.joinPath(cachePath, Util.md5(mUrl)));
                onFailed("7001");
            }
        }
    }

    private static class ZipDownloadCallback extends AbstractDownloadCallback {
        ZipDownloadCallback(String url, String id, String cachePath) {
            super(url, id, cachePath);
            // Must follow super, which sets mUrl. The archive goes into a subdirectory named by
            // the URL's MD5, where getResourcePath searches, and onFinish creates that
            // subdirectory through ensureDir.
            this.cachePath = FileUtils2.joinPath(cachePath, Util.md5(mUrl));
        }

        @Override
        protected void handleResponse(NetworkResponse response) {
            ByteArrayInputStream input = new ByteArrayInputStream(response.getBytedata());
            boolean success = ZipUtils.unzip(input, cachePath);
            if (!success) {
                // The partly unpacked directory is removed so a later lookup cannot find a stray
                // index.html in it.
                FileUtils2.delete(cachePath);
                onFailed("7001");
            }
            // Reached on both the success and failure paths, so the stream is closed either way.
            FileUtils2.close(input);
        }
    }
}
