package com.youku.vic.container.adapters.protocol;

import android.support.annotation.NonNull;

import com.youku.vic.container.adapters.callback.VICHttpCallBack;
import com.youku.vic.container.adapters.model.HttpRequest;
import com.youku.vic.container.adapters.model.HttpResponse;

/**
 * 网络请求模块
 */

public interface VICHttpRequestProtocol {
    /**
     * 同步请求方式
     */
    HttpResponse syncRequest(@NonNull HttpRequest request);

    /**
     * 异步请求方式
     */
    void asyncRequest(@NonNull HttpRequest request, VICHttpCallBack callBack);
}
