/*
 * Picks one of three live subscription APIs, all at version 2.0, from the constructor argument: 1
 * checks status, 2 subscribes and 3 unsubscribes.
 */
package com.youku.phone.detail.http.request;

/**
 * 预约状态、预约、取消预约请求
 */
public class MtopLiveSubscribeRequest extends MtopBaseLoadRequest {
    public MtopLiveSubscribeRequest(int what) {
        // Any other value sets neither API_NAME nor VERSION_2.
        switch (what) {
            case 1:
                API_NAME = "mtop.youku.live.infoapi.checksubscribe";
                VERSION_2 = "2.0";
                break;
            case 2:
                API_NAME = "mtop.youku.live.infoapi.subscribe";
                VERSION_2 = "2.0";
                break;
            case 3:
                API_NAME = "mtop.youku.live.infoapi.unsubscribe";
                VERSION_2 = "2.0";
                break;
        }
    }
}
