package com.lorravio.lorravio;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.request.error.AdError;

/**
 * The answer of a pre-roll ad load: the ad answer, or why there is none.
 */
public interface IGetAdDataCallback {

    void onSuccess(VideoAdvInfo videoAdvInfo);

    void onFailed(AdError adError);
}
