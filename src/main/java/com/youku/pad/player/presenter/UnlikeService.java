/*
 * Declares the unlike call, the counterpart of LikeService, at version 1.0; the query map becomes
 * its parameters and the reply a raw String.
 */
package com.youku.pad.player.presenter;

import com.youku.retrofit.http.API;
import com.youku.retrofit.http.QueryMap;
import com.youku.retrofit.http.VERSION;

import io.reactivex.Observable;

import java.util.HashMap;

public interface UnlikeService {

    /**
     * 取消点赞
     */
    @API("mtop.tudou.subscribe.service.subscribe.favourite.remove")
    @VERSION("1.0")
    Observable<String> api(@QueryMap HashMap<String, String> params);
}
