package com.youku.vip.lib.http.service;

import mtopsdk.mtop.common.ApiID;

/**
 * Handle of a sent VIP request.
 */
public class VipRequestID {
    private ApiID apiID;

    public ApiID getApiID() {
        return apiID;
    }

    public void setApiID(ApiID apiID) {
        this.apiID = apiID;
    }
}
