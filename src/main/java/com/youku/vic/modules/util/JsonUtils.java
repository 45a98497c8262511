package com.youku.vic.modules.util;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Description: JSON parsing helper, returns an empty object on malformed input
 */

public class JsonUtils {

    public static JSONObject parseJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = JSONObject.parseObject(json);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

}
