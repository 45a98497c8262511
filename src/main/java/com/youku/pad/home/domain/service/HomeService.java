/*
 * Declares remote calls, each bound to a server API name by @API, that take their query parameters
 * as a string map and emit the raw response as a String. The implementation comes from the
 * retrofit-style library named in the imports, which reads these annotations.
 */
package com.youku.pad.home.domain.service;

import com.youku.retrofit.http.API;
import com.youku.retrofit.http.ERROR;
import com.youku.retrofit.http.QueryMap;

import io.reactivex.Observable;

import java.util.HashMap;

public interface HomeService {
    @API("mtop.youku.haibao.landing.page.home.load")
    Observable<String> landingPageApi(@QueryMap HashMap<String, String> params);

    @API("mtop.youku.haibao.home.load")
    Observable<String> getTabs(@QueryMap HashMap<String, String> params);

    @ERROR(false)
    @API("mtop.youku.haibao.home.load")
    Observable<String> getTabsWithoutError(@QueryMap HashMap<String, String> params);


    @API("mtop.youku.haibao.scg.detail")
    Observable<String> scgDetailApi(@QueryMap HashMap<String, String> params);

    @API("mtop.youku.haibao.items.load")
    Observable<String> itemLoadApi(@QueryMap HashMap<String, String> params);

}
