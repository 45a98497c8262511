package com.youku.phone.freeflow.callback;

/**
 * 视频分片地址转换为免流地址的结果，index为分片序号。
 */
public interface FreeFlowVideoUrlCallBack {
    void onSuccess(String videoName, String url, int index, String freeFlowUrl);

    void onFail(String videoName, String url, int index, String errorMsg);
}
