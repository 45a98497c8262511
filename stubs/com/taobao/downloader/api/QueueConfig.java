// Stand-in for the file downloader SDK: the settings of a request queue.
package com.taobao.downloader.api;

import com.taobao.downloader.inner.IRetryPolicy;

public class QueueConfig {
    public String cachePath;
    public boolean autoResumeLimitReq;
    public IRetryPolicy retryPolicy;

    public static class Build {
        private final QueueConfig mConfig = new QueueConfig();

        public Build setCachePath(String cachePath) {
            mConfig.cachePath = cachePath;
            return this;
        }

        public Build setAutoResumeLimitReq(boolean autoResume) {
            mConfig.autoResumeLimitReq = autoResume;
            return this;
        }

        public Build setRetryPolicy(IRetryPolicy retryPolicy) {
            mConfig.retryPolicy = retryPolicy;
            return this;
        }

        public QueueConfig build() {
            return mConfig;
        }
    }
}
