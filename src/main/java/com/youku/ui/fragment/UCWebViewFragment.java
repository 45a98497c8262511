/*
 * Hosts a web view inside a fragment, builds it lazily the first time the fragment becomes
 * visible, and loads the URL or inline HTML passed in the fragment arguments. onResume or an
 * external caller triggers fragmentVisible, which runs initWebView once and then loads content
 * once. The nested UCWebViewClient and UCWebChromeClient write back into the fragment's fields to
 * drive the progress bar, loading overlay, timing report and deferred page-activate event.
 * Fullscreen video is handled by moving a player container into the activity's content root and
 * then removing it. Activate and deactivate calls from a host pager are forwarded to page
 * JavaScript as standard events.
 */
package com.youku.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.analytics.utils.SystemUtils;
import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.interaction.interfaces.WVActionFragmentCloseProxy;
import com.youku.interaction.interfaces.WebViewBinder;
import com.youku.interaction.interfaces.WebViewJsBridge;
import com.youku.interaction.listener.LoadBgListener;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.pad.R;
import com.youku.service.network.AppUtils;
import com.youku.usercenter.passport.PassportManager;
import com.youku.util.AppHolder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the close proxy so page JavaScript can close the host through close(), and as the
 * load-background listener so WebViewUtils can hide the loading overlay.
 */
public class UCWebViewFragment extends WVUCWebViewFragment implements WVActionFragmentCloseProxy, LoadBgListener {

    private static final String TAG = "UCWebViewFragment";
    /**
     * Thin top bar, created in initWebView; it is made visible only when isShowProgress is set.
     */
    private ProgressBar mProgressBar;
    /**
     * Kept so the created-listener receives the same saved state that onCreate got.
     */
    private Bundle savedIns;
    /**
     * Copied from the "url" argument; it is used only as the page URL in error analytics.
     */
    private String mCurUrl;
    private WVUCWebView mCurWebView;

    private TextView errorText;

    private Activity mActivity;

    private OnUCWebViewCreatedListener mOnUCWebViewCreatedListener;

    private OnWebViewCloseListener mONUCWebViewCloseListener;

    /**
     * Root view returned by onCreateView; the web view, retry text, loading overlay and progress
     * bar are all added to it.
     */
    private RelativeLayout mWebContainer;
    private ViewGroup mRootView;
    private ViewGroup mPlayerContainer;
    /**
     * Callback handed over by onShowCustomView; it must be invoked when leaving fullscreen so the
     * page can restore its player.
     */
    private WebChromeClient.CustomViewCallback mCallBack;

    /**
     * Pending flag set by sendActivateEventFromViewPager while the page is still loading;
     * onPageFinished consumes it and posts PageActivate exactly once.
     */
    private boolean sendActivateEvent = false;

    /**
     * Set by onPageFinished and reset in onDestroy; it decides whether a pager activation can post
     * immediately.
     */
    public boolean pageFinished = false;

    /**
     * Guards the single performance report per load; both onPageFinished and onProgressChanged at
     * 100 check it, so only the first of them reports.
     */
    public boolean needWebMonitor = true;

    /**
     * Must be set before the web view is initialized, because the listener is called only once, at
     * the end of initWebView.
     */
    public void setOnUCWebViewCreatedListener(OnUCWebViewCreatedListener listener) {
        mOnUCWebViewCreatedListener = listener;
    }

    public void setONUCWebViewCloseListener(OnWebViewCloseListener listener) {
        mONUCWebViewCloseListener = listener;
    }

    public static final String KEY_EXTRA_URL_DATA = "KEY_EXTRA_URL_DATA";
    public static final String KEY_EXTRA_VIEW_INVISIBLE = "KEY_EXTRA_VIEW_INVISIBLE";
    public static final String KEY_EXTRA_VIEW_BG = "KEY_EXTRA_VIEW_BG";

    private View mLoadingBg;
    /**
     * True after a successful initWebView; while it is false each fragmentVisible call tries to
     * build the web view again.
     */
    private boolean isWebInit;
    private boolean isShowProgress;

    @Override
    public void onCreate(final Bundle savedIns) {
        super.onCreate(savedIns);
        this.savedIns = savedIns;

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurUrl = bundle.getString("url");
            if (mActivity != null)
                WebViewUtils.recordPageUrl(mCurUrl, TAG, mActivity.getLocalClassName(), mActivity.getLocalClassName());

            isShowProgress = bundle.getBoolean("showProgress", false);
        }

        // Each time the "webview_config" namespace updates, copies its forceUCWebFragment value
        // into private preferences of the same name, with "1" used when the key is absent. Other
        // code can then read it without the config service.
        orangeConfigListener = new OrangeConfigListenerV1() {

            @Override
            public void onConfigUpdate(String namespace, boolean isFromNet) {
                String config = OrangeConfig.getInstance().getConfig("webview_config",
                        "forceUCWebFragment", "1");
                SharedPreferences.Editor editor =
                        AppHolder.getApplication().getSharedPreferences("webview_config", Context.MODE_PRIVATE)
                                .edit();
                editor.putString("forceUCWebFragment", config);
                editor.apply();
            }
        };
        orangeKey = new String[]{"webview_config"};
        // Registered here and unregistered in onDestroy with the same key array and listener
        // instance.
        OrangeConfig.getInstance().registerListener(orangeKey, orangeConfigListener);
    }

    private String[] orangeKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new container is built on every view creation. If the web view survives from an
        // earlier view, it is detached from its old parent first, because a View with a parent
        // makes addView throw IllegalStateException.
        mWebContainer = new RelativeLayout(mActivity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebContainer.setLayoutParams(lp);
        if (mCurWebView != null) {
            if (mCurWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCurWebView.getParent()).removeView(mCurWebView);
            }
            mWebContainer.addView(mCurWebView);
        }
        return mWebContainer;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads right away unless delayed loading was requested with an attached activity; in that
        // case it loads only while the fragment is the one the user sees.
        if (mActivity == null || delayLoad == false ) {
            fragmentVisible();
        }else {
            if (getUserVisibleHint()) {
                fragmentVisible();
            }
        }
    }

    /**
     * Does nothing without an attached activity. It clears the delay flag so later resumes load
     * directly, builds the web view if needed, refreshes the tag state, and then either loads
     * content once or tells an already loaded view it is visible again.
     */
    public void fragmentVisible() {
        if (mActivity != null) {
            delayLoad = false;
            if (!isWebInit) initWebView();

            // 在webview的tag中记录是否弹窗页面及当前激活状态
            Bundle bundle = getArguments();
            // The tag is a JSONObject that sendDeactivateEvent later reads and updates; isActived
            // reflects the latest activate or deactivate call.
            if (bundle != null && getWebView() != null) {
                boolean isPopPage = bundle.getBoolean("isDaZuo", false);
                boolean isActived = isFragmentSelected;
                JSONObject obj = new JSONObject();
                try {
                    obj.put("isPopPage", isPopPage);
                    obj.put("isActived", isActived);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getWebView().setTag(obj);
            }

            // isLoaded becomes true only when a web view exists, so if creation failed the next
            // call (for example from the retry text) tries to load again. When the view exists but
            // the arguments lack a bundle, the fragment is still marked loaded.
            if (!isLoaded) {
                isLoaded = mCurWebView != null;
                if (bundle != null && getWebView() != null) {
                    String url = bundle.getString("url");
                    String urlData = bundle.getString(KEY_EXTRA_URL_DATA);

                    //设置webview背景色
                    int bgColor = bundle.getInt(KEY_EXTRA_VIEW_BG, -1);
                    getWebView().setBackgroundColor(bgColor);

                    //webview view.setVisibility(...)
                    boolean isInvisible = bundle.getBoolean(KEY_EXTRA_VIEW_INVISIBLE);
                    getWebView().setVisibility(isInvisible? View.INVISIBLE: View.VISIBLE);

                    // A "url" starting with "<!DOCTYPE>" is treated as markup and loaded as data;
                    // otherwise it is a real URL. KEY_EXTRA_URL_DATA is used only when "url" is
                    // empty. Each branch stamps loadStartTimeStart so onPageStarted can measure
                    // the start delay.
                    if (!TextUtils.isEmpty(url)) {
                        if(url.startsWith("<!DOCTYPE>")){
                            getWebView().loadData(url, "text/html; charset=UTF-8", null);
                            loadStartTimeStart = System.currentTimeMillis();
                        } else {
                            getWebView().loadUrl(url);
                            loadStartTimeStart = System.currentTimeMillis();
                        }
                    } else if (!TextUtils.isEmpty(urlData)) {
                        getWebView().loadData(urlData, "text/html", "utf-8");
                        loadStartTimeStart = System.currentTimeMillis();
                    }
                }
            }
            else {
                if (mCurWebView != null) {
                    // Content is already loaded, so only the visibility notification is sent and
                    // no reload happens.
                    WebViewUtils.onWebViewVisible(mCurWebView);
                }
            }
        }
    }

    /**
     * Creates and configures the web view, builds the overlays around it, and installs the
     * clients, JS bridge and binder. It expects onCreateView to have made mWebContainer already.
     * The time it takes is stored in initTime for the performance report.
     */
    private void initWebView() {
        WebViewUtils.initWebEnvironment(getContext());

        long beginTime = System.currentTimeMillis();
        // Any exception from creating the view is swallowed and leaves mCurWebView null, which
        // leads to the retry branch below.
        try {
            mCurWebView = getWebView();
        } catch (Exception e) {
        }

        if (mCurWebView == null) {// webView创建失败,直接显示加载失败
            if (mLoadingBg != null) mLoadingBg.setVisibility(View.GONE);
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            // The retry text is created only once, so repeated failures do not stack views.
            // Tapping it calls fragmentVisible, which runs initWebView again because isWebInit is
            // still false.
            if (mWebContainer != null && errorText == null) {
                errorText = new TextView(mActivity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                errorText.setLayoutParams(lp);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("加载异常,点击重试");
                errorText.setGravity(Gravity.CENTER);
                mWebContainer.addView(errorText);
                errorText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragmentVisible();
                    }
                });
            }
        } else {
            mCurWebView.setHorizontalScrollBarEnabled(false);
            mCurWebView.setVerticalScrollBarEnabled(false);

            // Hides the retry text that an earlier failed attempt left in place.
            if (errorText != null) {
                errorText.setVisibility(View.GONE);
            }

            WebSettings mWebSettings = mCurWebView.getSettings();
            // A failure to enable JavaScript is ignored so that the rest of the settings still
            // apply.
            try {
                mWebSettings.setJavaScriptEnabled(true);
            }
            catch (Exception e) {
            }
            mWebSettings.setUserAgentString(WebViewUtils.buildUserAgent(mWebSettings));
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setSupportZoom(true); //是否可以缩放
            mWebSettings.setBuiltInZoomControls(true);

            // Password saving is turned off only below API 18; the call is skipped on newer
            // levels.
            if (Build.VERSION.SDK_INT < 18) {
                mWebSettings.setSavePassword(false);
            }

            mWebSettings.setNeedInitialFocus(true);
            // Compatibility mode lets an HTTPS page load some insecure content, such as images,
            // instead of blocking all of it.
            if (Build.VERSION.SDK_INT >= 21) {
                // 兼容模式处理混合内容
                mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            if (mCurWebView == null || mActivity == null) {
                TaoLog.d(android.taobao.windvane.extra.uc.WVUCWebViewFragment.class.getSimpleName(), "some is null");
            } else {
                mWebContainer.addView(mCurWebView);
                /** 加载策略 */
                if ("com.youku.HomePageEntry".equalsIgnoreCase(mActivity.getLocalClassName())) {
                    mLoadingBg = new View(mActivity);
                    mLoadingBg.setBackgroundResource(R.drawable.wraper_loading_bg);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mLoadingBg.setLayoutParams(lp);
                    mLoadingBg.setVisibility(View.VISIBLE);

                    /** 设置辅助loadingView */
                    WebViewUtils.addLoadBgListener(this);
                    mWebContainer.addView(mLoadingBg);
                }
                mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);

                // Full width and 2dp tall, pinned to the top of the container; the max of 100
                // matches the percent values that onProgressChanged passes.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(2.0f));
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mProgressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.webviewsdk_progressbar));
                mProgressBar.setMax(100);
                mProgressBar.setLayoutParams(lp);
                mProgressBar.setVisibility(View.GONE);
                mWebContainer.addView(mProgressBar);
            }

            //我们自己的JS接口
            mCurWebView.addJavascriptInterface(new WebViewJsBridge(mCurWebView), "YoukuJSBridge");

            // Installed only when remote config "webFragmentSlide" is "1"; the default "0" leaves
            // touch handling unchanged.
            if ("1".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("webview_config", "webFragmentSlide", "0"))) {

                /* 阻止滑动WebView中心, 进行TabSwitch */
                mCurWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On each touch-down the parent is told whether it may intercept the
                        // gesture. Inside a square of 72dp around the screen centre the web view
                        // keeps the gesture; outside it a swiping parent such as a tab pager may
                        // take it. With a 1080 by 1920 screen and 72dp converted to 216, a touch
                        // at (500, 900) lies inside x 324 to 756 and y 744 to 1176, so
                        // interception is disallowed.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                if (mActivity != null) {
                                    mRawx = event.getRawX();
                                    mRawY = event.getRawY();
                                    //中心正方形范围, width, height的一半 = 72
                                    // width/2 - 72 < rawX < width/2 + 72 并 height/2 - 72 < rawY < height/2 + 72 则不进行TabSwitch；
                                    float startX = (SystemUtils.getScreenWidth(mActivity) / 2) - Util.dip2px(72.0f);
                                    float startY = (SystemUtils.getScreenWidth(mActivity) / 2) + Util.dip2px(72.0f);
                                    float endX = (SystemUtils.getScreenHeight(mActivity) / 2) - Util.dip2px(72.0f);
                                    float endY = (SystemUtils.getScreenHeight(mActivity) / 2) + Util.dip2px(72.0f);
                                    if (mRawx > startX && mRawx < startY && mRawY > endX && mRawY < endY) {
                                        mCurWebView.requestDisallowInterceptTouchEvent(true);
                                    } else {
                                        mCurWebView.requestDisallowInterceptTouchEvent(false);
                                    }
                                }
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }
                        // Returning false keeps the web view's own touch handling in place.
                        return false;
                    }
                });
            }

            if (mCurWebView != null && mActivity != null) {
                // Black container that holds the page's fullscreen video view; it stays detached
                // and hidden until showCustomView adds it to the content root.
                mPlayerContainer = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.full_screen_player_container, null, false);
                mPlayerContainer.setBackgroundColor(Color.BLACK);
                mPlayerContainer.setVisibility(View.GONE);
                if (mPlayerContainer != null) {
                    // Back leaves fullscreen only while the container is showing; otherwise the
                    // key passes through.
                    mPlayerContainer.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (mPlayerContainer.getVisibility() == View.VISIBLE) {
                                    hideCustomView();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                mCurWebView.setWebChromeClient(new UCWebChromeClient(this));
                mCurWebView.setWebViewClient(new UCWebViewClient(this));
            }

            // Called after the clients are installed, so a listener can still replace or wrap
            // them.
            if (mOnUCWebViewCreatedListener != null)
                mOnUCWebViewCreatedListener.setOnUCWebViewCreated(mCurWebView, savedIns);

            // Paired with unbind in onDestroy and close.
            WebViewBinder.bind(mCurWebView, this);
            isWebInit = true;

            long afterTime = System.currentTimeMillis();
            initTime = afterTime - beginTime;
        }
    }

    /**
     * Page-load client that updates the fragment's overlays and timing and sends error analytics.
     * It reads the fragment's fields directly, so it must be built after onAttach has set
     * mActivity.
     */
    public static class UCWebViewClient extends WVUCWebViewClient {

        private UCWebViewFragment fragment;

        public UCWebViewClient(UCWebViewFragment fragment) {
            super(fragment.mActivity);
            this.fragment = fragment;
        }

        /**
         * Checks handlers in a fixed order and stops at the first that consumes the URL: the
         * passport manager, the shared URL interceptor, the handleCustomUrl hook, then the
         * superclass. A Throwable from the passport check is logged and loading continues down the
         * chain.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String message = "shouldOverrideUrlLoading: " + url;

            try {
                if (PassportManager.getInstance().shouldOverrideUrlLoading((android.webkit.WebView) view.mWebView, url)) {
                    return true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (WebViewUtils.interceptUrl(view.getContext(), url, view.getUrl(), ""))
                return true;
            if (handleCustomUrl(view, url))
                return true;

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Returns false here; a subclass in the same package can override it to claim extra URL
         * schemes before the superclass sees them.
         */
        boolean handleCustomUrl(WebView view, String url) {
            return false;
        }

        /**
         * loadStartTime is the delay from issuing the load to the page starting. For example, a
         * load at 1000 ms and a start at 1250 ms gives 250.
         */
        public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
            super.onPageStarted(webview, url, bitmap);
            fragment.urlRecord = url;
            if (fragment.mProgressBar != null && fragment.isShowProgress)
                fragment.mProgressBar.setVisibility(View.VISIBLE);

            fragment.loadStartTimeEnd = System.currentTimeMillis();
            fragment.loadStartTime = fragment.loadStartTimeEnd - fragment.loadStartTimeStart;
        }

        /**
         * Marks the page finished, reveals the view, hides both overlays, reports timing if the
         * progress callback has not already done so, and posts any pending activation.
         */
        public void onPageFinished(WebView webview, String s) {
            super.onPageFinished(webview, s);

            if (fragment != null) {
                fragment.pageFinished = true;
            }

            // The web view is forced visible only when progress display is on, even if it was made
            // invisible through KEY_EXTRA_VIEW_INVISIBLE.
            if (fragment.mCurWebView != null && fragment.isShowProgress) {
                fragment.mCurWebView.setVisibility(View.VISIBLE);
            }

            if (fragment.mLoadingBg != null) fragment.mLoadingBg.setVisibility(View.GONE);
            if (fragment.mProgressBar != null) fragment.mProgressBar.setVisibility(View.GONE);

            if (fragment.needWebMonitor && fragment.mActivity != null) {
                fragment.needWebMonitor = false;
                // finishTime runs from page start to finish; with a start at 1250 ms and a finish
                // at 2000 ms it is 750. The first argument 0.0 and the empty string are passed as
                // they are.
                fragment.finishTime = System.currentTimeMillis() - fragment.loadStartTimeEnd;
                WebViewUtils.reportPerformance(fragment.urlRecord, TAG, fragment.mActivity.toString(), "",
                        Double.valueOf(0.0), Double.valueOf(fragment.initTime), Double.valueOf(fragment.loadStartTime),
                        Double.valueOf(fragment.finishTime));
            }

            //当网页使用 viewpager + webview 时，需要在此发送 PageActivate 事件
            if (fragment != null && fragment.mCurWebView != null && fragment.sendActivateEvent) {
                fragment.sendActivateEvent = false;
                WVStandardEventCenter.postNotificationToJS(fragment.mCurWebView, "WV.Event.APP.PageActivate", "{}");
            }
        }

        /**
         * Hides the overlays so the failed page is not hidden under them, then sends a custom
         * analytics hit. The hit is skipped when the fragment had no "url" argument.
         */
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webview, errorCode, description, failingUrl);

            Logger2.e(TAG, "加载失败! errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
            if (fragment.mLoadingBg != null) fragment.mLoadingBg.setVisibility(View.GONE);
            if (fragment.mProgressBar != null) fragment.mProgressBar.setVisibility(View.GONE);

            //UT_PageError，WebError
            if (fragment != null && !TextUtils.isEmpty(fragment.mCurUrl)) {
                // A custom hit on page "page_youkuh5" with event id 19999, where arg1 tells a load
                // error ("pageerror") from an SSL error ("pagesslerror").
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                builder.setProperty("_field_page", "page_youkuh5");
                builder.setProperty("_field_event_id", "19999");
                builder.setProperty("_field_arg1", "pageerror");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("url", fragment.mCurUrl);
                hashMap.put("failingUrl", failingUrl);
                hashMap.put("errorCode", String.valueOf(errorCode));
                hashMap.put("description", description);
                builder.setProperties(hashMap);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        }

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
            // Whether the load goes on or is cancelled is left to the superclass; this override
            // only adds the analytics hit.
            super.onReceivedSslError(webview, sslerrorhandler, sslerror);

            //UT_PageError，SSLError
            if (fragment != null && !TextUtils.isEmpty(fragment.mCurUrl)) {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                builder.setProperty("_field_page", "page_youkuh5");
                builder.setProperty("_field_event_id", "19999");
                builder.setProperty("_field_arg1", "pagesslerror");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("url", fragment.mCurUrl);
                hashMap.put("description", "SSL_ERROR");
                builder.setProperties(hashMap);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        }
    }

    /**
     * Chrome client that sends fullscreen video requests to the fragment and mirrors page progress
     * onto its bar.
     */
    public static class UCWebChromeClient extends WVUCWebChromeClient {

        private UCWebViewFragment fragment;

        public UCWebChromeClient(UCWebViewFragment fragment) {
            super(fragment.mActivity);
            this.fragment = fragment;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            fragment.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            fragment.hideCustomView();
        }

        /**
         * The bar is updated only while progress display is on, but at 100 both overlays are
         * hidden either way. That is also the first of the two points that may send the single
         * performance report.
         */
        public void onProgressChanged(WebView view, int p) {
            super.onProgressChanged(view, p);

            if (fragment.mProgressBar != null && fragment.isShowProgress) {
                fragment.mProgressBar.setProgress(p);
            }
            if (p == 100) {
                if (fragment.mProgressBar != null) fragment.mProgressBar.setVisibility(View.GONE);
                if (fragment.mLoadingBg != null) fragment.mLoadingBg.setVisibility(View.GONE);
            }

            if (p == 100 && fragment.needWebMonitor && fragment.mActivity != null) {
                fragment.needWebMonitor = false;
                fragment.finishTime = System.currentTimeMillis() - fragment.loadStartTimeEnd;
                WebViewUtils.reportPerformance(fragment.urlRecord, TAG, fragment.mActivity.toString(), "",
                        Double.valueOf(0.0), Double.valueOf(fragment.initTime), Double.valueOf(fragment.loadStartTime),
                        Double.valueOf(fragment.finishTime));
            }
        }
    }

    /**
     * Durations in milliseconds for the performance report: initTime from initWebView,
     * loadStartTime and finishTime from the page client.
     */
    long initTime;
    public long loadStartTime, loadStartTimeStart, loadStartTimeEnd;
    public long finishTime;
    /**
     * URL of the most recent page start, reported with the timing data.
     */
    String urlRecord;
    /**
     * True once a load was issued with a live web view; reset in onDestroy.
     */
    private boolean isLoaded;

    /**
     * Set before the early return in showCustomView so that hideCustomView's 500 ms debounce
     * always measures from the latest show request.
     */
    long showCustomTime;

    /**
     * Enters fullscreen video. It hides the web view, attaches the player container to the content
     * root (the parent activity's when hosted as a child activity), stores the callback, removes
     * window chrome, and forces sensor landscape.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        showCustomTime = System.currentTimeMillis();
        if (mActivity == null || mCurWebView == null) return;
        mCurWebView.setVisibility(View.GONE);
        if (mActivity.isChild()) {
            mRootView = (ViewGroup) mActivity.getParent().findViewById(android.R.id.content);
        } else {
            mRootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        }
        mPlayerContainer.setVisibility(View.VISIBLE);
        WebViewUtils.addCustomView(mActivity, view, mPlayerContainer);
        mRootView.addView(mPlayerContainer);
        mCallBack = callback;
        setFullScreen(true);
        if (mActivity instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (ab != null) ab.hide();
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Leaves fullscreen in the reverse order of showCustomView. Calls less than 500 ms after a
     * show are ignored; for example, a show at 10 000 ms followed by a hide at 10 300 ms gives
     * 300, which is under 500, so the hide returns early.
     */
    private void hideCustomView() {
        if (Math.abs(System.currentTimeMillis() - showCustomTime) < 500) return;
        if (mActivity == null || mCurWebView == null) return;
        try {
            // A failing page callback is only logged so that the layout is still restored.
            if (mCallBack != null) {
                mCallBack.onCustomViewHidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCurWebView.setVisibility(View.VISIBLE);
        mPlayerContainer.removeAllViews();
        mPlayerContainer.setVisibility(View.GONE);
        mRootView.removeView(mPlayerContainer);
        setFullScreen(false);

        if (mActivity instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (ab != null) ab.show();
        }

        // The orientation is not restored to what it was before; pads go back to sensor landscape
        // and other devices to portrait.
        if(AppUtils.isPad()){
             mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else{
             mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask changes only that flag: bits equal to the flag set
     * it, and 0 clears it, leaving other window flags as they are. A child activity changes its
     * parent's window instead.
     */
    private void setFullScreen(boolean enable) {
        if (mActivity != null){
            int bits = enable ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
            if (mActivity.isChild()) {
                mActivity.getParent().getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                mActivity.getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Receives the configured web view and the saved state once, at the end of a successful
     * initWebView.
     */
    public interface OnUCWebViewCreatedListener {
        void setOnUCWebViewCreated(WebView webView, Bundle savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        WebViewUtils.onWebViewStop(mCurWebView);
    }

    /**
     * Unregisters the config listener and the load-bg listener and resets the load and monitor
     * flags, so a later fragmentVisible rebuilds and reloads the page and reports timing again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        WebViewUtils.removeLoadBgListener(this);
        if (orangeKey != null && orangeConfigListener != null)
            OrangeConfig.getInstance().unregisterListener(orangeKey, orangeConfigListener);

        WebViewBinder.unbind(mCurWebView);
        isLoaded = false;
        isWebInit = false;
        needWebMonitor = true;
        pageFinished = false;
    }

    /**
     * Called when the page asks to close; it unbinds the web view and hands the actual closing to
     * the listener, if one is set.
     */
    @Override
    public void close() {
        WebViewBinder.unbind(mCurWebView);
        if (mONUCWebViewCloseListener != null) mONUCWebViewCloseListener.onCloseWebView();
    }

    /**
     * 当前fragment是否被选中.
     */
    private boolean isFragmentSelected;

    /**
     * 通知页面已激活.
     */
    public void sendActivateEvent() {
        // Posts right away whenever a web view exists, even if the page has not finished loading;
        // sendActivateEventFromViewPager is the variant that waits.
        isFragmentSelected = true;
        if (mCurWebView != null) {
            WVStandardEventCenter.postNotificationToJS(mCurWebView, "WV.Event.APP.PageActivate", "{}");
        }
    }

    /**
     * 通知页面已失活, 并更新webview tag中的激活状态.
     */
    public void sendDeactivateEvent() {
        // The selected flag is cleared first so that the tag gets the new false value.
        isFragmentSelected = false;
        if (mCurWebView != null) {
            WVStandardEventCenter.postNotificationToJS(mCurWebView, "WV.Event.APP.PageDeactivate", "{}");
        }

        if (mCurWebView != null) {
            // Expects the tag to be the JSONObject that fragmentVisible stored; when no tag was
            // set it is left as it is.
            JSONObject obj = (JSONObject) mCurWebView.getTag();
            if (obj != null) {
                try {
                    obj.put("isActived", isFragmentSelected);
                    mCurWebView.setTag(obj);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 页面已加载完成时立即发送 PageActivate 事件, 否则在加载完成后发送.
     */
    public void sendActivateEventFromViewPager() {
        // While the page is still loading, the event is postponed through sendActivateEvent, and
        // onPageFinished posts it once the load completes.
        isFragmentSelected = true;
        if (pageFinished) {
            WVStandardEventCenter.postNotificationToJS(mCurWebView, "WV.Event.APP.PageActivate", "{}");
        } else {
            sendActivateEvent = true;
        }
    }

    public WVUCWebView getCurWebView() {
        return mCurWebView;
    }

    /**
     * Read only in onResume; when it is true, loading waits until the fragment is the visible one,
     * and fragmentVisible clears it.
     */
    private boolean delayLoad;

    private OrangeConfigListenerV1 orangeConfigListener;

    /**
     * Webview延迟加载
     */
    public void setDelayLoad(boolean delayLoad) { this.delayLoad = delayLoad;}

    /**
     * Raw screen coordinates of the last touch-down, used only for the centre-square check.
     */
    private float mRawx, mRawY;

    @Override
    public void hideLoadingBg() {
        if (mLoadingBg != null) {
            mLoadingBg.setVisibility(View.GONE);
        }
    }

    @Override
    public IWVWebView getBgCurWebView() {
        return mCurWebView;
    }
}
