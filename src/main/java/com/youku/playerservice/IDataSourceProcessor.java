package com.youku.playerservice;

import com.youku.playerservice.data.SdkVideoInfo;

/**
 * Turns the video info of a play into the source that the player opens.
 */
public interface IDataSourceProcessor {
    String getUrl(SdkVideoInfo videoInfo);
}
