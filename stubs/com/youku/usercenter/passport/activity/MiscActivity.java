// Stand-in for the Passport sign-in SDK: the screen of its single pages; "type" webview shows "url" in a web page.
package com.youku.usercenter.passport.activity;

import android.os.Bundle;

import com.youku.usercenter.passport.fragment.WebViewFragment;
import com.youku.usercenter.passport.util.PassportNavigator;

public class MiscActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && "webview".equals(getIntent().getStringExtra("type"))) {
            Bundle args = new Bundle();
            args.putString("url", getIntent().getStringExtra("url"));
            PassportNavigator.showFragment(this, WebViewFragment.class, args);
        }
    }
}
