/*
 * Holds a result code and an optional message for an API response, and turns them into a JSON
 * object with resultCode and resultMsg. A new instance reports ERROR_UNKNOWN until setResultCode
 * is called. The message comes from mResultMsg when it is non-empty, otherwise from the built-in
 * text for the code, falling back to the unknown-error text.
 */
package com.youku.danmaku.result;

import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {

    private static final int RESULT_SUCCESS = 0;
    private static final int ERROR_UNKNOWN = -50500;
    private static final int ERROR_PARAMS = -50501;
    private static final int ERROR_LOGIN = -50502;

    private int mResultCode;
    private String mResultMsg;
    private SparseArray<String> resultMessages;

    public ApiResult() {
        resultMessages = new SparseArray<String>();
        resultMessages.put(RESULT_SUCCESS, "Success");
        resultMessages.put(ERROR_UNKNOWN, "未知错误");
        resultMessages.put(ERROR_PARAMS, "参数错误");
        resultMessages.put(ERROR_LOGIN, "用户未登陆");

        mResultCode = ERROR_UNKNOWN;

    }

    public void setResultCode(int code) {
        mResultCode = code;
    }

    public String getResultMsg() {
        // e.g. code 12345 has no built-in entry, so with no explicit message the ERROR_UNKNOWN
        // text is returned.
        return TextUtils.isEmpty(mResultMsg) ? (resultMessages.get(mResultCode) == null ? resultMessages.get(ERROR_UNKNOWN) : resultMessages.get(mResultCode)) : mResultMsg;
    }

    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("resultCode", mResultCode);
            result.put("resultMsg", getResultMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
