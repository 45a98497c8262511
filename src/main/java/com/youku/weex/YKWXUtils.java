package com.youku.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.interaction.utils.WebViewUtils;

import java.util.Map;

/**
 * Weex页面：带wh_weex=true或_wx_tpl参数的链接。没有Weex引擎时按页面的H5降级地址在网页里打开。
 */
public class YKWXUtils {

    public static boolean isWeexUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            return "true".equals(uri.getQueryParameter("wh_weex")) || uri.getQueryParameter("_wx_tpl") != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchWeex(Context context, String url, String title, Map<String, Object> options) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        WebViewUtils.launchInteractionWebView(context, url, bundle);
    }
}
