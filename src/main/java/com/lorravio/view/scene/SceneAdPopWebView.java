/*
 * Fills the scene ad overlay with a WebView that loads the ad's CU address. The constructor
 * configures the WebView after the base class has built its shell. show then places the WebView in
 * the wrapper and calls loadAdContent, which closes the overlay at once when the address is empty.
 * The web client sends http and https navigations to a separate native web page, closes the
 * overlay on a load error, and reports the page load time in milliseconds.
 */
package com.lorravio.view.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.PlayerAdManager;
import com.youku.pad.R;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;
import com.youku.xadsdk.base.util.NavUtils;
import com.youku.lorravio.config.AdConfigCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView的透明页的实现。
 */
public class SceneAdPopWebView extends SceneAdPopContext {

  private WebView mWebView;

  public SceneAdPopWebView(Context context,
      IMediaPlayerDListener mVideoCachedListener, PlayerAdManager playerAdControl,boolean wasPaused) {
    super(context, mVideoCachedListener, playerAdControl, wasPaused);

    // This is this class's own initView, run after the base constructor, so mWebView exists before
    // show asks getContentView for it.
    initView();
  }

  private void initView() {
    mWebView = new WebView(mContext);
    mWebView.setHorizontalScrollBarEnabled(true);
    mWebView.setHorizontalFadingEdgeEnabled(true);
    if (Build.VERSION.SDK_INT < 17) {
      // 禁用硬件加速
      mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    fixSystemWebViewBug(mWebView);

    WebSettings settings = mWebView.getSettings();
    settings.setBuiltInZoomControls(true);
    settings.setSupportZoom(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setAllowFileAccess(false);
    settings.setJavaScriptEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setLightTouchEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setGeolocationEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setDomStorageEnabled(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    // The WebView starts unfocusable; the touch listener and onPageFinished make it focusable
    // later.
    mWebView.setFocusable(false);

    mWebView.setOnTouchListener(new View.OnTouchListener() {

      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // 按下或抬起时让WebView获得焦点
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_UP:
            if (!v.hasFocus()) {
              v.requestFocus();
              v.setFocusable(true);
              v.setFocusableInTouchMode(true);
            }
            break;
        }
        // Returning false leaves the event to the WebView, so scrolling and clicks inside the page
        // still work.
        return false;
      }
    });

    mWebView.setWebViewClient(new WebViewClient() {

      private long startTime;
      private long endTime;

      @Override
      public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Any error reported through this callback removes the overlay through dismissAndReplay
        // before the base handling runs.
        dismissAndReplay();
        super.onReceivedError(webView, errorCode, description, failingUrl);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        AdLog.debug("SceneAdPopWebview", "shouldOverrideUrlLoading = " + url);
        // Defaults to true, so a null or empty URL is not loaded in this view.
        boolean result = true;
        if (null != webView) {
          webView.setFocusable(false);
          webView.setFocusableInTouchMode(false);
          webView.clearFocus();
        }
        if (url != null && !"".equals(url)) {
          String lUrl = url.toLowerCase();
          // 返回true--让原进程处理### 返回false--让webview处理
          if (lUrl.startsWith("http") || lUrl.startsWith("https")) {
            try {
              NavUtils.navToNativeWebViewWithOrientation(mContext, url, getDisplayMode());
            } catch (final Exception e) {
              e.printStackTrace();
            }
          } else if (!lUrl.startsWith("file")) {
            result = super.shouldOverrideUrlLoading(webView, url);
          }
        }

        return result;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        startTime = SystemClock.elapsedRealtime();

        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // Makes the page focusable once it finishes, in the same way the touch listener does.
        if (!view.hasFocus()) {
          view.requestFocus();
          view.setFocusable(true);
          view.setFocusableInTouchMode(true);
        }
        super.onPageFinished(view, url);

        endTime = SystemClock.elapsedRealtime();

        try {
          Map<String, String> mapExt = new HashMap<>();
          // A null mAdvInfo throws here and is caught below, so no timing event is sent in that
          // case.
          mapExt.put("ie", mAdvInfo.IE);
          mapExt.put("landpage", "1");

          // Reports end minus start, for example 1000 ms and 1350 ms send "350".
          AdUtAnalytics.getInstance().sendUtSimple("adv_webview_load", String.valueOf(23),Long.toString(endTime - startTime));
        } catch (Exception e) {
          AdLog.error("SceneAdPopWebview", "AdUtUtil" + e);
        }
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                     SslError error) {
        // Leaves certificate errors entirely to the base client's handling.
        super.onReceivedSslError(view, handler, error);
      }
    });
  }

  // 禁用保存密码功能，并在旧版本系统上移除系统自带的JavaScript接口
  private void fixSystemWebViewBug(WebView mWebView) {
    if (mWebView != null) {
      mWebView.getSettings().setSavePassword(false);
      // 移除跨域漏洞
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_") ;
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
      }
    }
  }

  @Override
  protected View getContentView() {
    return mWebView;
  }

  @Override
  protected FrameLayout.LayoutParams getContentLayoutParams() {
    final int width = 710;
    final int height = 400;
    int realWidth = width;
    int realHeight = height;
    try {
      // Dimension resources resolve to pixels for the device density; if a lookup throws, the 710
      // by 400 fallback stays for whatever was not yet read.
      realWidth = mContext.getResources().getDimensionPixelSize(R.dimen.lorravio_player_ad_scene_webview_width);
      realHeight = mContext.getResources().getDimensionPixelSize(R.dimen.lorravio_player_ad_scene_webview_height);
    } catch (Exception e) {
      AdLog.error("SceneAdPopWebview", "get params error");
      e.printStackTrace();
    }

    AdLog.debug("SceneAdPopWebview", "get webview params width == " + realWidth
        + ";height == " + realHeight);

    // Builds new centered params on each call; show calls this twice, once to test for null and
    // once to use the result.
    return new SceneLayoutParams(realWidth, realHeight);
  }

  @Override
  protected String getAdUrl() {
    // Null until setAdvInfo supplies an ad.
    return null == mAdvInfo ? null : mAdvInfo.CU;
  }

  @Override
  protected void loadAdContent() {
    // An empty or null URL closes the overlay right after show attached it.
    if (TextUtils.isEmpty(getAdUrl())) {
      dismissAndReplay();
    } else {
      mWebView.loadUrl(getAdUrl());
    }
  }

  /**
   * 获取落地页WebView的显示模式。
   */
  private int getDisplayMode() {
    // Uses the player's orientation only when the config value is 1 and the manager is still held;
    // otherwise, including after dismissAndReplay has cleared the manager, it returns 2.
    return AdConfigCenter.getInstance().getWebOrientationAlignPlayer() == 1 && mPlayerAdControl != null
        ? mPlayerAdControl.getAdPluginListener().getPlayerOrientation() : 2;
  }
}
