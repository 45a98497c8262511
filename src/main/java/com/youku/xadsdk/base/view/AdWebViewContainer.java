/*
 * Hosts an ad web page in a layered FrameLayout: the web view at the bottom, a hidden container
 * for full-screen custom views such as video above it, and a centered loading spinner on top. The
 * constructors build these layers through addWebView, which also installs the page client, chrome
 * client and download listener; callers then set callbacks, AdvInfo and an optional ProgressBar
 * and call loadUrl. Page start, finish and errors drive the progress bar, spinner and
 * WebLoadStateCallback. Only one load-state record is sent per instance, by whichever comes first
 * of page finish, load error, an unconsumed back press or destroy. Downloads are taken over so
 * that only APK links start an app download.
 */
package com.youku.xadsdk.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.orange.OrangeConfig;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.lorravio.base.model.ad.AdvInfo;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.network.NetworkResponse;
import com.youku.network.YoukuCall;
import com.youku.widget.Loading;
import com.youku.lorravio.base.apk.ApkFilter;
import com.youku.xadsdk.base.download.AppDownloadManager;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;

import java.io.ByteArrayInputStream;

/**
 * Webview容器, 管理webview与进度条, 控制Webview的生命周期.
 */
public class AdWebViewContainer extends FrameLayout implements DownloadListener  {

    private static final String TAG = "AdWebViewContainer";

    /**
     * Downloads requested within 2000 ms of the last accepted one are dropped.
     */
    private static final long MIN_CLICK_INTERVAL = 2 * 1000;// 两次下载之间时间间隔

    private WebViewCallback mWebViewCallback;// UcWebChromClient回调

    private WebLoadStateCallback mWebLoadStateCallback; // 网页打开状态回调

    private Context mContext;

    private WVUCWebView mUcWebView;// Uc WebView

    private ProgressBar mProgressBar;// Web页面加载的ProgressBar

    private String mUrl;

    /**
     * Holds the view shown by onShowCustomView; a non-empty child list is how onBackPressed tells
     * that full-screen mode is active.
     */
    private ViewGroup mPlayerContainer;// 播放器容器对象

    /**
     * Kept from onShowCustomView so onBackPressed can tell the page that the custom view was
     * closed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Once true, no further load-state record is sent; nothing here resets it, so a second loadUrl
     * on the same instance is not recorded again.
     */
    private boolean mHasRecordWebLoadState = false;// 是否有标志网页加载状态

    /**
     * Set on the first qualifying link navigation so recordWebSecondHop fires at most once per
     * instance.
     */
    private boolean mHasRecordSecondHop = false;// 是否记录二跳

    /**
     * Stays false when web view creation throws; the container then has no children, and every
     * call that needs the web view does nothing.
     */
    private boolean mInitSucceed = false;// UCWebView是否创建成功
    /**
     * Starts at 0, so the first download is never debounced.
     */
    private long mLastDownloadTime;
    private Loading mLoadingView;

    /**
     * Set by loadUrl; each load-state record sends the time elapsed since it.
     */
    private long mWebStartTime;
    private AdvInfo mAdvInfo;

    public AdWebViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public AdWebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construction never throws for a failed web engine: addWebView catches the failure and leaves
     * the container empty, which callers can detect with isInitSucceed.
     */
    public AdWebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                              @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        AdLog.debug(TAG, "AdWebViewContainer: mContext = " + mContext);
        addWebView(mContext);
    }

    /**
     * The four-argument FrameLayout constructor is API 21+, so the shorter constructors do not
     * funnel here.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdWebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                              @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        AdLog.debug(TAG, "AdWebViewContainer: mContext = " + mContext);
        addWebView(mContext);
    }

    /**
     * Returns false without touching any state when url is empty or the web view was never
     * created. Otherwise it restarts the elapsed-time clock, loads the page and shows or hides the
     * spinner; true only means the load was requested, not that the page arrived.
     */
    public boolean loadUrl(String url, boolean showLoading) {
        boolean loadSuccess = true;
        if (!TextUtils.isEmpty(url) && mUcWebView != null) {
            mWebStartTime = System.currentTimeMillis();
            this.mUrl = url;
            mUcWebView.loadUrl(url);
            if (showLoading) {
                showLoading();
            } else {
                stopLoading();
            }
        } else {
            loadSuccess = false;
            AdLog.debug(TAG, "loadUrl: skip because url is empty.");
        }
        return loadSuccess;
    }

    public boolean isInitSucceed() {
        return mInitSucceed;
    }

    public String getUrl() {
        // Returns an empty string, not null, once the web view is destroyed or if it was never
        // created.
        return mUcWebView != null ? mUcWebView.getUrl() : "";
    }

    public String getTitle() {
        return mUcWebView != null ? mUcWebView.getTitle() : "";
    }

    public void refresh() {
        if (mUcWebView != null) {
            mUcWebView.reload();
        }
    }

    public void pause() {
        if (mUcWebView != null) {
            mUcWebView.onPause();
        }
    }

    public void resume() {
        if (mUcWebView != null) {
            mUcWebView.onResume();
        }
    }

    /**
     * Tears down the web view and drops the reference so later calls become no-ops; if no load
     * state was recorded yet, records state 0 with the elapsed time, e.g. destroy 3500 ms after
     * loadUrl records 3500.
     */
    public void destroy() {
        if (mUcWebView != null) {
            mUcWebView.setVisibility(GONE);
            mUcWebView.removeAllViews();
            mUcWebView.coreDestroy();
            mUcWebView = null;
        }
        if (!mHasRecordWebLoadState) {
            AdUtUtils.recordWebLoadState(mAdvInfo, mUrl,
                    System.currentTimeMillis() - mWebStartTime, 0);
            mHasRecordWebLoadState = true;
        }
        stopLoading();
    }

    /**
     * Consumes the back press in priority order: first it closes a shown custom view, then it goes
     * back in page history. It returns false when neither applies, and that is also when a
     * still-unsent load state is recorded as 0.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (mPlayerContainer != null && mPlayerContainer.getChildCount() > 0) {
            hideCustomView();
            if (mCustomViewCallback != null) {
                // The field is cleared before onCustomViewHidden is called, so a re-entrant hide
                // or a second back press cannot fire the callback twice.
                WebChromeClient.CustomViewCallback callback = mCustomViewCallback;
                mCustomViewCallback = null;
                callback.onCustomViewHidden();
            }
            result = true;
        } else if (mUcWebView != null && mUcWebView.back()) {
            result = true;
        }
        if (!result) {
            if (!mHasRecordWebLoadState) {
                AdUtUtils.recordWebLoadState(mAdvInfo, mUrl,
                        System.currentTimeMillis() - mWebStartTime, 0);
                mHasRecordWebLoadState = true;
            }
        }
        return result;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUcWebView != null) {
            mUcWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setAdvInfo(AdvInfo advInfo) {
        mAdvInfo = advInfo;
    }

    public void setPlayerContainerView(ViewGroup playerContainerView) {
        // The previous container is removed from this layout, but the new one is not added here,
        // so the caller places playerContainerView in the view tree; showCustomView and
        // onBackPressed use the new container from then on.
        if (mPlayerContainer != null) {
            // 移除播放器容器
            removeView(mPlayerContainer);
        }

        this.mPlayerContainer = playerContainerView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        mWebViewCallback = webViewCallback;
    }

    public void setWebLoadStateCallback(WebLoadStateCallback webLoadStateCallback) {
        mWebLoadStateCallback = webLoadStateCallback;
    }

    /**
     * 添加web渲染容器
     */
    private void addWebView(Context context) {
        // Any Throwable from preparing or creating the web view, errors included, leaves
        // mUcWebView null and mInitSucceed false, and all remaining setup is skipped.
        try {
            WebViewUtils.prepareWebView();

            // 构造UcWebView
            mUcWebView = new WVUCWebView(context);

        } catch (Throwable e) {
            AdLog.info(TAG, "Create new UcWebview exception.", e);
            mUcWebView = null;
            return;
        }

        mInitSucceed = true;
        // The order of addView sets the stacking: web view first, then the custom-view container,
        // then the spinner drawn on top.
        addView(mUcWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setVisibility(GONE);
        addView(mPlayerContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mLoadingView = new Loading(context, null);
        mLoadingView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mLoadingView, params);

        initWebSettings(context);
    }

    private void initWebSettings(final Context context) {
        final WebSettings setting = mUcWebView.getSettings();

        // A failure to enable JavaScript is only logged, so the rest of the setup still runs.
        try {
            setting.setJavaScriptEnabled(true);
        } catch (Exception e) {
            AdLog.error(TAG, "initWebView: failed with exception.", e);
        }
        String userAgent = WebViewUtils.getUserAgent(setting);
        String cookie = WebViewUtils.getCookie();

        // 设置UserAgent
        setting.setUserAgentString(userAgent);

        // The cookie read from WebViewUtils is written for a fixed site address before any page
        // loads.
        WebViewUtils.setCookie(context, "http://www.youku.com", cookie);
        AdLog.debug(TAG, "initWebView: userAgent = " + userAgent
                + ", getCurrentViewCoreType = " + mUcWebView.getCurrentViewCoreType());

        setting.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        // load the page targetted at large screen large zoom out
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        // Password saving is turned off only below API 18.
        if (Build.VERSION.SDK_INT < 18) {
            setting.setSavePassword(false);
        }
        /* 当webview载入页面的时候，需要touch一下，页面才会获取焦点。可以通过如下设置来使页面一开始就获取焦点。 */
        setting.setNeedInitialFocus(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, mixed HTTP content on HTTPS pages is loaded in compatibility mode.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mUcWebView.setWebViewClient(new WVUCWebViewClient(context) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView uWebView, String url) {
                // Links that WebViewUtils opens as an activity are handled there; only otherwise
                // does the base client decide.
                boolean urlHandled = WebViewUtils.shouldStartActivity(uWebView.getContext(), url,
                        null);
                if (!urlHandled) {
                    urlHandled = super.shouldOverrideUrlLoading(uWebView, url);
                }
                AdLog.debug(TAG, "shouldOverrideUrlLoading: url = " + url
                        + ", shouldOver = " + urlHandled);
                // The second hop is recorded once, only when the hit test reports type 7 at the
                // moment of navigation, and with a duration of 0.
                if (!mHasRecordSecondHop) {
                    WebView.HitTestResult result = null;
                    if (uWebView != null) {
                        result = uWebView.getHitTestResult();
                    }
                    if (result != null) {
                        if (result.getType() == 7) {
                            // 二跳
                            mHasRecordSecondHop = true;
                            AdUtUtils.recordWebSecondHop(mAdvInfo, url, 0L);
                        }
                    }
                }
                return urlHandled;
            }

            @Override
            public void onPageStarted(WebView uWebView, final String url,
                                      Bitmap bitmap) {
                super.onPageStarted(uWebView, url, bitmap);
                AdLog.debug(TAG, "onPageStarted: url = " + url);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView uWebView, String url) {
                super.onPageFinished(uWebView, url);
                AdLog.debug(TAG, "onPageFinished: url = " + url);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(GONE);
                }

                // Records state 1 only if nothing was recorded yet; e.g. loadUrl at 1000 ms and
                // finish at 2400 ms records 1400 ms.
                if (!mHasRecordWebLoadState) {
                    AdUtUtils.recordWebLoadState(mAdvInfo, mUrl,
                            System.currentTimeMillis() - mWebStartTime, 1);
                    mHasRecordWebLoadState = true;
                }

                // The success callback fires on every page finish, later navigations included,
                // while the record above fires only once.
                if (mWebLoadStateCallback != null) {
                    mWebLoadStateCallback.onWebViewLoadSucceed(url);
                }

                stopLoading();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(WebView webView, WebResourceRequest request,
                                            WebResourceResponse response) {
                super.onReceivedHttpError(webView, request, response);
                // Only main-frame HTTP errors count; a failing image or script subresource does
                // not mark the page as failed.
                if (request.isForMainFrame()) {
                    AdLog.debug(TAG, "onReceivedHttpError: code = " + response.getStatusCode());
                    onWebLoadError(response.getStatusCode());
                }
            }

            @Override
            public void onReceivedError(WebView uWebView, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(uWebView, errorCode, description, failingUrl);

                AdLog.debug(TAG, "onReceivedError: errorCode = " + errorCode + ", failingUrl = "
                        + failingUrl + ", description = " + description);
                onWebLoadError(errorCode);
            }

            @Override
            public void onReceivedSslError(WebView uWebView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                AdLog.debug(TAG, "onReceivedSslError: handler = " + sslErrorHandler
                        + ", error = " + sslError);
                sslErrorHandler.cancel();// 证书校验失败时不继续加载
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView uWebView, String url) {
                WebResourceResponse response = null;
                // The network SDK path is taken only when the remote config switch is "1", the URL
                // is not cached by WVCacheManager, and the lowercased URL contains .jpg, .jpeg or
                // .png anywhere.
                boolean useNetworkSdk = "1".equalsIgnoreCase(OrangeConfig.getInstance().
                        getConfig("webview_usenetworksdk", "usenetworksdk", "0")) && !WVCacheManager
                        .getInstance().isCacheEnabled(url) && (url.toLowerCase().contains(".jpg")
                        || url.toLowerCase().contains(".jpeg")
                        || url.toLowerCase().contains(".png"));
                if (useNetworkSdk) {
                    AdLog.debug(TAG,"useNetWorkSDK: " + url);
                    YoukuCall call = new YoukuCall.Builder().setUrl(url).build();
                    // The fetch runs synchronously inside the intercept callback; a null or failed
                    // response falls back to the default loading.
                    NetworkResponse networkResponse = call.syncCall();
                    if (networkResponse != null) {
                        if (!networkResponse.isCallSuccess()) {
                            AdLog.debug(TAG,"useNetWorkSDK not callsuccess");
                            response = super.shouldInterceptRequest(uWebView,url);
                        } else {
                            byte[] bytedata = networkResponse.getBytedata();
                            String mime;
                            // The check above matches an extension anywhere in the URL, but a MIME
                            // type is given only for a matching suffix: e.g. a.png?x=1 passes the
                            // check, fails both endsWith tests and falls back to the default
                            // loading after the fetch.
                            if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")) {
                                AdLog.debug(TAG,"useNetWorkSDK response end with jpeg or jpg.");
                                mime = "image/jpeg";
                                response = new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(bytedata));
                            } else if (url.toLowerCase().endsWith(".png")) {
                                AdLog.debug(TAG,"useNetWorkSDK response end with png.");
                                mime = "image/png";
                                response = new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(bytedata));
                            } else {
                                response = super.shouldInterceptRequest(uWebView,url);
                            }
                        }
                    } else {
                        response = super.shouldInterceptRequest(uWebView,url);
                    }
                } else {
                    response = super.shouldInterceptRequest(uWebView,url);
                }
                return response;
            }
        });
        mUcWebView.setWebChromeClient(new WVUCWebChromeClient(context) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles are passed on only when isValidTitle accepts them, so a title that is
                // merely part of the current URL is suppressed.
                if (isValidTitle(title)) {
                    if (mWebViewCallback != null) {
                        mWebViewCallback.onTitleLoaded(title);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
                showCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                AdLog.debug(TAG, "onProgressChanged: newProgress = " + newProgress);
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // At 100 the bar is hidden even before onPageFinished arrives.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(GONE);
                    }
                }
            }
        });

        // 给Uc添加DownloadListener, 接管下载
        mUcWebView.setDownloadListener(this);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimeType,
                                long contentLength) {
        AdLog.debug(TAG, "onDownloadStart: url = " + url + ", mimeType = " + mimeType
                + ", contentLength = " + contentLength);
        // An empty url is ignored and does not update the debounce time.
        if (!TextUtils.isEmpty(url)) {
            // E.g. an accepted download at 10000 ms makes a request at 11500 ms (gap 1500) be
            // skipped, while one at 12100 ms goes through.
            if ((System.currentTimeMillis() - mLastDownloadTime) < MIN_CLICK_INTERVAL) {
                AdLog.debug(TAG, "onDownloadStart: skip double click.");
                return;
            }
            // The timestamp is updated before the APK check, so a non-APK download also blocks any
            // download for the next 2000 ms.
            mLastDownloadTime = System.currentTimeMillis();

            String pathName = Uri.parse(url).getPath();
            boolean isApk = false;
            // A download counts as an APK if ApkFilter.apkPattern is found in the URL path or,
            // failing that, in Content-Disposition; anything else is ignored, and the web view
            // gets no other download handling.
            if (pathName != null && ApkFilter.apkPattern.matcher(pathName).find()) {
                isApk = true;
            } else if (contentDisposition != null
                    && ApkFilter.apkPattern.matcher(contentDisposition).find()) {
                isApk = true;
            }
            if (isApk) {
                AppDownloadManager.getInstance().downloadApk(mContext, url, mAdvInfo);
                // The download starts even without AdvInfo; only the start record needs it.
                if (mAdvInfo != null) {
                    AdUtUtils.recordAppDownloadStart(mAdvInfo, url);
                }
            }
        }
    }

    /**
     * Shared by HTTP and network errors: hides the progress bar and notifies the callback on every
     * error, records state -1 only if nothing was recorded yet, then hides the spinner.
     */
    private void onWebLoadError(int errorCode) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
        if (mWebLoadStateCallback != null) {
            mWebLoadStateCallback.onWebViewLoadError(errorCode);
        }

        if (!mHasRecordWebLoadState) {
            AdUtUtils.recordWebLoadState(mAdvInfo, mUrl,
                    System.currentTimeMillis() - mWebStartTime, -1);
            mHasRecordWebLoadState = true;
        }

        stopLoading();
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        AdLog.debug(TAG, "showCustomView: view = " + view + ", callback = "
                + customViewCallback + ", mPlayerContainer = " + mPlayerContainer);

        // The web view is hidden while the custom view fills the player container; hideCustomView
        // reverses both.
        mCustomViewCallback = customViewCallback;
        if (mUcWebView != null) {
            mUcWebView.setVisibility(GONE);
        }
        if (mPlayerContainer != null) {
            // 显示播放器容器
            mPlayerContainer.setVisibility(VISIBLE);
            mPlayerContainer.addView(view);
        }

        if (mWebViewCallback != null) {
            mWebViewCallback.onShowCustomView(view);
        }
    }

    private void hideCustomView() {
        AdLog.debug(TAG, "showCustomView: mUcWebView = " + mUcWebView
                + ", mPlayerContainer = " + mPlayerContainer);
        if (mUcWebView != null) {
            mUcWebView.setVisibility(VISIBLE);
        }
        if (mPlayerContainer != null) {
            // 清除播放器容器
            mPlayerContainer.removeAllViews();
            mPlayerContainer.setVisibility(GONE);
        }

        if (mWebViewCallback != null) {
            mWebViewCallback.onHideCustomView();
        }
    }

    /**
     * Returns true only when the current history entry has a URL, the title is non-empty, and the
     * lowercased URL does not contain the title; e.g. the title "index" for a URL ending in
     * /index.html is rejected. A lookup exception leaves url null, and a title that is not a
     * String is compared without lowercasing.
     */
    private boolean isValidTitle(CharSequence title) {
        String url = null;

        try {
            WebBackForwardList list = null;
            if (mUcWebView != null) {
                list = mUcWebView.copyBackForwardList();
            }
            if (list != null) {
                WebHistoryItem item = list.getCurrentItem();
                if (item != null) {
                    url = item.getUrl();
                }
            }

        } catch (Throwable e) {
            AdLog.debug(TAG, "isValidTitle exception: title = " + title, e);
        }

        return url != null && !TextUtils.isEmpty(title)
                && !url.toLowerCase().contains(title instanceof String ?
                ((String) title).toLowerCase() : title);
    }

    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(VISIBLE);
        }
    }

    private void stopLoading() {
        // Does nothing when the spinner was never created, which is the case after a failed web
        // view setup.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }

    /**
     * Implemented by the host to show the page title and to react to full-screen custom views
     * being shown or hidden.
     */
    public interface WebViewCallback {
        void onTitleLoaded(String title);

        void onShowCustomView(View customView);

        void onHideCustomView();
    }

    /**
     * onWebViewLoadSucceed fires on each page finish; onWebViewLoadError receives either an HTTP
     * status code or a web view error code.
     */
    public interface WebLoadStateCallback {

        void onWebViewLoadSucceed(String url);

        void onWebViewLoadError(int errorCode);
    }
}
