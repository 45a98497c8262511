package com.youku.phone.detail.cms.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of a component, keyed by their position ("1", "2", ...), with the order of the list
 * and whether the items may be cached.
 */
public class ItemPageResult<T> {
    public LinkedHashMap<String, T> item;
    public String order;
    public boolean downloadStatus;

    /** The items by position; numeric keys in number order. */
    public List<T> getItemValues() {
        List<T> values = new ArrayList<T>();
        if (item == null) {
            return values;
        }
        List<Map.Entry<String, T>> entries = new ArrayList<Map.Entry<String, T>>(item.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, T>>() {
            @Override
            public int compare(Map.Entry<String, T> a, Map.Entry<String, T> b) {
                return Long.compare(position(a.getKey()), position(b.getKey()));
            }
        });
        for (Map.Entry<String, T> entry : entries) {
            values.add(entry.getValue());
        }
        return values;
    }

    static long position(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    public boolean isDownloadStatus() {
        return downloadStatus;
    }
}
