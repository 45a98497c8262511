package com.youku.vip.lib.http.listener;

import com.youku.vip.lib.http.model.VipGlobalResponseModel;

/**
 * Answer of an mtop request: the outcome and the parsed data.
 */
public interface VipInternalHttpListener<T> {
    void onSuccess(VipGlobalResponseModel globalModel, T data);

    void onFailed(VipGlobalResponseModel globalModel, T data);
}
