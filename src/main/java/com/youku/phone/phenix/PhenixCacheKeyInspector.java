/*
 * Both memory and disk cache keys from Phenix go through PhenixUtil.getCacheKey, which receives
 * only the proposed key; the URL argument is not used.
 */
package com.youku.phone.phenix;

import com.taobao.phenix.cache.CacheKeyInspector;

public class PhenixCacheKeyInspector extends CacheKeyInspector {
    @Override
    public String inspectMemoryCacheKey(String url, String cacheKey) {
        String tag = PhenixUtil.TAG;
        return PhenixUtil.getInstance.getCacheKey(cacheKey);
    }

    @Override
    public String inspectDiskCacheKey(String url, String cacheKey) {
        String tag = PhenixUtil.TAG;
        return PhenixUtil.getInstance.getCacheKey(cacheKey);
    }
}
