/*
 * Wraps one JSONObject created empty at construction; getPayload returns that same instance, so
 * callers fill it in place.
 */
package com.jalsavan.analytics.data;

import org.json.JSONObject;

public class JsonPayload {

    private static final String TAG = JsonPayload.class.getSimpleName();

    private JSONObject payload;

    public JsonPayload() {
        payload = new JSONObject();
    }

    public JSONObject getPayload() {
        return payload;
    }
}
