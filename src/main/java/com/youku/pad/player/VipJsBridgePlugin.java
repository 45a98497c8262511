/*
 * A WindVane JS bridge plugin that a web page calls by action name. execute picks a branch from
 * the action string and logs the raw params for each known action. The location action answers
 * with the current LBS location as JSON and then asks for a location update. The refresh-rights
 * action sends a local login broadcast, the disallow action logs its params, and the other known
 * actions only log. Replies reach the page through sendResult, which turns success into a WVResult
 * with optional JSON data and failure into callback.error.
 */
package com.youku.pad.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.youku.lbs.LBSLocation;
import com.youku.lbs.LBSLocationListener;
import com.youku.lbs.LbsLocationManager;

import org.json.JSONObject;

public class VipJsBridgePlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result=true;
        Logger.i("VipJSBridge", "===action===" + action);
        if (VIP_CALENDAR_EVENT.equals(action)) {
            Logger.i("VipJSBridge", "===params===" + params);
        } else if (YOUKU_LBS.equals(action)) {
            Logger.i("VipJSBridge", "===params===" + params);
            handleLbsRequest(params, callback);
        } else if (VIP_GOPAY.equals(action)) {
            Logger.i("VipJSBridge", "===params===" + params);
        } else if ("VipCreateOrderGoPay".equals(action)) {
            Logger.i("VipJSBridge", "===params===" + params);
        } else if ("vipSkinEvent".equals(action)) {
            Logger.i("VipJSBridge", "===params===" + params);
        } else if ("webDisAllowEvent".equals(action)) {
            Logger.i("VipJSBridge", "===params===" + params);
            logDisallowEvent(params, callback);
        } else if ("refreshRight".equals(action)) {
            Logger.i("VipJSBridge", "===params===" + params);
            sendLoginBroadcast(params, callback);
        } else {
            result=false;
        }
        return result;
    }

    /**
     * Needs the plugin's WebView context to be an Activity, because the location manager calls
     * take one. Otherwise the callback gets an error right away.
     */
    private void handleLbsRequest(String params, WVCallBackContext callback) {
        try {
            if (mWebView == null || mWebView.getContext() == null || !(mWebView.getContext() instanceof Activity)) {
                sendResult(callback, false, null);
                return;
            }
            final Activity act = (Activity) mWebView.getContext();
            LBSLocation location = LbsLocationManager.getInstance().getLocation(act);

            // The page is answered with the location known now, before the update is requested.
            // The update's result is only logged and never sent back to the page.
            sendResult(callback, true, JSON.toJSONString(location));
            LbsLocationManager.getInstance().requestLocationUpdate(new LBSLocationListener() {
                @Override
                public void onLocationUpdate(LBSLocation lbsLocation) {
                    Logger.i("VipJSBridge", lbsLocation.toString());
                }

                @Override
                public void onLocationFailed(int code) {

                }
            }, true, act);
        } catch (JSONException e) {
            // This is fastjson's JSONException, thrown while serializing the location. The page
            // then receives an error.
            sendResult(callback, false, null);
        }

    }

    /**
     * A null callback makes this do nothing. On success, strData becomes the result data only if
     * it parses as a JSON object. Empty or unparsable data still reports success, just with no
     * data.
     */
    private void sendResult(WVCallBackContext callback, boolean success, String strData) {
        if (callback != null) {
            if (success) {
                WVResult result = new WVResult();
                if (!TextUtils.isEmpty(strData)) {
                    try {
                        JSONObject data = new JSONObject(strData);
                        result.setData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.success(result);
            } else {
                callback.error();
            }
        }
    }

    /**
     * Only logs the params at debug level. The callback is never called, so the page gets no
     * reply.
     */
    private void logDisallowEvent(String params, WVCallBackContext callback) {
        Logger.d("webDisallowEvent", params);
    }

    /**
     * Sends com.youku.action.LOGIN with vip_type 1 through LocalBroadcastManager, so only
     * receivers inside this app's process see it. The params are logged but not otherwise used,
     * the callback gets no reply, and nothing is sent unless mContext is an Activity. Any
     * exception is swallowed.
     */
    public void sendLoginBroadcast(String params, WVCallBackContext callback) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.youku.action.LOGIN");
            intent.putExtra("vip_type", 1);
            Logger.i("VipJSBridge", "===params===" + params);
            if (mContext instanceof Activity) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        } catch (Exception e) {

        }
    }


    /**
     * execute compares incoming action names against these constants and the inline literals.
     */
    static final String VIP_CALENDAR_EVENT = "vipCalendarEvent";//日历

    static final String YOUKU_LBS = "youkuLBS";//lbs

    static final String VIP_GOPAY = "VipGoPay";//购买vip
}
