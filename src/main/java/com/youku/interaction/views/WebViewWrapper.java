/*
 * Hosts a WindVane web view together with a progress bar, a loading background, a banner slot and
 * an error container, and sends every page load through the Alibc trade SDK. loadUrl starts the
 * SDK first if it is not ready, then loadUrlImpl passes the page to AlibcTrade.show with a
 * callback that may load a return or failure address once a payment succeeds or fails. The nested
 * WebViewClient reads those addresses from intercepted navigations into the wrapper's fields,
 * switches between the web view and the error view, and reports load timings and errors. The
 * nested WebChromeClient drives the progress bar and hands file choosers to an upload controller.
 * All of this state lives on the wrapper and is read and written by the nested clients directly.
 */
package com.youku.interaction.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.sdk.trade.container.AlibcContainer;
import com.alibaba.sdk.trade.container.AlibcContainerEventListener;
import com.alibaba.sdk.trade.container.AlibcContainerEventManager;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.interaction.interfaces.IWebViewActivity;
import com.youku.interaction.interfaces.YoukuJSBridge;
import com.youku.interaction.utils.FileChooserOptions;
import com.youku.interaction.utils.UploadController;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.pad.R;
import com.youku.pad.widget.LoadingHelper;
import com.youku.pedometer.web.StepJsBridge;
import com.youku.usercenter.passport.PassportManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The nested WebViewClient, WebChromeClient and the trade callback read and write this class's
 * private fields directly, so a change to any field's meaning must be made in all three places.
 */
public class WebViewWrapper extends FrameLayout {

    private static final String TAG = "WebViewWrapper";
    private static final String TAG_CONSOLE = "WebViewWrapperConsole";

    /**
     * Results of loadUrl and loadUrlImpl. loadUrlImpl returns SHOW_FAILURE itself when there is no
     * Activity context or no web view. Otherwise it returns whatever AlibcTrade.show returns.
     * loadUrl also returns SHOW_H5 when it defers the load until the SDK is initialised, so
     * SHOW_H5 does not mean a page is on screen yet.
     */
    public static final int SHOW_NATIVE = 0, SHOW_H5 = 1, SHOW_FAILURE = -1;

    /**
     * Kept as a field so enableDownloadApk can detach it and later attach the same instance again.
     */
    DownloadListener downloadListener;

    private ProgressBar mProgressBar;
    private WVWebView mWebView;
    private View loadingBg;
    private ViewGroup webBanner;

    private Bundle mExtraBundle;

    private FrameLayout mErrorContainer;
    private YoukuJSBridge.ReflectiveJSBridge mJSPoxy;
    private ShareInfo2 shareInfo;
    private String touchIconUrl;
    private String schemeExtra;
    /**
     * Set when activation is requested before the page has finished. onPageFinished then posts the
     * event once and clears this flag.
     */
    private boolean sendActivateEvent = false;
    /**
     * 页面是否完成,一般由{@link WebViewClient#onPageFinished(WebView, String)}标记
     *
     */
    public boolean pageFinished = false;

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    /**
     * 页面加载失败后的url
     */
    private String failingUrl;

    private final static String TPP_PAY_URL = "//d.m.taobao.com/goAlipay.htm?";//tpp支付的url
    private final static int ALIPAY_EMPTY_ORDER = 10009;//未支付，return_url
    private final static int ALIPAY_ERROR_CODE = 10010;//支付失败，如有失败地址，跳转url
    private final static String TPP_FAIL_CODE = "4000";//只要是与4000字符串匹配，就跳转unSuccessUrl
    private final static String TPP_BACK_CODE = "6001";//取消订单
    /**
     * The three fields below and return_url are filled by WebViewClient.shouldOverrideUrlLoading.
     * They are read by the trade callback in loadUrlImpl and reset by clearTPPUrlCache after every
     * callback.
     */
    private String TPP_backURL;//原支付的返回地址
    private String TPP_unSuccessUrl;//原支付的失败地址
    /**
     * Set to true only when an .alipay.com navigation carries alipay_from=tbz. Only
     * clearTPPUrlCache sets it back to false.
     */
    private boolean alipayFromTBZ;

    /**
     * Group 2 captures the single digit after bc_close=. For example, a return_url ending in
     * taobao.com/app/movie/pay?x=1&bc_close=1 gives group(2) = "1", which triggers bcSkipFinish
     * after a successful payment.
     */
    private String ruleSuccess = "(taobao|taopiaopiao)\\.com/app/movie.+\\?.*bc_close=(\\d)";
    /**
     * Unlike ruleSuccess, this needs no bc_close parameter. Any movie path on either host followed
     * by a query string matches.
     */
    private String ruleFail = "(taobao|taopiaopiao)\\.com/app/movie.+\\?.*";

    /**
     * Load timings in milliseconds. loadStartTimeStart is set in loadUrl and loadStartTimeEnd in
     * onPageStarted. loadStartTime is the gap between those two. finishTime is the gap from page
     * start to the first finish signal.
     */
    public long finishTime;
    public long loadStartTime;
    public long loadStartTimeEnd;
    public long loadStartTimeStart;
    /**
     * Cleared by whichever finish signal reports first, onPageFinished or progress 100, so each
     * wrapper reports only one page load unless a caller sets it back to true.
     */
    public boolean needWebMonitor = true;

    public WebViewWrapper(Context context) {
        super(context);
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflation is tried twice. If both attempts fail, init returns with mWebView and the other
     * views still null, which is why later methods check mWebView for null. Any exception during
     * view lookup is caught, so construction still completes.
     */
    private void init() {
        WebViewUtils.prepare(getContext());
        mJSPoxy = new YoukuJSBridge.ReflectiveJSBridge();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.webview_wrapper_layout, this, true);
        }catch (Exception ex){
            AdapterForTLog.loge("WebViewWrapper.init" , "inflate exception first", ex);
            ex.printStackTrace();
            try {
                rootView = inflater.inflate(R.layout.webview_wrapper_layout, this, true);
            }catch(Exception ex2){
                AdapterForTLog.loge("WebViewWrapper.init" , "inflate exception twice", ex2);
                ex2.printStackTrace();
            }
        }

        if (rootView == null) {
            AdapterForTLog.loge("WebViewWrapper.init" , "Create Error! RootView is null");
            return;
        }
        try {
            mWebView = (WVWebView)findViewById(R.id.wvwebView);
            mWebView.supportJavascriptInterface(true);
            if (mJSPoxy != null) {
                mJSPoxy.setWebView(mWebView);
            }
            loadingBg = findViewById(R.id.loading_bg);
            loadingBg.setVisibility(View.GONE);
            mProgressBar = (ProgressBar)findViewById(R.id.progress);
            // The error container is created in code and added full size (-1 is MATCH_PARENT) on
            // top of the inflated layout. It stays hidden until onReceivedError selects it through
            // ensureView.
            mErrorContainer = new FrameLayout(getContext());
            addView(mErrorContainer, -1, -1);
            mErrorContainer.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
            webBanner = (ViewGroup)findViewById(R.id.web_banner);
            initWebView();
        } catch (Exception e) {
        }

    }

    private void initWebView() {
        // Page scripts see the proxy under the name YoukuJSBridge. Handlers added later through
        // addJavascriptInterfaces go into this same proxy, so they need no new registration.
        mWebView.addJavascriptInterface(mJSPoxy, "YoukuJSBridge");//添加JSBridge
        try {
            // A failure here is swallowed so the main bridge and the clients below are still set
            // up.
            mWebView.addJavascriptInterface(new StepJsBridge(), "StepJSBridge");
        }catch (Throwable throwable){ }

        webViewClient = new WebViewClient(this);
        webChromeClient = new WebChromeClient(this);
        // The clients are set through the public setters so the wrapper's fields and the web view
        // always hold the same instances.
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);

        // The listener keeps the context only weakly.
        downloadListener = new DownloadListener(getContext());
        mWebView.setDownloadListener(downloadListener);
        WebViewUtils.setupWebView(mWebView);

        WebSettings settings = mWebView.getSettings();
        WebViewUtils.initSettings(getContext(), settings);
        WebViewUtils.applyExtraSettings(settings);
    }

    public ViewGroup getWebBanner() {
        return webBanner;
    }

    /**
     * 确定View显隐藏， 隐藏其他的，显示指定的View
     *
     * @param view
     */
    private void ensureView(View view) {
        // Exactly one of the web view, the error container and the progress bar ends up visible. A
        // view that is none of these three hides all of them. loadingBg and the banner are left as
        // they are.
        ensureView(mWebView, view);
        ensureView(mErrorContainer, view);
        ensureView(mProgressBar, view);
    }

    private void ensureView(View targetView, View showView) {
        targetView.setVisibility(targetView == showView ? View.VISIBLE : View.GONE);
    }

    public WVWebView getWebView() {
        return mWebView;
    }

    public View getLoadingBg() {
        return loadingBg;
    }
    /**
     * 发送页面激活事件
     */
    public void sendActivateEventFromViewPager() {
        // Before the page has finished, the event is deferred and sent from onPageFinished, so the
        // page script receives it at most once per request.
        if (pageFinished) {
            WVStandardEventCenter.postNotificationToJS(mWebView, "WV.Event.APP.PageActivate", "{}");
        } else {
            sendActivateEvent = true;
        }
    }

    /**
     * Replaces any previous error view. It becomes visible only when onReceivedError selects the
     * container.
     */
    public void setErrorView(View errorView) {
        mErrorContainer.removeAllViews();
        mErrorContainer.addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        // When the web view failed to build, the call does nothing at all, and the stored client
        // is not changed either.
        if (mWebView != null) {
            this.webViewClient = webViewClient;
            mWebView.setWebViewClient(webViewClient);
        }
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if (mWebView != null) {
            this.webChromeClient = webChromeClient;
            mWebView.setWebChromeClient(webChromeClient);
        }
    }

    public void addJavascriptInterfaces(YoukuJSBridge... handlers) {
        // A null array is ignored. The handlers are added to the proxy already exposed to the
        // page.
        if (handlers != null) {
            mJSPoxy.registerHandlers(handlers);
        }
    }

    public String getSchemeExtra() {
        return schemeExtra;
    }

    public void setSchemeExtra(String schemeExtra) {
        this.schemeExtra = schemeExtra;
    }

    public void reloadWithUA() {
        if (mWebView != null) {
            boolean isReload = true;
            // On API levels below 19, or when the current URL is the one that last failed, the
            // page is loaded again with loadUrl instead of reload(). For example, after
            // onReceivedError for URL X, getUrl() equals X, so X is loaded fresh.
            if ((Build.VERSION.SDK_INT < 19 || TextUtils.equals(mWebView.getUrl(), failingUrl))) {
                isReload = false;
            }
            if (isReload) {
                mWebView.reload();
            } else {
                mWebView.loadUrl(mWebView.getUrl());
            }
        }
    }

    public int loadUrl(final String url) {
       return loadUrl(url, null);
    }

    public int loadUrl(final String url, final Map<String, String> header) {
        // Both the start time and urlRecord are recorded before the deferral branch, so timing
        // includes any SDK start-up. The error and load reports use urlRecord.
        loadStartTimeStart = System.currentTimeMillis();
        urlRecord = url;
        if (AlibcTradeSDK.initState.isInitialized()) {
            return loadUrlImpl(url, header);
        }else{
            // A one-shot listener. It removes itself on the first event of any id, and it loads
            // only when that id equals 2. An event with any other id therefore ends the wait
            // without loading the page.
            AlibcContainerEventManager.registListener(new AlibcContainerEventListener() {
                @Override
                public void onEvent(int i, Object o) {
                    AlibcContainerEventManager.unregistListener(this);
                    if(i == 2){
                        loadUrlImpl(url, header);
                    }
                }
            });
            AlibcContainer.init(getContext());
            return SHOW_H5;
        }
    }

    public int loadUrlImpl(final String url, Map<String, String> header) {
        // AlibcTrade.show takes an Activity, so a view created from another kind of context cannot
        // load pages.
        if (!(getContext() instanceof Activity) || mWebView == null) {
            return SHOW_FAILURE;
        }

        String url2 = url;
        // Only a non-empty URL is trimmed. A null or empty URL is passed on unchanged.
        if (!TextUtils.isEmpty(url)) {
            url2 = url.trim();
        }
        AlibcPage alibcPage = new AlibcPage(url2);
        // The header map may be null when the call came from the single-argument loadUrl.
        alibcPage.additionalHttpHeaders = header;
        AlibcShowParams showParams = new AlibcShowParams();
        return AlibcTrade.show((Activity)getContext(), mWebView, null, null, alibcPage, showParams,null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                // Only a pay-type result with a captured return_url leads to a new load. Any other
                // result just clears the captured addresses below.
                if (tradeResult != null && tradeResult.resultType == ResultType.TYPEPAY
                        && !TextUtils.isEmpty(return_url)) {
                    final String loadUrl = return_url;

                    try {
                        // Pattern errors and casts are caught by the surrounding try, so the load
                        // of return_url below still happens.
                        Matcher matcherSuccess = Pattern.compile(ruleSuccess).matcher(return_url);
                        if (matcherSuccess.find() && TextUtils.equals(matcherSuccess.group(2), "1")
                                && getContext() instanceof IWebViewActivity) {
                            ((IWebViewActivity)getContext()).bcSkipFinish();
                        }

                        // 支付宝wap
                        if (alipayFromTBZ && getContext() instanceof IWebViewActivity) {
                            ((IWebViewActivity)getContext()).bcSkipFinish();
                        }
                    }
                    catch (Throwable e) { }

                    if (!TextUtils.isEmpty(loadUrl) && mWebView != null) {
                        // The load is posted to the view's message queue, so it runs on the UI
                        // thread whichever thread calls back.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(loadUrl);
                            }
                        });
                    }
                }
                // The captured payment addresses are cleared after every success, used or not, so
                // a later payment cannot pick up stale values.
                clearTPPUrlCache();
            }
            @Override
            public void onFailure(int i, String s) {
                // Only ALIPAY_ERROR_CODE and ALIPAY_EMPTY_ORDER are handled, and every other
                // failure code just clears the cache. The checks are substring matches on the
                // message. For example, with TPP_unSuccessUrl set, a message containing "6001"
                // anywhere loads TPP_unSuccessUrl. return_url is used only when neither code
                // matched and alipayFromTBZ is set.
                if(ALIPAY_ERROR_CODE == i && !TextUtils.isEmpty(s)) {
                    try {
                        String url = null;
                        if(s.contains(TPP_FAIL_CODE) && !TextUtils.isEmpty(TPP_unSuccessUrl)){
                            url = TPP_unSuccessUrl;
                        }else if(s.contains(TPP_BACK_CODE) && !TextUtils.isEmpty(TPP_unSuccessUrl)){
                            url = TPP_unSuccessUrl;
                        }else if(!TextUtils.isEmpty(return_url) && alipayFromTBZ) {
                            url = return_url;
                        }
                        if(!TextUtils.isEmpty(url) && mWebView != null){
                            final String loadUrl = url;
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl(loadUrl);
                                }
                            });
                        }
                    }catch (Throwable throwable){ }
                } else if (ALIPAY_EMPTY_ORDER == i && !TextUtils.isEmpty(return_url)) {
                    // Both checks below can be true at once, in which case the same return_url is
                    // posted twice.
                    final String loadUrl = return_url;

                    try {
                        Matcher matcherFail = Pattern.compile(ruleFail).matcher(return_url);
                        if (matcherFail.find()) {
                            if(!TextUtils.isEmpty(loadUrl) && mWebView != null){
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl(loadUrl);
                                    }
                                });
                            }
                        }

                        // 支付宝wap
                        if (alipayFromTBZ && !TextUtils.isEmpty(loadUrl) && mWebView != null) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl(loadUrl);
                                }
                            });
                        }
                    }
                    catch (Throwable e) { }
                }
                clearTPPUrlCache();
            }
        });
    }


    /**
     * Loads about:blank, replacing the current page while keeping the web view.
     */
    public void clearView() {
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
    }

    public void loadJS(String function, String param) {
        WebViewUtils.loadJS(getWebView(), function, param);
    }

    public String getTouchIconUrl() {
        return touchIconUrl;
    }

    /**
     * 获取h5定义的分享数据
     *
     * @return 返回NULL则表示h5没有提供
     */
    public ShareInfo2 getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo2 shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Resets all four fields captured from payment navigations. Both trade callback paths call it
     * at their end.
     */
    private void clearTPPUrlCache(){
        TPP_backURL = null;
        TPP_unSuccessUrl = null;
        return_url = null;
        alipayFromTBZ = false;
    }

    /**
     * When false, onPageStarted does not show the bar and progress is not set. Reaching 100 still
     * hides the bar either way.
     */
    public boolean showProgress = true;
    /**
     * Taken from the return_url query parameter of the last intercepted .alipay.com navigation.
     */
    private String return_url;

    public void setShowProgress(boolean show) {
        // Has no effect if the progress bar was never found. Setting it back to true does not show
        // the bar at once; the bar appears on the next onPageStarted.
        if (mProgressBar != null) {
            showProgress = show;
            if (!showProgress) {
                mProgressBar.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置是否允许下载
     */
    public void enableDownloadApk(boolean enabled) {
        if (mWebView != null) {
            // Re-enabling attaches the same listener created in initWebView. If the web view is
            // missing, nothing happens.
            if (enabled) {
                mWebView.setDownloadListener(downloadListener);
            } else {
                mWebView.setDownloadListener(null);
            }
        }
    }

    /**
     * Read only by the load report, which takes containerName, from, initTime and startTime from
     * this bundle.
     */
    public void putExdraData(Bundle extraData) {
        mExtraBundle = extraData;
    }
    /**
     * 分享信息对象
     */
    public static class ShareInfo2 {

        /**
         * All three fields are public and unchecked, and any of them may be null.
         */
        public String url, title, image;
    }

    /**
     * {@link WebViewClient} 子类
     */
    public static class WebViewClient extends WVWebViewClient {

        private WebViewWrapper mWrapper;

        public WebViewClient(WebViewWrapper wrapper) {
            super(wrapper.getContext());
            mWrapper = wrapper;
        }

        /**
         * Checks are made in order and the first to claim the URL wins: the passport handler, then
         * WebViewUtils.handleUrlOverride, then URLs that shouldOverrideUrlByAli selects, then the
         * custom hook or the superclass. Returning true stops the web view from loading the URL
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
              String tag =  "shouldOverrideUrlLoading: " + url;
            try {
                if (PassportManager.getInstance().shouldOverrideUrlLoading(webView, url)) {
                    return true;
                }
            } catch (Throwable e) { }
            if (WebViewUtils.handleUrlOverride(webView.getContext(), url, webView.getUrl(), mWrapper.getSchemeExtra())) {
                return true;
            }
            boolean retVal = false;
            if (WebViewUtils.shouldOverrideUrlByAli(url)){
                if(url != null) {
                    try{
                        Uri uri = Uri.parse(url);
                        // A URL containing TPP_PAY_URL followed by backURL=A&unSuccessUrl=B stores
                        // A and B. A missing parameter stores null and overwrites any earlier
                        // value.
                        if(url.contains(TPP_PAY_URL)){
                            mWrapper.TPP_backURL = uri.getQueryParameter("backURL");
                            mWrapper.TPP_unSuccessUrl = uri.getQueryParameter("unSuccessUrl");
                        }
                        // endsWith needs a subdomain, so a host of exactly alipay.com does not
                        // match. Any parse error is swallowed and the address is simply not
                        // captured.
                        if(uri.getHost() != null && uri.getHost().endsWith(".alipay.com")) {
                            mWrapper.return_url = uri.getQueryParameter("return_url");
                            // Compared case-insensitively. A later navigation without the flag
                            // does not clear it.
                            if("tbz".equalsIgnoreCase(uri.getQueryParameter("alipay_from"))) {
                                mWrapper.alipayFromTBZ = true;
                            }

                        }
                    }catch (Throwable throwable){ 
                    }
                }
                // After the addresses are captured, the superclass alone decides whether this URL
                // is overridden.
                retVal = super.shouldOverrideUrlLoading(webView, url);
            }
            else if (shouldExecuteCustomLoad(webView, url) || super.shouldOverrideUrlLoading(webView, url)){
                retVal = true;
            }
            return retVal;
        }


        /**
         * 可被子类重写，实现想要的定制拦截
         */
        boolean shouldExecuteCustomLoad(WebView webView, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Runs on every page start, redirects included. For example, loadUrl at 1000 ms and a
            // page start at 1250 ms give loadStartTime 250. Clearing failingUrl makes reloadWithUA
            // use reload() again.
            mWrapper.loadStartTimeEnd = System.currentTimeMillis();
            mWrapper.loadStartTime = mWrapper.loadStartTimeEnd - mWrapper.loadStartTimeStart;
            mWrapper.failingUrl = null;
            if (mWrapper.showProgress) {
                mWrapper.mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWrapper != null) {
                // Nothing in this class resets the flag to false. Once any page has finished,
                // activation events are always sent at once.
                mWrapper.pageFinished = true;
            }
            mWrapper.ensureView(mWrapper.mWebView);
            LoadingHelper.dismiss();
            if (mWrapper != null && mWrapper.loadingBg != null) {
                mWrapper.loadingBg.setVisibility(View.GONE);
            }

            // This shares the one-time guard with the progress-100 path, so only the earlier
            // signal reports. For example, a page start at 2000 ms and a finish at 2600 ms give
            // finishTime 600.
            if(mWrapper != null && mWrapper.needWebMonitor) {
                mWrapper.needWebMonitor = false;
                mWrapper.finishTime = System.currentTimeMillis() - mWrapper.loadStartTimeEnd;
                String containerName = "";
                String from = "";
                Long initTime = Long.valueOf(0);
                Long startTime = Long.valueOf(0);
                if(mWrapper.mExtraBundle !=null) {
                    // getString returns null and getLong returns 0 for keys the bundle lacks.
                    containerName = mWrapper.mExtraBundle.getString("containerName");
                    from = mWrapper.mExtraBundle.getString("from");
                    initTime = mWrapper.mExtraBundle.getLong("initTime");
                    startTime = mWrapper.mExtraBundle.getLong("startTime");
                }
                WebViewUtils.reportPageLoad(mWrapper.urlRecord, containerName, from, "",
                        Double.valueOf(startTime),
                        Double.valueOf(initTime),
                        Double.valueOf(mWrapper.loadStartTime),
                        Double.valueOf(mWrapper.finishTime));
            }

            // Sends the activation that sendActivateEventFromViewPager deferred, then clears the
            // flag so it fires once.
            if (mWrapper != null && mWrapper.sendActivateEvent) {
                mWrapper.sendActivateEvent = false;
                WVStandardEventCenter.postNotificationToJS(mWrapper.getWebView(), "WV.Event.APP.PageActivate", "{}");
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Recording the failed URL makes reloadWithUA use loadUrl for it instead of reload().
            mWrapper.failingUrl = failingUrl;
            Logger2.e(TAG, "加载失败! errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
            mWrapper.ensureView(mWrapper.mErrorContainer);
            LoadingHelper.dismiss();
            if (mWrapper != null && mWrapper.loadingBg != null) {
                mWrapper.loadingBg.setVisibility(View.GONE);
            }
            // A report is sent only once loadUrl has recorded a URL.
            if(mWrapper != null && !TextUtils.isEmpty(mWrapper.urlRecord)) {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                builder.setProperty("_field_page", "page_youkuh5");
                builder.setProperty("_field_event_id", "19999");
                builder.setProperty("_field_arg1", "pageerror");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("url", mWrapper.urlRecord);
                map.put("failingUrl", failingUrl);
                map.put("errorCode", String.valueOf(errorCode));
                map.put("description", description);
                builder.setProperties(map);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The superclass decides whether to proceed or cancel. The wrapper only reports that
            // an SSL error happened.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            if(mWrapper != null&& !TextUtils.isEmpty(mWrapper.urlRecord)) {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                builder.setProperty("_field_page", "page_youkuh5");
                builder.setProperty("_field_event_id", "19999");
                builder.setProperty("_field_arg1", "pagesslerror");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("url", mWrapper.urlRecord);
                map.put("description", "SSL_ERROR");
                builder.setProperties(map);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        }

        @Deprecated
        public void executeWebViewLoadUrl(WebView webView, String url) {
            webView.loadUrl(url);
        }
    }

    /**
     * The URL last passed to loadUrl, not the page now shown, which can differ after redirects or
     * in-page navigation.
     */
    public String urlRecord;
    /**
     * {@link WebChromeClient} 子类
     */
    public static class WebChromeClient extends WVWebChromeClient {

        private WebViewWrapper mWrapper;
        private UploadController mUploadController;

        public WebChromeClient(WebViewWrapper w) {
            mWrapper = w;
        }

        public void setUploadController(UploadController c) {
            // Any previous controller is reset before it is replaced.
            if (mUploadController != null) {
                mUploadController.reset();
            }
            mUploadController = c;
        }

        public void resetUploadController() {
            if (mUploadController != null) {
                mUploadController.reset();
                mUploadController = null;
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) { // 进度改变
            super.onProgressChanged(webView, i);

            // The bar is hidden at 100 even when showProgress is false. Progress values are only
            // applied while showProgress is true.
            if (mWrapper.showProgress) {
                mWrapper.mProgressBar.setProgress(i);
            }
            if (i == 100) {
                mWrapper.mProgressBar.setVisibility(View.GONE);
                LoadingHelper.dismiss();
                if (mWrapper != null && mWrapper.loadingBg != null) {
                    mWrapper.loadingBg.setVisibility(View.GONE);
                }
            }

            // 记录加载成功的时间
            if(i == 100 && mWrapper != null && mWrapper.needWebMonitor) {
                // Same one-time report as in onPageFinished. The flag is cleared first so the
                // other path skips it.
                mWrapper.needWebMonitor = false;
                mWrapper.finishTime = System.currentTimeMillis() - mWrapper.loadStartTimeEnd;
                String containerName = "";
                String from = "";
                Long initTime = Long.valueOf(0);
                Long startTime = Long.valueOf(0);
                if(mWrapper.mExtraBundle !=null) {
                    containerName = mWrapper.mExtraBundle.getString("containerName");
                    from = mWrapper.mExtraBundle.getString("from");
                    initTime = mWrapper.mExtraBundle.getLong("initTime");
                    startTime = mWrapper.mExtraBundle.getLong("startTime");
                }
                WebViewUtils.reportPageLoad(mWrapper.urlRecord, containerName, from, "",
                        Double.valueOf(startTime),
                        Double.valueOf(initTime),
                        Double.valueOf(mWrapper.loadStartTime),
                        Double.valueOf(mWrapper.finishTime));
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            // Only ERROR-level messages are logged, and only when AppContextHolder.LOG is on. The
            // superclass still receives every message.
            if (AppContextHolder.LOG && cm != null && cm.message() != null) {
                String result = "[line:" + cm.lineNumber() + "] >" + cm.message() + " [source:" + cm.sourceId() + "]";
                switch (cm.messageLevel()) {
                    case ERROR:
                        Log.e(TAG_CONSOLE, result);
                        break;
                }
            }
            return super.onConsoleMessage(cm);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView webView, String url, boolean b) {
            super.onReceivedTouchIconUrl(webView, url, b);
            // Kept for getTouchIconUrl. A later page's icon overwrites it.
            mWrapper.touchIconUrl = url;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            // With no controller set, the callback is never invoked.
            if (mUploadController != null) {
                mUploadController.openFileChooser(valueCallback, FileChooserOptions.fromAcceptType(acceptType));
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (mUploadController != null) {
                mUploadController.openFileChooser(valueCallback, FileChooserOptions.fromAcceptTypeAndCapture(acceptType, capture));
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning false when no controller is set tells the web view that no chooser was
            // shown.
            if (mUploadController != null) {
                mUploadController.showFileChooser(valueCallback, FileChooserOptions.fromParams(fileChooserParams));
                return true;
            }
            return false;
        }
    }

    public static class DownloadListener implements android.webkit.DownloadListener {
        private WeakReference<Context> contextWeakReference;

        public DownloadListener(Context context) {
            contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // If the context has been garbage collected, the download is ignored.
            if (contextWeakReference.get() != null) {
                WebViewUtils.shouldDownload(contextWeakReference.get(),url, userAgent, contentDisposition, mimetype, contentLength);
            }
        }
    }
}
