/*
 * Handles an OAuth login page in a web view by watching for navigation to the configured redirect
 * URL. On a match, it reads access_token and expires_in from the URL fragment, returns them as an
 * OK result to the hosting activity and finishes it; other URLs get the default handling.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youku.usercenter.passport.PassportManager;

public class QQOAuthFragment extends WebViewFragment {
    @Override
    protected void initViews() {
        super.initViews();
        webView.setWebViewClient(new QQOAuthRedirectClient());
    }

    private class QQOAuthRedirectClient extends DefaultWebViewClient {
        private String redirectUrl;

        QQOAuthRedirectClient() {
            // The redirect URL is read from the config once, when the client is created in
            // initViews.
            redirectUrl = PassportManager.getInstance().getConfig().mQQLoginOAuthRedirectUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is a prefix match, so query strings or fragments after the redirect URL still
            // count.
            if (url.startsWith(redirectUrl)) {
                Intent data = new Intent();
                // For example, "R#access_token=abc&expires_in=3600" yields the extras access_token
                // "abc" and expires_in "3600". Keys with empty or missing values are skipped, and
                // a URL without '#' returns an intent with no extras.
                String[] parts = url.split("#");
                String result = parts.length > 1 ? parts[1] : "";
                String[] params = result.split("&");
                for (String p : params) {
                    String[] kv = p.split("=");
                    if ("access_token".equals(kv[0]) && kv.length > 1 && !TextUtils.isEmpty(kv[1])) {
                        data.putExtra("access_token", kv[1]);
                    }
                    if ("expires_in".equals(kv[0]) && kv.length > 1 && !TextUtils.isEmpty(kv[1])) {
                        data.putExtra("expires_in", kv[1]);
                    }
                }
                Activity activity = getActivity();
                if (null != activity) {
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
                // Returning true stops the web view from loading the redirect page, even when no
                // activity is left to receive the result.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
