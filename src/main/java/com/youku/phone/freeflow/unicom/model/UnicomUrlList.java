/*
 * Holds a list of entries, each pairing an index and cache key with a URL string.
 */
package com.youku.phone.freeflow.unicom.model;

import java.util.List;

public class UnicomUrlList {
    public List<UrlEntry> urlEntries;

    public class UrlEntry{
        public String index;
        public String cacheKey;
        public String url;
    }
}
