// Stand-in for the WindVane hybrid container: its offline package cache, which holds no packages here.
package android.taobao.windvane.cache;

public class WVCacheManager {
    private static final WVCacheManager INSTANCE = new WVCacheManager();

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    /** No offline package is installed, so no URL is served from the cache. */
    public boolean isCacheEnabled(String url) {
        return false;
    }
}
