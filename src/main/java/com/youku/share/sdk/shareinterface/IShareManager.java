package com.youku.share.sdk.shareinterface;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Shares a ShareInfo from an activity.
 */
public interface IShareManager {

    /**
     * Offers the share to the apps that take it; callback and openPlatformId may be null (any
     * platform). Returns whether the share was started.
     */
    boolean share(Activity activity, ShareInfo shareInfo, Object callback,
                  ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId);

    /** Shares what a page's JS bridge asked for (JSON: title, description, url, image). */
    boolean shareFromJsBridge(Activity activity, WebView webView, JSONObject shareJson);
}
