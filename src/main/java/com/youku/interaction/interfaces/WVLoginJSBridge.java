/*
 * WindVane plugin form of the login bridge: the page calls showLoginView and gets its answer
 * through the WindVane callback rather than a JavaScript function. initialize creates and
 * registers a LoginReceiver for login and logout broadcasts, and onDestroy unregisters it, so the
 * plugin listens for its whole lifetime. A logged-in user is reported at once. Otherwise the
 * call's callback context is parked in the receiver and completed when the LOGIN broadcast
 * arrives.
 */
package com.youku.interaction.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.CookieManager;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WVLoginJSBridge extends WVApiPlugin {
    private LoginReceiver loginReceiver;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean ret = false;
        // Only showLoginView is handled; any other action returns false.
        if ("showLoginView".equals(action)) {
            //执行showLoginView方法
            handleShowLoginView(params, callbackContext);
            ret = true;
        }
        return ret;
    }

    private void handleShowLoginView(String params, WVCallBackContext callbackContext) {
        // Pages whose URL WindVane's server config does not trust get error() before params are
        // read.
        if (mWebView != null && !WVServerConfig.isTrustedUrl(mWebView.getUrl())) {
            callbackContext.error();
            return;
        }
        JSONObject jo;
        try {
            jo = new JSONObject(params);
        } catch (JSONException e) {
            callbackContext.error();
            return;
        }
        // from is an empty string when absent and is passed on to the login screen.
        String from = jo.optString("from");
        try {
            if (PassportManager.getInstance().isLogin() &&
                    PassportManager.getInstance().getUserInfo() != null) {
                WVResult wv = new WVResult();
                UserInfo info = PassportManager.getInstance().getUserInfo();
                // error is sent as the string "1", together with login true, the user's ids,
                // avatar and names. The receiver builds the same payload after a later login.
                wv.addData("error","1");
                wv.addData("login", true);
                wv.addData("uid", info.mYoukuUid);
                wv.addData("yid", info.mYid);
                wv.addData("ytid", info.mUid);
                wv.addData("avatar", info.mAvatarUrl);
                wv.addData("username", info.mUserName);
                wv.addData("nickname", info.mNickName);
                callbackContext.success(wv);
            } else {
                // Only the latest request's callback is kept; it replaces any earlier pending one.
                if (loginReceiver != null)
                    loginReceiver.setCallbackContext(callbackContext);
                PassportManager.getInstance().startLoginActivity(mWebView.getContext(), from);
            }
        } catch (Throwable ex) {
            // Any failure from the passport calls, including opening the login screen, ends in
            // error().
            callbackContext.error();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.getContext().unregisterReceiver(loginReceiver);
    }

    @Override
    public void initialize(Context context, IWVWebView webView, Object initData) {
        super.initialize(context, webView, initData);
        // The receiver must exist before handleShowLoginView runs, because pending callbacks are
        // stored in it. It is registered on the web view's context and released in onDestroy.
        loginReceiver = new LoginReceiver(webView);
        webView.getContext().registerReceiver(loginReceiver, createLoginFilter());
    }

    IntentFilter createLoginFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.youku.action.LOGIN");
        intentFilter.addAction("com.youku.action.LOGOUT");
        return intentFilter;
    }

    static class LoginReceiver extends BroadcastReceiver {
        private IWVWebView webView;
        private WVCallBackContext callbackContext;

        LoginReceiver(IWVWebView mWebView) {
            this.webView = mWebView;
        }

        void setCallbackContext(WVCallBackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.youku.action.LOGIN".equals(action)) {
                try {
                    // Without a pending callback a login broadcast is ignored. With one, success
                    // is sent only if the passport now reports a logged-in user with user info.
                    if (callbackContext != null) {
                        if (PassportManager.getInstance().isLogin() &&
                                PassportManager.getInstance().getUserInfo() != null) {
                            WVResult wv = new WVResult();
                            UserInfo info = PassportManager.getInstance().getUserInfo();
                            wv.addData("error","1");
                            wv.addData("login", true);
                            wv.addData("uid", info.mYoukuUid);
                            wv.addData("yid", info.mYid);
                            wv.addData("ytid", info.mUid);
                            wv.addData("avatar", info.mAvatarUrl);
                            wv.addData("username", info.mUserName);
                            wv.addData("nickname", info.mNickName);
                            callbackContext.success(wv);
                        }
                    }
                } catch (Throwable ignored) {
                }
            } else if ("com.youku.action.LOGOUT".equals(action)) {
                // On logout with no cookies left, the current URL is loaded again to refresh the
                // page.
                if (!CookieManager.getInstance().hasCookies() && webView != null)
                    webView.loadUrl(webView.getUrl());
            }
        }
    }
}
