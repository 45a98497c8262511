// Stand-in for the file downloader SDK: the app-wide request queue.
package com.taobao.downloader.api;

import android.content.Context;

public class DLFactory {
    private static final DLFactory sInstance = new DLFactory();
    private RequestQueue mQueue;

    public static DLFactory getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mQueue == null) {
            mQueue = new RequestQueue(context);
            mQueue.start();
        }
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mQueue == null) {
            init(null);
        }
        return mQueue;
    }
}
