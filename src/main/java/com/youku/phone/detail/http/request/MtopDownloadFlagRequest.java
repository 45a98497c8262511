/*
 * Binds the base request to the download-flag load API, version 1.0, inheriting everything else.
 */
package com.youku.phone.detail.http.request;

/**
 * 请求下载标记
 */
public class MtopDownloadFlagRequest extends MtopBaseLoadRequest {
    public MtopDownloadFlagRequest() {
        API_NAME = "mtop.youku.leibao.downloadflag.load";
        VERSION_2 = "1.0";
    }
}
