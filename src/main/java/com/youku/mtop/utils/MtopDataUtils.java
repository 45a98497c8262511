package com.youku.mtop.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class MtopDataUtils {
    /** The request parameters as the JSON object text of an mtop request's data; null keys and values are left out. */
    public static String convertMapToDataStr(Map<String, Object> params) {
        Map<String, Object> data = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return JSON.toJSONString(data);
    }
}
