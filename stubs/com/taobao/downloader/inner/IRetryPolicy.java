// Stand-in for the file downloader SDK: how often and how long a request is tried.
package com.taobao.downloader.inner;

public interface IRetryPolicy {
    int getRetryCount();

    int getConnectTimeout();

    int getReadTimeout();
}
