package com.youku.planet.input.utils;

import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Map;

public class ChatDataCache {

    /**
     * Hashtable rejects null values, so putting a null map throws.
     */
    private Map<String, Map<String,Object>> cache = new Hashtable<String,  Map<String,Object>>();

    public ChatDataCache put(String key,  Map<String,Object> chatEditData) {
        // A null or empty key maps to "cache_id". contains and get apply the same default.
        if(TextUtils.isEmpty(key)){
            key = "cache_id";
        }
        cache.put(key,chatEditData);
        return this;
    }

    public boolean contains(String key){
        return get(key) != null;
    }

    public  Map<String,Object> get(String key) {
        if(TextUtils.isEmpty(key)){
            key = "cache_id";
        }
        return cache.get(key);
    }
}
