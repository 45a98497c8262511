/*
 * Receives calls from page JavaScript through the WindVane bridge and turns each recognised action
 * into an EventMessage posted on the shared EventBus, so other code can react without holding a
 * reference to the web view. execute picks one private handler by action name. openUrl and init
 * read a JSON params string through parseArg and post a two-element URL list.
 */
package com.youku.lorravio.pluginad.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.youku.lorravio.base.eventbus.EventBus;
import com.youku.lorravio.base.eventbus.EventMessage;
import com.youku.lorravio.base.util.AdLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsBridgePlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean ret = true;
        if ("skipAd".equals(action)) {
            skipAd();
        } else if ("clickOnBlankArea".equals(action)) {
            clickBlankArea();
        } else if ("openUrl".equals(action)) {
            openUrl(params);
        } else if ("startInteractive".equals(action)) {
            startInteractive();
        } else if ("stopInteractive".equals(action)) {
            stopInteractive();
        } else if ("init".equals(action)) {
            init(params);
        } else {
            ret = false;
        }
        return ret;
    }

    private void skipAd() {
        AdLog.debug("WVAdJSBridge", "skipAd");
        EventBus.getInstance().post(new EventMessage(1));
    }

    private void clickBlankArea() {
        AdLog.debug("WVAdJSBridge", "clickOnBlankArea");
        EventBus.getInstance().post(new EventMessage(3));
    }

    private void startInteractive() {
        AdLog.debug("WVAdJSBridge", "startInteractive");
        EventBus.getInstance().post(new EventMessage(4));
    }

    private void stopInteractive() {
        AdLog.debug("WVAdJSBridge", "stopInteractive");
    }

    /**
     * The posted list always has exactly two entries in fixed positions: deeplink at index 0 and
     * webview at index 1. A key missing from params leaves an empty string in its slot instead of
     * removing it, so receivers can read the list by position.
     */
    private void openUrl(String param) {
        AdLog.debug("WVAdJSBridge", "openUrl");
        String deeplinkUrl = parseArg(param, "deeplink");
        String webviewUrl = parseArg(param, "webview");
        List<String> urlList = new ArrayList<>();
        urlList.add(deeplinkUrl);
        urlList.add(webviewUrl);
        EventBus.getInstance().post(new EventMessage(8, urlList));
    }

    /**
     * Builds the same two-slot list as openUrl but posts it under a different message code.
     */
    private void init(String param) {
        AdLog.debug("WVAdJSBridge", "init");
        String deeplinkUrl = parseArg(param, "deeplink");
        String webviewUrl = parseArg(param, "webview");
        List<String> urlList = new ArrayList<>();
        urlList.add(deeplinkUrl);
        urlList.add(webviewUrl);

        EventBus.getInstance().post(new EventMessage(7, urlList));
    }

    /**
     * Returns "" for null or empty args, for text that is not a JSON object, and for a missing
     * key. In the last two cases the constructor or getString throws JSONException before result
     * is reassigned. For example, {"deeplink":"a"} with key "webview" gives "".
     */
    private String parseArg(String args, String key) {
        String result = "";
        if (TextUtils.isEmpty(args)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(args);
            result = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            AdLog.debug("WVAdJSBridge", "parseArg failed, " + args);
        }
        return result;
    }

}
