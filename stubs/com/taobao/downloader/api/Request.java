// Stand-in for the file downloader SDK: one URL to fetch into a file, with its listener.
package com.taobao.downloader.api;

import com.taobao.downloader.inner.ILoaderListener;

public class Request {
    public String url;
    public String name;
    public String cachePath;
    public boolean useCache;
    public String md5;
    public boolean supportRange = true;
    public boolean autoCheckSize;
    public ILoaderListener listener;

    volatile boolean canceled;

    public static class Build {
        private final Request mRequest = new Request();

        public Build setUrl(String url) {
            mRequest.url = url;
            return this;
        }

        public Build setName(String name) {
            mRequest.name = name;
            return this;
        }

        public Build setCachePath(String cachePath) {
            mRequest.cachePath = cachePath;
            return this;
        }

        public Build setUseCache(boolean useCache) {
            mRequest.useCache = useCache;
            return this;
        }

        public Build setMd5(String md5) {
            mRequest.md5 = md5;
            return this;
        }

        public Build setSupportRange(boolean supportRange) {
            mRequest.supportRange = supportRange;
            return this;
        }

        public Build setAutoCheckSize(boolean autoCheckSize) {
            mRequest.autoCheckSize = autoCheckSize;
            return this;
        }

        public Build setListener(ILoaderListener listener) {
            mRequest.listener = listener;
            return this;
        }

        public Request build() {
            return mRequest;
        }
    }
}
