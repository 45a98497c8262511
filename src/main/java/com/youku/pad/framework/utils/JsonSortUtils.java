/*
 * Returns the object values of a JSON object ordered by the numeric value of their keys, not by
 * string order.
 */
package com.youku.pad.framework.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class JsonSortUtils {
    public static List<JSONObject> sortedValues(JSONObject json) {
        Iterator<?> keyIterator = json.keys();
        SortedMap<Integer, JSONObject> sortedMap = new TreeMap<Integer, JSONObject>();
        while (keyIterator.hasNext()) {
            String sortKey = keyIterator.next().toString();
            try {
                // For keys "10", "2" and "x", the result orders 2 before 10; "x" fails to parse,
                // is logged and is skipped.
                int key = Integer.parseInt(sortKey);
                JSONObject value = json.optJSONObject(sortKey);
                // Keys that parse to the same number, such as "1" and "01", keep only the one
                // iterated last, and non-object values are stored as null.
                sortedMap.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<JSONObject>(sortedMap.values());
    }
}
