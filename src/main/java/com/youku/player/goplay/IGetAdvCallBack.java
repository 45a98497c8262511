package com.youku.player.goplay;

import com.lorravio.base.model.ad.VideoAdvInfo;

/**
 * Handed the outcome of an ad request: the ads, or why the request failed.
 */
public interface IGetAdvCallBack {
    void onSuccess(VideoAdvInfo videoAdvInfo);

    void onFailed(VideoInfoError error);
}
