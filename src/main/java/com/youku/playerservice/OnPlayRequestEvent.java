/*
 * Callbacks for when a play request starts and for when its video info arrives or fails with a
 * PlayResult.
 */
package com.youku.playerservice;

import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.data.SdkVideoInfo;

public interface OnPlayRequestEvent {


    void onNewRequest(PlayVideoInfo2 playVideoInfo);

    void onGetVideoInfoSuccess(SdkVideoInfo videoInfo);

    void onGetVideoInfoFailed(PlayResult playResult);
}
