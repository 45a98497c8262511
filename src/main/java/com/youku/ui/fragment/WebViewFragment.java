/*
 * Hosts a web page inside a fragment. The web view is built the first time the fragment becomes
 * visible, and it loads either a URL or inline HTML taken from the fragment arguments. onCreate
 * inflates the container and subscribes to a remote config namespace. onResume, or a caller when
 * delay loading is on, runs fragmentVisible, which calls initWebView once and loads content once
 * per creation. Page full-screen requests go through showCustomView and hideCustomView, which move
 * a player container into the activity content root. Selection state is kept in a JSON tag on the
 * web view and posted to page scripts as activate and deactivate events, and onDestroy releases
 * bridges, listeners and the wrapper.
 */
package com.youku.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.alibaba.analytics.utils.SystemUtils;
import com.draralor.utils.Util;
import com.draralor.utils.Logger2;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.interaction.interfaces.ApkInstallChecker;
import com.youku.interaction.interfaces.InteractionUrlLoader;
import com.youku.interaction.interfaces.LoginJSBridge;
import com.youku.interaction.interfaces.TradePlugin;
import com.youku.interaction.interfaces.UserBehaviourJsBridge;
import com.youku.interaction.interfaces.WVActionFragmentCloseProxy;
import com.youku.interaction.interfaces.WebViewBinder;
import com.youku.interaction.listener.LoadBgListener;
import com.youku.interaction.utils.UploadController;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.pad.R;
import com.youku.service.network.AppUtils;
import com.youku.ui.widget.CustomToolbar;
import com.youku.util.AppHolder;
import com.youku.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Implements the close proxy so a bound page can ask to close, and the loading-background listener
 * so other code can hide the placeholder or reach the current web view.
 */
public class WebViewFragment extends Fragment implements WVActionFragmentCloseProxy, LoadBgListener {
    /**
     * Argument key for raw HTML, loaded only when the "url" argument is empty.
     */
    public static final String KEY_EXTRA_URL_DATA = "KEY_EXTRA_URL_DATA";
    /**
     * When this argument is true, the web view starts INVISIBLE instead of VISIBLE on the first
     * load.
     */
    public static final String KEY_EXTRA_VIEW_INVISIBLE = "KEY_EXTRA_VIEW_INVISIBLE";
    /**
     * Argument key for the web view background color int, which defaults to white.
     */
    public static final String KEY_EXTRA_VIEW_BG = "KEY_EXTRA_VIEW_BG";
    /**
     * Created in initWebView, so it stays null until the fragment first becomes visible; most
     * methods below check for null first.
     */
    private WebViewWrapper mWrapper;
    /**
     * Black full-screen holder for page custom views, inflated in initWebView and added to
     * mRootView only while a custom view is shown.
     */
    ViewGroup mPlayerContainer;
    /**
     * Content view of the activity, or of its parent when it is a child, found in showCustomView
     * and reused by hideCustomView to remove the container.
     */
    ViewGroup mRootView;
    /**
     * Inflated in onCreate and returned as-is from every onCreateView, so the same view tree is
     * reused when the view is recreated.
     */
    private LinearLayout webViewContainer;
    /**********
     * JS接口
     ********************************/
    private LoginJSBridge mLoginJSBridge;
    private UserBehaviourJsBridge mUserBehaviourJSBridge;
    private InteractionUrlLoader mLoadUrlJSBridge;
    private TradePlugin mPayJSBridge;
    private ApkInstallChecker mCheckAPPJSBridge;

    /**
     * Invoked from initWebView with the new wrapper and the onCreate saved state, so it must be
     * set before the first fragmentVisible call to take effect.
     */
    private OnWebViewCreatedListener mOnWebViewCreatedListener;

    /**
     * Notified from close() after the web view has been unbound.
     */
    private OnWebViewCloseListener mONUCWebViewCloseListener;

    /**
     * Created on the first initWebView and reset, not replaced, on later ones.
     */
    private UploadController mUploadController;

    /**
     * Written by the send*Event methods and copied into the web view tag as "isActived".
     */
    private boolean isFragmentSelected;

    private Activity mActivity;
    private Bundle savedIns;

    /**
     * Registered in onCreate and unregistered in onDestroy with the same orangeKey array.
     */
    private OrangeConfigListenerV1 orangeConfigListener;
    private String[] orangeKey;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewContainer = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.webview_fragment_layout, null);
        savedIns = savedInstanceState;

        // On every update of the namespace, copies the flag read below (default "1") into a
        // private SharedPreferences file of the same name; apply() writes asynchronously.
        orangeConfigListener = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                String value = OrangeConfig.getInstance().getConfig("webview_config", "forceUCWebFragment", "1");
                SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences("webview_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("forceUCWebFragment", value);
                editor.apply();
            }
        };
        orangeKey = new String[]{"webview_config"};

        OrangeConfig.getInstance().registerListener(orangeKey, orangeConfigListener);
    }


    @Override
    public void hideLoadingBg() {
        if (mWrapper != null && mWrapper.getLoadingBg() != null){
            mWrapper.getLoadingBg().setVisibility(View.GONE);
        }
    }

    @Override
    public IWVWebView getBgCurWebView() {
        return mWrapper != null ? mWrapper.getWebView() : null;
    }

    /**
     * 在一些特殊看见需要展示进度条的，可以调这个方法。
     *
     * @param showProgress
     */
    public void setShowProgress(boolean showProgress) {
        mWrapper.showProgress = showProgress;
    }

    /**
     * Runs once per fragment creation, guarded by isWebInit. It builds the wrapper and its script
     * bridges, notifies the created listener, wires the upload controller, configures the toolbar
     * and background, then prepares full-screen and touch handling before binding the web view to
     * this fragment.
     */
    private void initWebView() {
        mWrapper = new WebViewWrapper(mActivity);
        // Resetting this lets the following fragmentVisible code load the argument content into
        // the new wrapper.
        isLoaded = false;

        // init bridge
        mLoginJSBridge = new LoginJSBridge(mWrapper.getWebView());
        mUserBehaviourJSBridge = new UserBehaviourJsBridge(mActivity, mWrapper);
        mLoadUrlJSBridge = new InteractionUrlLoader(mActivity, mWrapper.getWebView());
        mPayJSBridge = new TradePlugin(mActivity, mWrapper.getWebView());
        // The login bridge starts receiving broadcasts here; onDestroy unregisters it.
        mLoginJSBridge.registerLoginReceiver();
        mCheckAPPJSBridge = new ApkInstallChecker(mActivity);
        mWrapper.addJavascriptInterfaces(mLoginJSBridge, mUserBehaviourJSBridge, mLoadUrlJSBridge, mPayJSBridge, mCheckAPPJSBridge);

        // Runs after the bridges are attached and before any content is loaded.
        if (mOnWebViewCreatedListener != null) {
            mOnWebViewCreatedListener.setOnWebViewCreated(mWrapper, savedIns);
        }
        // The request code ties results arriving in onActivityResult back to this controller.
        if (mUploadController == null) {
            mUploadController = new UploadController(this, UPLOAD_FILE_REQUEST_CODE, "上传文件");
        } else {
            mUploadController.reset();
        }

        if (mWrapper.getWebChromeClient() != null)
            mWrapper.getWebChromeClient().setUploadController(mUploadController);

        //init view
        webViewContainer.addView(mWrapper);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The title defaults to the literal shown. The toolbar is visible only when
            // "Key_extra_has_actionbar" is true.
            if (webViewContainer != null) {
                CustomToolbar toolbar = (CustomToolbar) webViewContainer.findViewById(R.id.custom_toolbar);
                toolbar.setLogoText(bundle.getString("title", "网页"));
                toolbar.goneMenu();
                toolbar.setVisibility(bundle.getBoolean("Key_extra_has_actionbar", false) ? View.VISIBLE : View.GONE);
                int viewBg = bundle.getInt(KEY_EXTRA_VIEW_BG, Color.WHITE);
                if (mWrapper != null && mWrapper.getWebView() != null) {
                    mWrapper.getWebView().setBackgroundColor(viewBg);
                }
            }
        }

        String url = null;
        if (bundle != null && mActivity != null) {
            url = bundle.getString("url");
            try {
                // Shows a loading dialog only when the URL has the query isNeedLoading=1. For
                // example, "...?isNeedLoading=1" shows it and "...?isNeedLoading=true" does not.
                // Parse exceptions are swallowed, so loading continues.
                if (!TextUtils.isEmpty(url) && TextUtils.equals("1", Uri.parse(url).getQueryParameter("isNeedLoading"))) {
                    LoadingDialog.show(mActivity);
                }
            } catch (Exception e) {
            }
            WebViewUtils.trackPage(url, "WebViewFragment", mActivity.getLocalClassName(), mActivity.getLocalClassName());
        }
        if (mWrapper != null && mWrapper.getWebView() != null && mActivity != null) {
            // Inflated black and hidden; showCustomView makes it visible.
            mPlayerContainer = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.full_screen_player_container, null, false);
            mPlayerContainer.setBackgroundColor(Color.BLACK);
            mPlayerContainer.setVisibility(View.GONE);
            if (mPlayerContainer != null) {
                // Back while the container is visible leaves full screen and consumes the key.
                // Otherwise it returns false, so back is handled normally.
                mPlayerContainer.setOnKeyListener(new View.OnKeyListener() {

                @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean flag = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && mPlayerContainer.getVisibility() == View.VISIBLE) {
                            hideCustomView();
                            flag = true;
                        }
                        return flag;
                    }
                });
            }

            // Replaces the chrome client with one that sends the page's full-screen show and hide
            // requests to this fragment.
            mWrapper.getWebView().setWebChromeClient(new WebViewWrapper.WebChromeClient(mWrapper) {
                @Override
                public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                    showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    hideCustomView();
                }
            });

            // Remote flag, default "0"; only "1" (in any case) installs the touch listener.
            String slide = OrangeConfig.getInstance().getConfig("webview_config", "webFragmentSlide", "0");
            if("1".equalsIgnoreCase(slide)){
                mWrapper.getWebView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if(mActivity != null){
                                    mRawx = event.getRawX();
                                    mRawY = event.getRawY();
                                    float left = SystemUtils.getScreenWidth(mActivity) / 2 - Util.dip2px(72);
                                    float right = SystemUtils.getScreenWidth(mActivity) / 2 + Util.dip2px(72);
                                    float top = SystemUtils.getScreenHeight(mActivity) / 2 - Util.dip2px(72);
                                    float botton = SystemUtils.getScreenHeight(mActivity) / 2 + Util.dip2px(72);
                                    if (mRawx > left && mRawx < right && mRawY > top && mRawY < botton) {
                                        mWrapper.getWebView().requestDisallowInterceptTouchEvent(true);
                                    }else {
                                        mWrapper.getWebView().requestDisallowInterceptTouchEvent(false);
                                    }
                                }
                                break;
                        }
                        return false;
                    }
                });
            }

        }
        // Binds the web view to this fragment as close proxy; close() and onDestroy unbind it.
        WebViewBinder.bind(mWrapper.getWebView(), this);
    }

    /**
     * Callback from the latest show request, told in hideCustomView that the view is gone.
     */
    WebChromeClient.CustomViewCallback mCallBack;

    /**
     * Records the time before the null checks, so even an aborted show starts the 500 ms hide
     * debounce. It then hides the web view, moves the page's view into the container and the
     * container into the content root, enters fullscreen, hides the action bar and requests sensor
     * landscape.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        showCustomTime = System.currentTimeMillis();
        if (mActivity == null || mWrapper == null || mWrapper.getWebView() == null) {
            return;
        }
        mWrapper.getWebView().setVisibility(View.GONE);
        if (mActivity.isChild()) {
            mRootView = (ViewGroup) mActivity.getParent().findViewById(android.R.id.content);
        } else {
            mRootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        }
        mPlayerContainer.setVisibility(View.VISIBLE);
        WebViewUtils.attachCustomView(mActivity, view, mPlayerContainer);
        mRootView.addView(mPlayerContainer);
        mCallBack = callback;
        setFullScreen(true);
        if (mActivity instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    }

    /**
     * Time of the latest show request; hideCustomView compares against it.
     */
    long showCustomTime;

    private void hideCustomView() {
        // Ignores hides within 500 ms of a show. For example, a show at t=10000 and a hide at
        // t=10300 give 300 < 500, so it returns. The absolute value also covers a clock that moved
        // backward.
        if (Math.abs(System.currentTimeMillis() - showCustomTime) < 500) {
            return;
        }
        if (mActivity == null || mWrapper == null || mWrapper.getWebView() == null) {
            return;
        }
        try {
            // Exceptions from the page callback are printed so the view cleanup below still runs.
            if (mCallBack != null) {
                mCallBack.onCustomViewHidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Undoes showCustomView: restores the web view, empties and detaches the container, leaves
        // fullscreen and shows the action bar.
        mWrapper.getWebView().setVisibility(View.VISIBLE);
        mPlayerContainer.removeAllViews();
        mPlayerContainer.setVisibility(View.GONE);
        mRootView.removeView(mPlayerContainer);
        setFullScreen(false);
        if (mActivity instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.show();
            }
        }
        // Sets landscape on pads and portrait otherwise, regardless of the orientation before the
        // show.
        if (AppUtils.isPad()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask sets the flag when bits equal it and clears it
     * when bits is 0, leaving other window flags unchanged. The parent window is used when the
     * activity is a child.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (mActivity != null) {
            int bits = isFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
            int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;

            if (mActivity.isChild()) {
                mActivity.getParent().getWindow().setFlags(bits, fullscreen);
            } else {
                mActivity.getWindow().setFlags(bits, fullscreen);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 是否启用了延时加载
     */
    private boolean delayLoad;
    /**
     * Raw coordinates of the last ACTION_DOWN, read only by the slide touch listener.
     */
    private float mRawx;
    private float mRawY;

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null && delayLoad) {
            if (getUserVisibleHint()) {
                fragmentVisible();
            }
        } else {
            fragmentVisible();
        }

    }

    /**
     * 一个fragment可能会有多次可见的情况，这样就需要加判断是否加载过url。
     */
    private boolean isLoaded;

    /**
     * True after initWebView has run; onDestroy clears it.
     */
    private boolean isWebInit;

    /**
     * Milliseconds initWebView took in the latest call, near zero on calls that skip it.
     */
    long initTime;

    /**
     * Public so a caller can trigger loading when delay loading is on. It clears delayLoad and
     * builds the web view once. It loads content only on the first call after creation and just
     * resumes the web view on later calls.
     */
    public void fragmentVisible() {
        if(mActivity == null) {
            return;
        }
        delayLoad = false;
        long startTime = System.currentTimeMillis();
        if (!isWebInit) {
            initWebView();
            isWebInit = true;
        }
        initTime = System.currentTimeMillis() - startTime;
        // Sends the init time, container name and activity string to the wrapper on every call.
        Bundle exdra = new Bundle();
        exdra.putLong("initTime", initTime);
        exdra.putString("containerName", "WebViewFragment");
        exdra.putString("from", mActivity.toString());
        mWrapper.putExdraData(exdra);

        Bundle bundle = getArguments();

        // Rebuilds the tag {isPopPage, isActived} on each call; sendDeactivateEvent later updates
        // isActived in place.
        if (bundle != null && mWrapper != null && mWrapper.getWebView() != null) {
            boolean isDaZuo = bundle.getBoolean("isDaZuo", false);
            boolean isActived = isFragmentSelected;
            JSONObject json = new JSONObject();

            try {
                json.put("isPopPage", isDaZuo);
                json.put("isActived", isActived);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mWrapper.getWebView().setTag(json);
        }

        // Later calls resume the web view that onStop paused instead of reloading.
        if (!isLoaded) {
            isLoaded = true;
            if (bundle != null && mWrapper != null && mWrapper.getWebView() != null) {
                String url = bundle.getString("url");
                String urlData = bundle.getString(KEY_EXTRA_URL_DATA);

                mWrapper.getWebView().setVisibility(bundle.getBoolean(KEY_EXTRA_VIEW_INVISIBLE) ? View.INVISIBLE : View.VISIBLE);

                if (!TextUtils.isEmpty(url)) {
                    Logger2.e("streamapp", "load url: " + url);
                    // A url argument that starts with "<!DOCTYPE>" is loaded as HTML markup, not
                    // as an address.
                    if (url.startsWith("<!DOCTYPE>")) {
                        mWrapper.getWebView().loadData(url, "text/html; charset=UTF-8", null);
                    } else {
                        mWrapper.loadUrl(url);
                        // In the home entry activity, the loading placeholder is shown and this
                        // fragment is registered with WebViewUtils; onDestroy unregisters it.
                        if(mActivity != null && "com.youku.HomePageEntry".equalsIgnoreCase(mActivity.getLocalClassName())
                                && mWrapper.getLoadingBg() != null) {
                            WebViewUtils.registerFragment(this);
                            mWrapper.getLoadingBg().setVisibility(View.VISIBLE);
                        }
                    }
                } else if (!TextUtils.isEmpty(urlData)) {
                    Logger2.e("streamapp", "load data: " + urlData);
                    mWrapper.getWebView().loadData(urlData, "text/html", "utf-8");
                }
            }
        } else {
            if (mWrapper != null) {
                WebViewUtils.resumeWebView(mWrapper.getWebView());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWrapper != null) {
            WebViewUtils.pauseWebView(mWrapper.getWebView());
        }
    }

    @Override
    public void onDestroy() {
        // Releases everything initWebView and onCreate set up. It clears isLoaded, isWebInit and
        // delayLoad, so a reused instance builds and loads a fresh wrapper on its next visible
        // call.
        super.onDestroy();
        if (mLoginJSBridge != null) {
            mLoginJSBridge.unregisterLoginReceiver();
        }
        if (mWrapper != null) {
            mWrapper.pageFinished = false;
        }
        if(mWrapper != null && mWrapper.getWebChromeClient() != null) {
            mWrapper.getWebChromeClient().resetUploadController();
        }
        WebViewUtils.unregisterFragment(this);
        WebViewUtils.releaseWrapper(mWrapper);
        if (orangeKey != null && orangeConfigListener != null)
            OrangeConfig.getInstance().unregisterListener(orangeKey, orangeConfigListener);
        isLoaded = false;
        isWebInit = false;
        delayLoad = false;
        if (mWrapper != null) {
            WebViewBinder.unbind(mWrapper.getWebView());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return webViewContainer;
    }


    /**
     * Called once per initWebView, before content loads.
     */
    public interface OnWebViewCreatedListener {
        void setOnWebViewCreated(WebViewWrapper wrapper, Bundle savedInstanceState);
    }

    public void setOnWebViewCreatedListener(OnWebViewCreatedListener mOnWebViewCreatedListener) {
        this.mOnWebViewCreatedListener = mOnWebViewCreatedListener;
    }

    public void setONUCWebViewCloseListener(OnWebViewCloseListener listener) {
        this.mONUCWebViewCloseListener = listener;
    }


    /*************** WVActionFragmentCloseProxy ************/
    @Override
    public void close() {
        if (mWrapper != null) {
            WebViewBinder.unbind(mWrapper.getWebView());
        }

        if (mONUCWebViewCloseListener != null) {
            mONUCWebViewCloseListener.onCloseWebView();
        }
    }

    /**
     * Null is ignored. A javascript: scheme in any case throws a RuntimeException; Locale.ROOT
     * keeps the lowercasing independent of the device locale. Calls made before initWebView are
     * ignored.
     */
    public void loadUrl(String url) {
        if (url == null) {
            return;
        }
        if (url.toLowerCase(Locale.ROOT).startsWith("javascript:")) {
            throw new RuntimeException("WebViewFragment loadUrl should not run JS");
        }
        if (mWrapper != null) {
            mWrapper.loadUrl(url);
        }
    }

    /**
     * Passes method and args to WebViewUtils.loadJS on the current web view; ignored before
     * initWebView.
     */
    public void loadJS(String method, String args) {
        if (mWrapper != null) {
            WebViewUtils.loadJS(mWrapper.getWebView(), method, args);
        }
    }

    /**
     * Request code shared by the upload controller and onActivityResult.
     */
    private static final int UPLOAD_FILE_REQUEST_CODE = 0x2017;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUploadController != null) {
            mUploadController.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the flag even before the web view exists, so the next fragmentVisible tag shows
     * isActived true. The event, with an empty JSON payload, is posted only to WVWebView
     * instances, and the existing tag is left unchanged.
     */
    public void sendActivateEvent() {
        isFragmentSelected = true;
        if (mWrapper != null && mWrapper.getWebView() instanceof WVWebView) {
            WVStandardEventCenter.postNotificationToJS(
                    mWrapper.getWebView(),
                    "WV.Event.APP.PageActivate",
                    "{}");
        }
    }

    /**
     * Sets the selected flag and leaves the event itself to the wrapper.
     */
    public void sendActivateEventFromViewPager() {
        isFragmentSelected = true;
        if (mWrapper != null) {
            mWrapper.sendActivateEventFromViewPager();
        }
    }

    /**
     * Clears the flag, posts the deactivate event to WVWebView instances and updates isActived in
     * the tag fragmentVisible stored. The tag is null until fragmentVisible has run.
     */
    public void sendDeactivateEvent() {
        isFragmentSelected = false;
        if (mWrapper != null && mWrapper.getWebView() instanceof WVWebView) {
            WVStandardEventCenter.postNotificationToJS(
                    mWrapper.getWebView(),
                    "WV.Event.APP.PageDeactivate",
                    "{}");
        }

        if (mWrapper != null && mWrapper.getWebView() != null) {
            JSONObject tag = (JSONObject) mWrapper.getWebView().getTag();
            if (tag != null) {
                try {
                    tag.put("isActived", isFragmentSelected);
                    mWrapper.getWebView().setTag(tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Null until the fragment first becomes visible.
     */
    public WebViewWrapper getWrapper() {
        return mWrapper;
    }

    /**
     * Must be set before onResume to take effect there. fragmentVisible and onDestroy clear it.
     */
    public void setDelayLoad(boolean b) {
        delayLoad = b;
    }
}
