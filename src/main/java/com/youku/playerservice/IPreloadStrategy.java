package com.youku.playerservice;

import com.youku.playerservice.data.SdkVideoInfo;

/**
 * Gives the video info of the next video when it was fetched ahead, or null.
 */
public interface IPreloadStrategy {
    SdkVideoInfo getPreLoadVideoInfo();
}
