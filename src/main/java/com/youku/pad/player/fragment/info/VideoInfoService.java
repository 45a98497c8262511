/*
 * Retrofit-style service that declares one call to the episodes API named in its annotation,
 * version 1.0. The call takes a query map and returns the raw response string as an Observable.
 */
package com.youku.pad.player.fragment.info;

import com.youku.retrofit.http.API;
import com.youku.retrofit.http.QueryMap;
import com.youku.retrofit.http.VERSION;

import io.reactivex.Observable;

import java.util.HashMap;

public interface VideoInfoService {

    @API("mtop.youku.haixing.play.episodes.get")
    @VERSION("1.0")
    Observable<String> api(@QueryMap HashMap<String, String> api);

}
