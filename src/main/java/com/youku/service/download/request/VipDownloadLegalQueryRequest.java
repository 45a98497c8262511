package com.youku.service.download.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * The VIP download-rights query call.
 */
public class VipDownloadLegalQueryRequest extends MtopRequest {
    static final String PROFILE = "110001";

    public VipDownloadLegalQueryRequest() {
        setApiName("mtop.youku.vip.download.legal.query");
        setVersion("1.0");
        setNeedEcode(true);
    }

    /** The request parameter: which rights profile. */
    public String getDefautParams() {
        JSONObject request = new JSONObject();
        request.put("profile", PROFILE);
        return request.toJSONString();
    }
}
