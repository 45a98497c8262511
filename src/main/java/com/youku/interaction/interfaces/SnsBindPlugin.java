/*
 * Exposes two bridge actions backed by PassportManager, both passing the "taobao" argument.
 * "queryBindingStatus" asks for the user's social binding information, and "bindAccount" starts a
 * binding flow from the hosting Activity. Each passport callback becomes a WVResult whose "status"
 * is "success" or "error"; failures also carry the passport result code and message under "code"
 * and "error". The answer reaches the page asynchronously through the WVCallBackContext, not
 * through execute's return value.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.youku.passport.result.AbsResult;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSBindInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsBindPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Starts as false so any action other than the two named ones is reported as not handled.
        boolean result = false;
        if ("queryBindingStatus".equals(action)) {
            queryBindingStatus(callback);
            result = true;
        } else if ("bindAccount".equals(action)) {
            bindAccount(params, callback);
            result = true;
        }
        
        return result;
    }

    /**
     * Takes no page parameters; the query covers whichever account PassportManager currently
     * holds.
     */
    void queryBindingStatus(final WVCallBackContext callback) {
        PassportManager.getInstance().getSNSBindInfo(new ICallback() {
        
            @Override
            public void onSuccess(AbsResult result) {
                // The cast requires getSNSBindInfo to report an SNSBindInfo; any other AbsResult
                // type would throw ClassCastException here.
                handleSuccess((SNSBindInfo) result);
            }
        
            @Override
            public void onFailure(AbsResult result) {
                handleFailure((SNSBindInfo) result);
            }
            
            // Every success is reported with "bound" set to true. The "info" object is added only
            // when a result is present, and its fields are copied from mBindInfo.
            public void handleSuccess(SNSBindInfo result) {
                WVResult wvResult = new WVResult();
                try {
                    wvResult.addData("status", "success");
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("bound", true);
                    if(result != null) {
                        JSONObject jsonInfo = new JSONObject();
                        jsonInfo.put("create_time", result.mBindInfo.mCreateTime);
                        jsonInfo.put("portrait", result.mBindInfo.mPortrait);
                        jsonInfo.put("share_set", result.mBindInfo.mShareSet);
                        jsonInfo.put("tl_site", result.mBindInfo.mTlsite);
                        jsonInfo.put("ytid", result.mBindInfo.mYtid);
                        jsonInfo.put("tuid", result.mBindInfo.mTuid);
                        jsonInfo.put("nickname", result.mBindInfo.mNickName);
                        
                        jsonData.put("info", jsonInfo);
                    }
                    wvResult.addData("data", jsonData);
                    callback.success(wvResult);
                } catch (JSONException e) {
                    wvResult.addData("status", "error");
                    wvResult.addData("error", e.toString());
                    callback.error(wvResult);
                }
            }
            
            // Reads code and message directly from the result, so it expects a non-null
            // SNSBindInfo on failure.
            public void handleFailure(SNSBindInfo result) {
                WVResult wvResult = new WVResult();
                wvResult.addData("status", "error");
                wvResult.addData("code", result.getResultCode());
                wvResult.addData("error", result.getResultMsg());
                callback.error(wvResult);
            }
        
        }, "taobao");
    }

    /**
     * Binding needs an Activity, so the webview's context is checked first. The raw params string
     * is handed to bindSNS unchanged.
     */
    void bindAccount(String params, final WVCallBackContext callback) {
        Context context = callback.getWebview().getContext();
        if (context instanceof Activity) {
            PassportManager.getInstance().bindSNS((Activity) context,
                    new ICallback() {
            
                        @Override
                        public void onSuccess(AbsResult result) {
                            handleSuccess((Result) result);
                        }
            
                        @Override
                        public void onFailure(AbsResult result) {
                            handleFailure((Result) result);
                        }
                        
                        // A successful bind reports only the status, with no account details.
                        public void handleSuccess(Result result) {
                            WVResult wvResult = new WVResult();
                            wvResult.addData("status", "success");
                            callback.success(wvResult);
                        }
                        
                        public void handleFailure(Result result) {
                            WVResult wvResult = new WVResult();
                            wvResult.addData("status", "error");
                            wvResult.addData("code", result.getResultCode());
                            wvResult.addData("error", result.getResultMsg());
                            callback.error(wvResult);
                        }
            
                    }, "taobao", params);
        } else {
            // A non-Activity context ends the call at once with a bare error status and no code.
            WVResult wvResult = new WVResult();
            wvResult.addData("status", "error");
            callback.error(wvResult);
        }
    }
}
