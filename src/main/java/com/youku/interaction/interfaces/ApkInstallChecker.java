/*
 * Answers a page's question of whether an Android package is installed. checkAPK reads the "pkg"
 * field of the JSON params and asks PackageManager for that package. It returns a JSON string of
 * the form {"isInstalled":true} or {"isInstalled":false}.
 */
package com.youku.interaction.interfaces;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

/**
 * Install Checker
 */
public class ApkInstallChecker extends JSBridgeBase {
    private Context mContext;

    public ApkInstallChecker(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    @Override
    public String checkAPK(String params) {
        String url = parseJson(params).optString("pkg");
        JSONObject result = new JSONObject();
        boolean installed = false;
        // An absent or empty "pkg" skips the lookup, so the answer is false.
        if (!TextUtils.isEmpty(url)) {
            // An unknown package makes getPackageInfo throw NameNotFoundException, which is
            // swallowed so the result stays false.
            try {
                PackageInfo packageInfo = mContext.getPackageManager()
                        .getPackageInfo(url, 0);
                installed = packageInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
                // ignored
            }
        }
        result.put("isInstalled", installed);
        return result.toJSONString();
    }
}
