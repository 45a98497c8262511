/*
 * Callback that receives the response of an asynchronous HTTP request.
 */
package com.youku.vic.container.adapters.callback;

import com.youku.vic.container.adapters.model.HttpResponse;

public interface VICHttpCallBack {
    void callBack(HttpResponse callBack);
}
