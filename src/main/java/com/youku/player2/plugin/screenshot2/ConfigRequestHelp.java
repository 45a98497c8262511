/*
 * Holds the share page address and share point count as static values that start from built-in
 * defaults. When an mtop config reply arrives, it overwrites either value only if the reply's data
 * object carries that key with a non-empty value. The class only handles replies; the request is
 * sent elsewhere with this object as its listener. Anything thrown while parsing is logged and the
 * current values stay as they were.
 */
package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.utils.Logger2;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

final class ConfigRequestHelp implements MtopCallback.MtopFinishListener {
    /**
     * Static and mutable, so every reader in the process sees the last value that parseResult
     * wrote.
     */
    public static String shareUrl = "https://cut-share.example/wow/tvact/act/cut";
    public static int sharePoint = 5;
    public ConfigRequestHelp(Context context) {
    }

    @Override
    public void onFinished(MtopFinishEvent finishEvent, Object object) {
        MtopResponse response = finishEvent.getMtopResponse();
        if (response != null && response.isApiSuccess()) {
            String s = "onFinished: " + response.getDataJsonObject();
            if (response.getDataJsonObject() != null) {
                try {
                    JSONObject dataObject = response.getDataJsonObject();
                    parseResult(dataObject);
                } catch (Exception e) {
                    Logger2.e("ConfigRequestHelp", e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Each key is checked on its own, so a reply may update one value and leave the other. optInt
     * gives 0 for a value that is not numeric.
     */
    private void parseResult(JSONObject jsonObject) {
        String s = "parseResult: jsonObject = " + jsonObject.toString();
        if (!jsonValueIsNull("point", jsonObject)) {
            sharePoint = jsonObject.optInt("point");
        }
        if (!jsonValueIsNull("shareUrl", jsonObject)) {
            shareUrl = jsonObject.optString("shareUrl");
        }
    }

    /**
     * Returns true when the object or key is missing or empty, or when the value's string form is
     * empty.
     */
    private static boolean jsonValueIsNull(String key, JSONObject jsonObject) {
        boolean res = true;
        if (jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key) || TextUtils.isEmpty(jsonObject.optString(key))) {
        } else {
            res = false;
        }
        return res;
    }
}
