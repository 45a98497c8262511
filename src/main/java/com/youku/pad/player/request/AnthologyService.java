/*
 * Declares the anthology call for RequestManager2: remote API name at version 4.0, raw String
 * reply.
 */
package com.youku.pad.player.request;

import com.youku.retrofit.http.API;
import com.youku.retrofit.http.QueryMap;
import com.youku.retrofit.http.VERSION;

import io.reactivex.Observable;

import java.util.HashMap;

public interface AnthologyService {

    @API("mtop.youku.haixing.play.detail.single")
    @VERSION("4.0")
    Observable<String> api(@QueryMap HashMap<String, String> params);
}
