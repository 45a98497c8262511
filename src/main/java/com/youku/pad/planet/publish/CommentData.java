/*
 * Holds the url from a response's data object. A null or empty object gives null, and a missing or
 * null url leaves url null.
 */
package com.youku.pad.planet.publish;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentData {
    public String url;

    public CommentData() {
    }

    public static CommentData parse(JSONObject object) throws JSONException {
        CommentData commendata = null;
        if (object != null && object != JSONObject.NULL && object.length() > 0) {
            commendata = new CommentData();
            if (!object.isNull("url")) {
                commendata.url = object.optString("url");
            }
        }

        return commendata;
    }
}
