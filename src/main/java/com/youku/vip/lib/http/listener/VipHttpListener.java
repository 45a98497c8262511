package com.youku.vip.lib.http.listener;

import com.youku.vip.lib.http.model.VipDataResponseModel;
import com.youku.vip.lib.http.model.VipGlobalResponseModel;

/**
 * Answer of a CMS request.
 */
public interface VipHttpListener<T> {
    void onSuccess(VipGlobalResponseModel globalModel, VipDataResponseModel<T> dataModel);

    void onFailed(VipGlobalResponseModel globalModel, VipDataResponseModel<T> dataModel);
}
