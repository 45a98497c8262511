package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.youku.disklrucache.DiskLruCacheHelper;

public class CacheTask extends StartupTask {
    public CacheTask(Context mContext, boolean async) {
        super(mContext, "CACHE", async);
    }

    @Override
    public void perform() {
        // Opens the disk cache that the home pages read with a null context.
        DiskLruCacheHelper.getInstance(mContext, 1);
    }
}
