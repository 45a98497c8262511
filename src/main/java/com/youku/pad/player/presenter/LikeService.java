/*
 * Declares the like call: the annotations name the remote API at version 1.0, and the reply
 * arrives as a raw String.
 */
package com.youku.pad.player.presenter;

import com.youku.retrofit.http.API;
import com.youku.retrofit.http.QueryMap;
import com.youku.retrofit.http.VERSION;

import io.reactivex.Observable;

import java.util.HashMap;

public interface LikeService {

    @API("mtop.tudou.subscribe.service.subscribe.favourite.create")
    @VERSION("1.0")
    Observable<String> api(@QueryMap HashMap<String, String> params);
}
