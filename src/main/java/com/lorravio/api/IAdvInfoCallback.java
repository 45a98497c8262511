package com.lorravio.api;

import com.lorravio.base.model.ad.VideoAdvInfo;

/**
 * Hands back an ad answer once its ads are ready to play.
 */
public interface IAdvInfoCallback {

    void onGotAdvInfo(VideoAdvInfo videoAdvInfo);
}
