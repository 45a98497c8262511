/*
 * Parses pay-service JSON responses into DoPayData and ZpdTradeInfo entities. The JSON text is
 * given once to the constructor, and each parse method re-parses it and overwrites the shared
 * jsonObject field, so the methods can be called in any order.
 */
package com.youku.paysdk.net;

import com.draralor.utils.Logger2;
import com.youku.paysdk.entity.DoPayData;
import com.youku.paysdk.entity.ZpdTradeInfo;

import org.json.JSONObject;

/**
 * JSON数据解析类
 *
 */
public class PayJsonParser {

    public static final String TAG = PayJsonParser.class.getSimpleName();

    private JSONObject jsonObject;

    private String jsonString;

    public PayJsonParser(String json){
        jsonString = json;
    }

    /**
     * Returns null when the text is not a JSON object or when results is absent or not an object;
     * absent fields inside results become empty strings through optString.
     */
    public DoPayData parseDoPayData2() {
        DoPayData data = null;

        try {
            jsonObject = new JSONObject(jsonString);

            if (jsonObject != null && jsonObject.has("results")) {
                JSONObject results = jsonObject.getJSONObject("results");
                DoPayData doPayData = new DoPayData();
                data = doPayData;
                doPayData.setChannelParams(results.optString("channel_params"));
                doPayData.setTrade_id(results.optString("trade_id"));
                doPayData.setOrderType(results.optString("order_type", ""));
            }
        } catch (Exception e) {
            Logger2.e(TAG, "ParseJson#parseDoPayData()", e);
        }
        return data;
    }

    /**
     * Never returns null. On malformed JSON the entity keeps its own defaults; otherwise an absent
     * error reads as 0 and msg as empty, and status is set only when result is a JSON object.
     */
    public ZpdTradeInfo parseZpdTradeInfo2() {
        ZpdTradeInfo zpdTradeInfo = new ZpdTradeInfo();

        try {
            jsonObject = new JSONObject(jsonString);

            if(jsonObject != null){
                zpdTradeInfo.error = jsonObject.optInt("error", 0);
                zpdTradeInfo.msg = jsonObject.optString("msg");

                if (jsonObject.has("result")){
                    JSONObject result = jsonObject.optJSONObject("result");
                    if(result != null){
                       zpdTradeInfo.status = result.optInt("status", 0);
                    }
                }
            }

        } catch (Exception e) {
            Logger2.e(TAG, "ParseJson#parseZpdTradeInfo()", e);
        }

        return zpdTradeInfo;
    }

}
