/*
 * Forwards tab requests to the TabsRepository it is given, without changing the parameters or the
 * returned stream. Both methods pass the caller's parameter map through unchanged. A null
 * repository is not checked here, so either call would then throw NullPointerException.
 */
package com.youku.pad.home.domain.data;

import io.reactivex.Observable;

import java.util.HashMap;

import org.json.JSONObject;

public class TabsDataSource {
    private TabsRepository repository;

    public TabsDataSource(TabsRepository repository) {
        this.repository = repository;
    }

    public Observable<JSONObject> getTabsWithCache(HashMap<String, String> param) {
        return repository.getTabsWithCache(param);
    }

    public Observable<JSONObject> getTabs(HashMap<String, String> param) {
        return repository.getTabs(param);
    }
}
