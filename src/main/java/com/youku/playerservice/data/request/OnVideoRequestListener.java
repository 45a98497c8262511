/*
 * Callback that VideoRequest.requestVideo hands on to UpsVideoRequest, or calls onSuccess on
 * directly in mode 2.
 */
package com.youku.playerservice.data.request;

import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;

public interface OnVideoRequestListener {
    void onSuccess(SdkVideoInfo info);

    void onFailed(PlayResult error);

    void onStat(com.youku.upsplayer.stat.PlayResult stat);
}
