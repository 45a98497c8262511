/*
 * Shows a URL from the launch intent in a full-screen WindVane web view. Its title bar has a back
 * button that walks page history and a share button that shares the current URL and page title.
 * Lifecycle callbacks, phone-state changes and clock alarms reach the page as calls to the
 * JavaScript hooks onActive, onSuspend, onEnterPage and onExitPage. A loading view covers the page
 * until the web view client reports it visible, finished or failed. A missing URL and load errors
 * are sent as xad_jump analytics events. The share button installs the share bundle through Atlas
 * on demand before sharing.
 */
package com.zalmefen.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleClassLoader;
import android.taobao.atlas.framework.BundleImpl;
import android.taobao.atlas.framework.BundleInstaller;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.youku.pad.R;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.ShareFactory;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;

/**
 * Full-screen web page for ads, with back and share buttons.
 */
public class DisplayWebView extends Activity {

    private static final String TAG = "DisplayWebView";
    private ViewGroup webview_title_bar;
    private WVWebView webView;
    /**
     * Loading indicator shown while a URL loads; any of the three MyWebViewClient callbacks hides
     * it.
     */
    private View yk_ad_loading;
    /**
     * Last non-empty page title reported by MyWebChromeClient, used as the share title; it stays
     * empty until the page reports one.
     */
    private String currentTitle = "";
    private String currentUrl;
    /**
     * The "ie" intent extra, sent with every analytics event; set to empty when absent.
     */
    private String currentIe;
    /**
     * Alarm start and end broadcast actions, mapped to onSuspend and onActive by
     * broadcastReceiver.
     */
    private static final String alarm_come = "com.android.deskclock.ALARM_ALERT";

    private static final String alarm_done = "com.android.deskclock.ALARM_DONE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lorravio_mywebview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdLog.error("lorravio", "DisplayWebView init");
        yk_ad_loading = findViewById(R.id.yk_ad_loading);
        webview_title_bar = (ViewGroup) findViewById(R.id.webview_title_bar);
        webView = (WVWebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript must be on for the javascript: URLs that call the page hooks.
        webSettings.setJavaScriptEnabled(true);
        // Zero is a fully transparent colour, so the layout behind shows through until the page
        // paints.
        webView.setBackgroundColor(0);
        currentUrl = getIntent().getStringExtra("url");
        currentIe = getIntent().getStringExtra("ie");
        if (currentIe == null) {
            currentIe = "";
        }
        // For a missing or empty url only a toast and analytics code 9995 are sent; nothing is
        // loaded.
        if (TextUtils.isEmpty(currentUrl)) {
            Toast.makeText(this, "地址为空", Toast.LENGTH_SHORT).show();
            AdUtAnalytics.getInstance().sendUtSimple(
                    "xad_jump",
                    "9995",
                    currentIe
            );
        } else {
            webView.loadUrl(currentUrl);
            webView.setVisibility(View.GONE);
            yk_ad_loading.setVisibility(View.VISIBLE);
        }
        webView.setVisibility(View.VISIBLE);
        webview_title_bar.setVisibility(View.VISIBLE);
        // Goes back in web history first and closes the activity only when there is no history,
        // the same as onBackPressed.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share errors are logged and swallowed, so a failed share leaves the page open.
                try {
                    onShareClicked();
                } catch (Exception e) {
                    e.printStackTrace();
                    AdLog.debug(TAG, "Click share exception: e = " + e);
                }
            }
        });

        // Registered here and unregistered in onDestroy; phone-state broadcasts only arrive when
        // the app holds READ_PHONE_STATE.
        IntentFilter f = new IntentFilter();
        f.addAction(alarm_come);
        f.addAction(alarm_done);
        f.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(broadcastReceiver, f);
    }

    /**
     * Shares at once when the share bundle is already available. Otherwise it installs the bundle
     * and its dependencies asynchronously and shares from the install callback, but only if the
     * bundle exists afterwards.
     */
    private void onShareClicked() {
        final String BUNDLE_SHARE = "com.youku.share.container";
        org.osgi.framework.Bundle bundle = Atlas.getInstance().getBundle(BUNDLE_SHARE);
        AdLog.debug(TAG, "onShareClicked: shareBundle = " + bundle);
        if (bundle == null) {
            Atlas.getInstance().installBundleTransitivelyAsync(
                new String[]{BUNDLE_SHARE},
                new BundleInstaller.InstallListener() {
                @Override
                public void onFinished()
                {
                    BundleImpl shareBundle = (BundleImpl) Atlas.getInstance().getBundle(BUNDLE_SHARE);
                    if (shareBundle == null) {
                        AdLog.warn(TAG, "onShareClicked: install share bundle failed.");
                        return;
                    }
                    share();
                }
            });
        } else {
            share();
        }
    }

    /**
     * Adds the share bundle as a runtime dependency of the ad container bundle's class loader
     * before ShareFactory is used, which lets that loader reach share-bundle classes. Shares web
     * content with the current URL and the last title; the result is only logged.
     */
    private void share() {
        BundleImpl bundle = (BundleImpl) Atlas.getInstance().getBundle("com.youku.ad.container");
        BundleClassLoader classLoader = (BundleClassLoader) bundle.getClassLoader();
        classLoader.addRuntimeDependency("com.youku.share.container");
        IShareManager shareManager = ShareFactory.createShareManager();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_YOUKUADSDK);
        shareInfo.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB);
        shareInfo.setUrl(currentUrl);
        shareInfo.setTitle(currentTitle);
        boolean ret = shareManager.share(this, shareInfo, null, null);
        AdLog.debug(TAG, "share: currentUrl = " + currentUrl + ", ret = " + ret);
    }

    // Suspends the page during calls and alarms, and resumes it afterwards.
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent callReceiverIntent) {
            AdLog.debug("lorravio", callReceiverIntent.getAction());
            try { 
                // A null action makes the string switch throw. The empty catch absorbs that and
                // any webView failure, including after onDestroy has set webView to null.
                switch (callReceiverIntent.getAction()) {
                    case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                        TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                        // Ringing and off-hook both suspend the page; idle resumes it.
                        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                            webView.loadUrl("javascript:onSuspend()");
                        } else if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                            webView.loadUrl("javascript:onSuspend()");
                        } else if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                            webView.loadUrl("javascript:onActive()");
                        }
                        break;
                    case alarm_come:
                        webView.loadUrl("javascript:onSuspend()");
                        break;
                    case alarm_done:
                        webView.loadUrl("javascript:onActive()");
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Restores the web view and its timers first, then tells the page through onActive.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            webView.loadUrl("javascript:onActive()");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every web view in the process, not only
            // this one; onResume undoes it.
            webView.pauseTimers();
            webView.loadUrl("javascript:onSuspend()");
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Notifies the page, blanks and stops it, then detaches it from the layout before
            // destroying it. Any failure is swallowed so the receiver is still unregistered.
            webView.loadUrl("javascript:onExitPage()");
            webView.loadUrl("about:blank");
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeView(webView); // 移除webview
            webView.destroy();
            // Clearing the field makes the null checks in the callbacks and lifecycle methods skip
            // the destroyed view.
            webView = null;
        } catch (Exception e) {
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // hence the catch.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Reveals the page and hides the loading view on load events, and reports load errors to
     * analytics.
     */
    public class MyWebViewClient extends WVWebViewClient {
        public MyWebViewClient(Context ctx) {
            super(ctx);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                // Starts every HTML video element on the page, then calls the page's onEnterPage
                // hook.
                webView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                webView.loadUrl("javascript:onEnterPage()");
            }
            if (yk_ad_loading != null) {
                yk_ad_loading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageCommitVisible(WebView wvWebView, String url) {
            // Hides the loading view as soon as the new page content can be drawn, which can
            // happen before onPageFinished.
            super.onPageCommitVisible(wvWebView, url);
            if (yk_ad_loading != null) {
                yk_ad_loading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Sends analytics code 9997 with the ie value and hides the loading view; the web view
            // itself is left unchanged.
            AdUtAnalytics.getInstance().sendUtSimple(
                    "xad_jump",
                    "9997",
                    currentIe
            );
            if (yk_ad_loading != null) {
                yk_ad_loading.setVisibility(View.GONE);
            }
        }
    }

    public class MyWebChromeClient extends WVWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, so the last real title stays available for sharing.
            if (!TextUtils.isEmpty(title)) {
                currentTitle = title;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
