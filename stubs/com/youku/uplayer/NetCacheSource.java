// Stand-in for the native player SDK (uplayer): its network cache of stream segments; the stand-in player fetches nothing, so there is nothing to cache.
package com.youku.uplayer;

public class NetCacheSource {

    private static NetCacheSource sInstance;

    public static synchronized NetCacheSource getInstance() {
        if (sInstance == null) {
            sInstance = new NetCacheSource();
        }
        return sInstance;
    }
}
