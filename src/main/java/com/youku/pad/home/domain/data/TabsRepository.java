/*
 * Contract for loading tab data as streams of JSON objects, offered in a plain form and a
 * cache-backed form that take the same query parameter map.
 */
package com.youku.pad.home.domain.data;

import io.reactivex.Observable;

import java.util.HashMap;

import org.json.JSONObject;

public interface TabsRepository {
    Observable<JSONObject> getTabs(HashMap<String, String> param);

    Observable<JSONObject> getTabsWithCache(HashMap<String, String> param);
}
