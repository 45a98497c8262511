/*
 * WindVane JS plugin that answers a page's "getEquityById" call by asking VipUserService whether
 * the user holds the benefit with the given ID. The result is sent back through the WindVane
 * callback as a JSON object. execute returns true only when it accepts a request; the answer
 * itself arrives later through the listener.
 */
package com.youku.vip.info;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;

class VipUserJSBridge extends WVApiPlugin {
    private static final String TAG = "VipUserJSBridge";
    private VipUserService mVipUserService;

    private static final String KEY_ID = "EquityID";

    public static final String ACTION_GET_USER_POWER_BY_ID_ASYNC = "getEquityById";

    public VipUserJSBridge() {
        mVipUserService = VipUserService.getInstance();
    }

    /**
     * Lets a caller supply its own VipUserService in place of the shared one the public
     * constructor fetches.
     */
    VipUserJSBridge(VipUserService vipUserService) {
        mVipUserService = vipUserService;
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        boolean result = false;
        Logger.d(TAG, "JSBridge action = [" + action + "], params = [" + params + "], callback = [" + wvCallBackContext + "]");
        // Returning false here means the request was not handled and no callback will follow.
        if (mVipUserService == null) {
            Logger.d(TAG, "JSBridge VipUserService is null");
            return false;
        }

        switch (action) {
            case ACTION_GET_USER_POWER_BY_ID_ASYNC:
                JSONObject paramsObj;
                try {
                    // Malformed JSON throws and is turned into null, so it is rejected by the same
                    // check below as a null result.
                    paramsObj = JSONObject.parseObject(params);
                } catch (RuntimeException e) {
                    paramsObj = null;
                }
                if (paramsObj == null) {
                    Logger.d(TAG, "JSBridge params is not a JSON object");
                    return false;
                }
                // getIntValue yields 0 when "EquityID" is absent, so {} queries ID 0 and
                // {"EquityID":15} queries ID 15.
                int id = paramsObj.getIntValue(KEY_ID);
                mVipUserService.getUserPowerByIdAsync(id, 2, new IUserPowerPassListener() {
                    @Override
                    public void isPass(boolean isPass) {
                        JSONObject obj = new JSONObject();
                        obj.put("Equity_Result", isPass ? 1 : 0);
                        // Replies with a JSON object such as {"Equity_Result":1} for a pass or
                        // {"Equity_Result":0} otherwise.
                        wvCallBackContext.success(obj.toString());
                    }
                });
                // Marks the request as accepted before the answer has arrived.
                result = true;
                break;
                // Any other action name falls through with result still false.
                default:
                    break;
        }
        return result;
    }
}
