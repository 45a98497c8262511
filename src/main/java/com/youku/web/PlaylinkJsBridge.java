package com.youku.web;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * Bridge plugin that the web page activity registers; it offers no actions, so a page's call is
 * answered as unknown (false) and the container reports that to the page.
 */
public class PlaylinkJsBridge extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
