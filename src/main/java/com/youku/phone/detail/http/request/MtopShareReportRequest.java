package com.youku.phone.detail.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.Logger2;
import com.youku.mtop.MtopClient;
import com.youku.phone.detail.DetailUtil;
import com.youku.service.network.AppUtils;

import java.util.HashMap;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * Sends the report-action API with a body laid out differently from the base class. The merged
 * parameters become a JSON object under model, and getMtopHeader fills header. That object is then
 * serialized to a string and stored under requestStr, so the body is a JSON object whose single
 * field holds nested JSON as text.
 */
public class MtopShareReportRequest extends MtopBaseLoadRequest {
    public MtopShareReportRequest() {
        API_NAME = "mtop.youku.taskpage.taskpageservice.reportaction";
        VERSION_2 = "1.0";
    }

    /**
     * 发送mtop请求
     */
    @Override
    public ApiID doMtopRequest(HashMap<String, Object> ParamsMap, MtopCallback.MtopFinishListener listener) {
        // Set first because buildRequestParams reads this field.
        this.ParamsMap = ParamsMap;

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(API_NAME);
        mtopRequest.setVersion(VERSION_2);
        mtopRequest.setNeedEcode(NEED_ECODE);

        HashMap<String, Object> paramtmp = buildRequestParams();
        String param = DetailUtil.convertMapToDataStr(paramtmp);
        JSONObject dataJsonObject = new JSONObject();
        try {
            JSONObject requestStrJsonObject = new JSONObject();
            // Reparses the flat data string so that model is a nested object rather than a string.
            requestStrJsonObject.put("model", JSON.parseObject(param));

            JSONObject headerJsonObject = null;
            try {
                headerJsonObject = getMtopHeader();
                requestStrJsonObject.put("header", headerJsonObject);
            } catch (JSONException e) {
                headerJsonObject =  new JSONObject();
                headerJsonObject.put("openId", 0);
                requestStrJsonObject.put("header", headerJsonObject);
                Logger2.e("MtopShareReportRequest", e);
            }

            // Stored as a string, so the nested JSON ends up encoded twice in the final body.
            dataJsonObject.put("requestStr", requestStrJsonObject.toString());
        } catch (JSONException e) {
            Logger2.e("MtopShareReportRequest", e);
        }

        String data = dataJsonObject.toJSONString();
        mtopRequest.setData(data);

        return MtopClient.getMtopInstance().build(mtopRequest, AppUtils.getTtid())
                .addListener(listener).asyncRequest();
    }
}
