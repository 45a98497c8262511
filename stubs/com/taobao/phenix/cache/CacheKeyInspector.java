// Stand-in for the Phenix image SDK: lets the app rewrite the memory and disk cache keys of a URL.
package com.taobao.phenix.cache;

public abstract class CacheKeyInspector {
    public abstract String inspectMemoryCacheKey(String url, String cacheKey);

    public abstract String inspectDiskCacheKey(String url, String cacheKey);
}
