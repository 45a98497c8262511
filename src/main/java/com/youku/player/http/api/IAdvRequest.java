package com.youku.player.http.api;

import android.content.Context;

import com.youku.player.ad.AdRequest;

/**
 * The ad-info request of the older player.
 */
public interface IAdvRequest extends IBaseYoukuRequest {
    void request(Context context, AdRequest request, IHttpCallback callback);
}
