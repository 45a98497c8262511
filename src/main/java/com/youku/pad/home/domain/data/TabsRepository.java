package com.youku.pad.home.domain.data;

import io.reactivex.e;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implementations return tab data as JSON; TabsDataSource forwards both calls here unchanged.
 */
public interface TabsRepository {
    e<JSONObject> getTabs(HashMap<String, String> param);

    e<JSONObject> getTabsWithCache(HashMap<String, String> param);
}
