package com.youku.sdk.util;

import com.youku.mtop.MtopClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * Helpers of the mtop requests: the device utdid and the request data string.
 */
public class CommonUtils {

    public static String getUtdid() {
        return MtopClient.getMtopInstance() == null ? "" : MtopClient.getMtopInstance().getUtdid();
    }

    /** The map as a JSON object string, e.g. {"a":"1"}; null gives "{}". */
    public static String convertMapToDataStr(Map<String, ?> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
