package com.youku.phone.detail.http.request;

/**
 * Binds the base request to the download-streams get API, version 1.0.
 */
public class MtopDownloadStreamsRequest extends MtopBaseLoadRequest {
    public MtopDownloadStreamsRequest() {
        API_NAME = "mtop.youku.haidai.downloadstreams.get";
        VERSION_2 = "1.0";
    }
}
