package com.youku.pad.home.domain.data;

import io.reactivex.e;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Pure pass-through; a null repository fails on the first call, not at construction.
 */
public class TabsDataSource {
    private TabsRepository repository;

    public TabsDataSource(TabsRepository repository) {
        this.repository = repository;
    }

    public e<JSONObject> getTabsWithCache(HashMap<String, String> param) {
        return repository.getTabsWithCache(param);
    }

    public e<JSONObject> getTabs(HashMap<String, String> param) {
        return repository.getTabs(param);
    }
}
