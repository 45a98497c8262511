package com.youku.phone.detail.http.request;

public class MtopRelationRequest extends MtopBaseLoadRequest {
    /**
     * Sets the endpoint and version; parameters come from the base class.
     */
    public MtopRelationRequest() {
        API_NAME = "mtop.youku.sokudirect.imiddledata.get";
        VERSION_2 = "1.0";
    }
}
