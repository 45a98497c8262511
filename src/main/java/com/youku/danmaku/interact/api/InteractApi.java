/*
 * Builds signed requests for the two interaction gateway APIs, listing and recording. Each method
 * puts its fields and a fixed bid into a JSON object, then wraps and encodes it with SignUtils. It
 * signs the encoded string, adds the extra parameters and passes everything to DanmakuMtopRequest.
 * A listener turns the response into a callback result. Errors while building the request go to
 * the callback, if one is given, with code -50004.
 */
package com.youku.danmaku.interact.api;

import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.danmaku.service.DanmakuMtopRequest;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.util.SignUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractApi {

    /**
     * Fetches the list for one video; the parse listener maps the response body onto
     * QAInteractList before the callback sees it.
     */
    public static void fetchInteractList(String vid, DanmakuRequest.IDanmakuCallback<QAInteractList> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vid", vid);
            jsonObject.put("bid", "100-REFOTVVfQU5E");

            // The signature is computed over this exact encoded string, and both are sent
            // together, so the data must stay unchanged after this line.
            String data = SignUtils.encode(SignUtils.wrapParams(jsonObject).toString());
            Map<String, String> sign = SignUtils.buildSignedParams(data, SignUtils.getSign(data));
            Map<String, String> ttid = SignUtils.buildExtraParams();
            DanmakuMtopRequest.sendRequest(MtopApiUrls.getInteractiveListApi(), sign, ttid, Boolean.FALSE,
                    DanmakuRequest.createParseListener(callback, QAInteractList.class));
        } catch (JSONException e) {
            // Only JSONException is caught here, and a null callback means the failure is dropped
            // silently.
            if (callback != null) {
                callback.onFailure(-50004, e.getMessage());
            }
        }
    }

    /**
     * 上报统计
     *
     * @param targetId   对应id {@link QAInteractList.PosObject#posId}
     * @param targetType 目标类型
     * @param type       事件类型
     * @param vid        视频vid
     */
    public static void reportRecord(String targetId, String targetType, String type, String vid,
                                    DanmakuRequest.IDanmakuCallback<String> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("targetId", targetId);
            jsonObject.put("targetType", targetType);
            jsonObject.put("type", type);
            jsonObject.put("vid", vid);
            jsonObject.put("bid", "100-REFOTVVfQU5E");

            String data = SignUtils.encode(SignUtils.wrapParams(jsonObject).toString());
            Map<String, String> sign = SignUtils.buildSignedParams(data, SignUtils.getSign(data));
            Map<String, String> ttid = SignUtils.buildExtraParams();
            DanmakuMtopRequest.sendRequest(MtopApiUrls.getInteractiveRecordApi(), sign, ttid, Boolean.FALSE,
                    DanmakuRequest.createStringListener(callback));
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(-50004, e.getMessage());
            }
        }

    }
}
