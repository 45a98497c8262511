/*
 * Registers a WindVane JS bridge plugin under "YKBarrageJSBridge" whose only action, showSendBox,
 * opens the danmaku send dialog for a web page. The JSON params supply the placeholder and draft.
 * For a logged-in user, the dialog's ContentResult is returned to the page as JSON through the web
 * callback. A user who is not logged in is sent to login and the page gets an error with code
 * -50502. Any exception thrown along the way yields an error holding a default ApiResult.
 * register() must run before pages can call the plugin.
 */
package com.youku.danmaku.jsbridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import com.youku.danmaku.result.ApiResult;
import com.youku.danmaku.result.ContentResult;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.launch.ILaunch;

import org.json.JSONObject;

public class DanmuJSBridgePlugin extends WVApiPlugin {
    public static void register() {
        WVPluginManager.registerPlugin("YKBarrageJSBridge", DanmuJSBridgePlugin.class);
    }

    /**
     * Returns true only for showSendBox. Every other action returns false, which reports it to
     * WindVane as not handled.
     */
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result = true;
        if ("showSendBox".equals(action)) {
            showSendBox(params, callback);
        } else {
            result = false;
        }
        return result;
    }

    private void showSendBox(String params, final WVCallBackContext callback) {
        // Without a callback the result could not be delivered, so no dialog is shown and no login
        // is started.
        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // optString yields an empty string when a key is absent, so missing fields do not
                // throw.
                String mTips = jsonObject.optString("placeholder");
                String mDraft = jsonObject.optString("draft");
                Context mContext = this.mWebView.getContext();
                // For a WVUCWebView the view's context is unwrapped one level to its base context
                // before it is used for the dialog or the login screen.
                if (this.mWebView instanceof WVUCWebView) {
                    if (mContext instanceof ContextWrapper) {
                        mContext = ((ContextWrapper) mContext).getBaseContext();
                    }
                }
                if (ServiceLocator.getService(IYoukuDataSource.class).isLogined()) {
                    DanmuJSBridgeImpl.showDanmuDialog(mContext, mTips, mDraft, new DanmuJSBridgeImpl.IRequestCallback<ContentResult>() {
                        // Both the send and the dismiss outcome arrive through onSuccess, so each
                        // opening ends in one success call to the page. onFailure is left empty.
                        public void sendResult(ContentResult result) {
                            WVResult wvr = new WVResult();
                            wvr.setData(result.toJson());
                            callback.success(wvr);
                        }

                        public void onSuccess(ContentResult result) {
                            sendResult(result);
                        }

                        public void onFailure(ContentResult result) {
                        }
                    });
                    // Returning here keeps the not-logged-in error path below from also running.
                    return;
                }
                ServiceLocator.getService(ILaunch.class).goLogin(mContext);
                WVResult wvr = new WVResult();
                ApiResult result = new ApiResult();
                result.setResultCode(-50502);
                wvr.setData(result.toJson());
                callback.error(wvr);
            } catch (Throwable e) {
                WVResult wvr = new WVResult();
                wvr.setData(new ApiResult().toJson());
                callback.error(wvr);
                e.printStackTrace();
            }
        }
    }
}
