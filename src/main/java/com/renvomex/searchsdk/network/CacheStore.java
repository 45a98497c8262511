package com.renvomex.searchsdk.network;

import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.FileUtils2;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StorageUtils;

import java.io.File;

/**
 * The HTTP cache of the search requests: the body in a file of the cache folder ("soku_http"),
 * its ETag in the preferences under the same key.
 */
public class CacheStore {

    public static String buildKey(String url, boolean isSetCookie) {
        return "soku_cache_" + SearchSdkUtil.md5(url + (isSetCookie ? "#cookie" : ""));
    }

    private static File file(String key) {
        return new File(new File(StorageUtils.getCacheDir(AppContext.context), "soku_http"), key);
    }

    public static String getCache(String key) {
        File f = file(key);
        return f.exists() ? FileUtils2.readFile(f) : null;
    }

    public static void saveCache(String key, String etag, String data) {
        if (etag == null || data == null) {
            return;
        }
        File f = file(key);
        FileUtils2.makeDirs(f.getPath());
        if (FileUtils2.writeFile(f, data)) {
            AppContext.savePreference(key, etag);
        }
    }
}
