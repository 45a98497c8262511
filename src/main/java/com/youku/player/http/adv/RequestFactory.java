/*
 * Static factory methods that hand out concrete request objects behind the request interfaces. The
 * HLS info request is chosen by a numeric video type code.
 */
package com.youku.player.http.adv;

import com.youku.player.http.YoukuHttpRequest;
import com.youku.player.http.api.IAdvRequest;
import com.youku.player.http.api.IBaseYoukuRequest;
import com.youku.player.http.api.IHlsInfoRequest;

/**
 * Handling creation of YoukuRequest objects.
 */
public class RequestFactory {

    public static IHlsInfoRequest createHlsInfoRequest(int videoType) {
        IHlsInfoRequest request;
        // 10002 selects the vertical HLS request. 10001 and every other value fall back to
        // HlsInfoRequest.
        switch (videoType) {
        case 10001:
            request = new HlsInfoRequest();
            break;
        case 10002:
            request = new HlsVerticleInfoRequest();
            break;
        default:
            request = new HlsInfoRequest();
            break;
        }
        return request;
    }

    public static IAdvRequest createAdvRequest() {
        return new AdvRequest();
    }
    
    public static IBaseYoukuRequest createBaseRequest() {
        return new YoukuHttpRequest();
    }
}
