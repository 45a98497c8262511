/*
 * Parses the comment-add response JSON into code, message and an optional CommentData. Null or
 * empty text gives null, as does an empty object; malformed text throws JSONException.
 */
package com.youku.pad.planet.publish;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentResponse {
    public int code;
    public String desc;
    public CommentData data;

    public AddCommentResponse() {
    }

    public static AddCommentResponse parse(String jsonText) throws JSONException {
        return jsonText != null && !jsonText.isEmpty() ? fromJson(new JSONObject(jsonText)) : null;
    }

    private static AddCommentResponse fromJson(JSONObject object) throws JSONException {
        AddCommentResponse commentInfo = null;
        if (object != null && object != JSONObject.NULL && object.length() > 0) {
            commentInfo = new AddCommentResponse();
            commentInfo.code = object.optInt("code");
            if (!object.isNull("message")) {
                commentInfo.desc = object.optString("message");
            }

            if (!object.isNull("data")) {
                // data is read as a string and parsed again, so it may arrive as a nested object
                // or as a string holding JSON. Any other value type throws JSONException.
                commentInfo.data = CommentData.parse(new JSONObject(object.getString("data")));
            }
        }

        return commentInfo;
    }
}
