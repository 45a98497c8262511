package com.youku.phone.detail.http.request;

public class MtopSCGRequest extends MtopBaseLoadRequest {
    /**
     * Sets the endpoint and version; parameters come from the base class.
     */
    public MtopSCGRequest() {
        API_NAME = "mtop.youku.haibao.scg.load";
        VERSION_2 = "1.0";
    }
}
