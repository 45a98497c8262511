package com.youku.service.download.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * The VIP download-rights consume call.
 */
public class VipDownloadLegalConsumeRequest extends MtopRequest {
    static final String PROFILE = "110001";

    public VipDownloadLegalConsumeRequest() {
        setApiName("mtop.youku.vip.download.legal.consume");
        setVersion("1.0");
        setNeedEcode(true);
    }

    /** The "request" parameter: which rights profile, and how many downloads to use. */
    public String getDefautParams(int amount) {
        JSONObject request = new JSONObject();
        request.put("profile", PROFILE);
        request.put("amount", amount);
        return request.toJSONString();
    }
}
