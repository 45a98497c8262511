package com.youku.xadsdk.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.lorravio.pluginad.windvane.AdWVWebView;

/**
 * The ad's web page in a screen of its own: loads the "url" extra, back steps through the page
 * history before it closes the screen.
 */
public class AdWVWebViewActivity extends Activity {
    private AdWVWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new AdWVWebView(this);
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
