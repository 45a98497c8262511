// Stand-in for the Passport sign-in SDK: a web page of the sign-in flow ("url", "title").
package com.youku.usercenter.passport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewFragment extends BaseFragment {
    protected WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        rootView = webView;
        initViews();
        return rootView;
    }

    @Override
    protected void initViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DefaultWebViewClient());
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        if (args != null && args.getString("title") != null && getActivity() != null) {
            getActivity().setTitle(args.getString("title"));
        }
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}
