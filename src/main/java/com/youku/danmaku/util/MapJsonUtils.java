/*
 * Converts a map from string keys to integer-to-integer maps into fastjson text and back. Neither
 * direction throws: a null map, an empty string or any conversion exception gives null, and the
 * exception is logged and its stack trace printed.
 */
package com.youku.danmaku.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.concurrent.ConcurrentHashMap;

public class MapJsonUtils {

    /**
     * description map 转 json
     * @param map  待转map
     * @return 转换后的json值
     */
    public static String mapToJson( ConcurrentHashMap<String, ConcurrentHashMap<Integer,Integer>> map ){
        String mapJson = null;
        try {
            if ( null != map) {
                mapJson = JSON.toJSONString(map);
            }
        } catch (Exception e) {
            DanmakuLog.logError("MapJsonLogs", "map2Json exp ---> " + e.toString());
            e.printStackTrace();
        }
        return  mapJson;
    }

    /**
     * description json 转 map
     * @param jsonStr  待转的json
     * @return 转换后的map值
     */
    public static ConcurrentHashMap<String, ConcurrentHashMap<Integer,Integer>> jsonToMap( String jsonStr ){
        ConcurrentHashMap<String, ConcurrentHashMap<Integer,Integer>> map = null;

        if (TextUtils.isEmpty(jsonStr)) {
            return map;
        }

        try {
            // The anonymous TypeReference keeps the full nested generic type, so fastjson turns
            // the inner JSON keys, which are always strings in JSON, and their values into
            // Integer.
            map = JSON.parseObject(jsonStr, new TypeReference<ConcurrentHashMap<String, ConcurrentHashMap<Integer,Integer>>>(){});
        } catch (Exception e) {
            DanmakuLog.logError("MapJsonLogs", "json2Map exp ---> " + e.toString());
            e.printStackTrace();
        }
        return  map;
    }
}
