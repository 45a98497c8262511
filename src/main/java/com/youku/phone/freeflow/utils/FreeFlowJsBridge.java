package com.youku.phone.freeflow.utils;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.YKFreeFlowResult;

import org.json.JSONObject;

/**
 * 页面里的YKFreeFlowJSBridge：getFreeFlowResult返回默认场景的订购关系，update刷新订购关系。
 */
public class FreeFlowJsBridge extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getFreeFlowResult".equals(action)) {
            try {
                YKFreeFlowResult result = FreeFlowManager.getInstance().getDefaultResult();
                JSONObject json = new JSONObject();
                json.put("isFreeFlow", result != null && result.isFreeFlow());
                if (result != null) {
                    json.put("carrier", result.carrier);
                    json.put("productId", result.productId);
                    json.put("productName", result.getProductName());
                    json.put("freeflowId", result.freeflowId);
                }
                callback.success(json.toString());
            } catch (Exception e) {
                callback.error();
            }
            return true;
        } else if ("update".equals(action)) {
            FreeFlowManager.getInstance().update();
            callback.success();
            return true;
        }
        return false;
    }
}
