package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON parsing that gives null, never an exception, for text that is empty or not valid.
 */
public class JsonUtil {

    public static <T> T safeParseObject(String text, Class<T> cls) {
        if (!StrUtil.isValidStr(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text, cls);
        } catch (RuntimeException e) {
            LogEx.e("JsonUtil", "parse " + cls.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    public static JSONObject safeParseJsonObj(String text) {
        return safeParseObject(text, JSONObject.class);
    }
}
