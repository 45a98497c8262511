/*
 * Extends the base network HttpIntent so that every request carries an "is_cache_data" extra. All
 * constructors chain into the four-argument one, which defaults the method to "GET", queueing to
 * asynchronous and caching to on, and then stores the flag. setCache overwrites the same extra and
 * returns this for chaining.
 */
package com.renvomex.searchsdk.network;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpIntent extends com.youku.network.HttpIntent {
    public static final int DEFAULT_READ_TIMEOUT = 5000;
    public static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    public HttpIntent(String url) {
        this(url, "GET", true, true);
    }

    public HttpIntent(String url, String method) {
        this(url, method, true, true);
    }

    public HttpIntent(String url, boolean isAsyncQueue) {
        this(url, "GET", isAsyncQueue, true);
    }

    public HttpIntent(String url, boolean isAsyncQueue, boolean isCacheData) {
        this(url, "GET", isAsyncQueue, isCacheData);
    }

    public HttpIntent(String url, String method, boolean isAsyncQueue) {
        this(url, method, isAsyncQueue, true);
    }

    public HttpIntent(String url, String method, boolean isAsyncQueue, boolean isCacheData) {
        super(url, method, isAsyncQueue);
        // This is the key that setCache rewrites.
        putExtra("is_cache_data", isCacheData);
    }

    @Override
    public HttpIntent setCache(boolean shouldCache) {
        // Uses the same key as the constructor, so the last call decides whether the response is
        // cached.
        putExtra("is_cache_data", shouldCache);
        return this;
    }

    public static final Parcelable.Creator<HttpIntent> CREATOR = new Parcelable.Creator<HttpIntent>() {
        @Override
        public HttpIntent createFromParcel(Parcel source) {
            return buildFromParcel(source);
        }

        @Override
        public HttpIntent[] newArray(int size) {
            return buildArray(size);
        }

        public HttpIntent buildFromParcel(Parcel source) {
            return null;
        }

        public HttpIntent[] buildArray(int size) {
            return null;
        }

    };
}
