// Stand-in for the Passport sign-in SDK: its web pages' client; links that the SDK takes over do not load in the page.
package com.youku.usercenter.passport.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youku.usercenter.passport.PassportManager;

public class DefaultWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return PassportManager.getInstance().shouldOverrideUrlLoading(view, url);
    }
}
