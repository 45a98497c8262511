package com.youku.upsplayer.network;

import com.youku.upsplayer.module.HttpResult;
import com.youku.upsplayer.request.StreamInfo;

/**
 * Fetches the play-info answer at a stream's url: the body, headers and how the request went.
 */
public interface INetworkTask {
    HttpResult getData(StreamInfo streamInfo);
}
