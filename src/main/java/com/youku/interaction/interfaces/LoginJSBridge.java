/*
 * Lets an embedded page ask the app to log the user in and learn the result. showLoginView answers
 * at once when a user is already logged in, and otherwise opens the login screen. The outcome
 * reaches the page later through the JavaScript function showLoginViewCallback, which
 * notifyLoginCallback pushes when the LoginReceiver sees a login broadcast. The receiver is
 * created with the bridge but only listens between registerLoginReceiver and
 * unregisterLoginReceiver, which the owner must call. Login requests and callbacks only go ahead
 * when WindVane's server config trusts the page's current URL.
 */
package com.youku.interaction.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.config.WVServerConfig;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.youku.interaction.utils.WebViewUtils;
import com.youku.service.ServiceLocator;
import com.youku.service.statics.IStatistics;
import com.youku.service.statics.StaticsConfigFile;
import com.youku.usercenter.passport.PassportManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class LoginJSBridge extends JSBridgeBase {

    private WebView webView;

    private BroadcastReceiver mLoginReceiver;

    public LoginJSBridge(WebView webView) {
    	
        this.webView = webView;

        // The receiver keeps the same WebView so that a later broadcast can push the callback into
        // this page.
        mLoginReceiver = new LoginReceiver(this.webView);
    }

    public BroadcastReceiver getLoginReceiver(){
    	
    	return mLoginReceiver;
    }
    
    
    /**
     * [调用webview-jsAPI]用于唤起app登录模块
     */
    @Override
    public String showLoginView(String params) {

    	// h5拉起app登录埋点
    	try {
    		// Tracking is wrapped in a Throwable catch, so a statistics failure does not stop the
    		// login request.
    		ServiceLocator.getService(IStatistics.class).TrackCommonClickEvent("h5拉起app登录", "客户端内嵌的h5，拉起app模块", null, "htmlup.htmlupLogin" );
		} catch (Throwable e1) {
			
		} 

        // An untrusted URL, or null when the URL lookup fails, falls back to the base
        // implementation without touching the login state.
        if (!isTrustedPage(getCurrentUrl())) {
            return super.showLoginView(params);
        }
        
        try {
            
        	if (PassportManager.getInstance().isLogin()) {
            	
                // Already logged in: the callback is still posted to the page asynchronously, and
                // the same error/uid pair is also returned synchronously below.
                notifyLoginCallback(webView);
                
                // uid stays empty when no user info is available.
                String uid = "";
                
				if(PassportManager.getInstance().getUserInfo() != null){
				              
					uid = PassportManager.getInstance().getUserInfo().mYoukuUid;
				}
                
                                
                Map<String, Object> map = new HashMap<String, Object>(2);
                
                map.put("error", 1);
                
                map.put("uid", uid);
                
                return WebViewUtils.generateParamsStr(map);
            
            } else {
            	
            	StaticsConfigFile.fromhtml = "0";
                // Not logged in: the login screen opens and the method falls through to the base
                // result; the page learns the outcome only through the LOGIN broadcast.
                PassportManager.getInstance().startLoginActivity(webView.getContext());
            }
        
        } catch (Throwable e) {

        }
        
        return super.showLoginView(params);
    }

    /**
     * WebView.getUrl must be read on the UI thread, but JavaScript-interface calls arrive on
     * another thread. Off the main thread, the read is posted to the main looper and this thread
     * blocks on the FutureTask until it runs. Interruption or failure yields null.
     */
    private String getCurrentUrl() {
        if (webView == null) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return webView.getUrl();
        }
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return webView.getUrl();
            }
        });
        new Handler(Looper.getMainLooper()).post(task);
        try {
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null URLs are rejected before they reach WVServerConfig.isTrustedUrl.
     */
    private static boolean isTrustedPage(String url) {
        return url != null && WVServerConfig.isTrustedUrl(url);
    }

    /**
     * Posts to the main thread and re-reads the URL there. It sends showLoginViewCallback only if
     * the page is still trusted when the task runs. The map carries error 1 and the uid, which is
     * empty when unavailable.
     */
    private static void notifyLoginCallback(final WebView view) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (view == null || !isTrustedPage(view.getUrl())) {
                    return;
                }
                String uid = "";
                
                try {
					
					if(PassportManager.getInstance().getUserInfo() != null){
					              
						uid = PassportManager.getInstance().getUserInfo().mYoukuUid;
					}
					
				} catch (Throwable e) {
				
				}                   
                                
                Map<String, Object> map = new HashMap<String, Object>(2);
                
                map.put("error", 1);

                map.put("uid", uid);
                
                WebViewUtils.loadJS(view, "showLoginViewCallback", map);
            }
        });
    }

    /**
     * Until this is called, LOGIN and LOGOUT broadcasts are not seen; it pairs with
     * unregisterLoginReceiver on the same WebView context.
     */
    public void registerLoginReceiver() {
        if (webView != null) {
            webView.getContext().registerReceiver(mLoginReceiver, createLoginFilter());
        }
    }

    public void unregisterLoginReceiver() {
        // Exceptions are swallowed, such as the one from unregistering a receiver that was never
        // registered.
        try {
            if (webView != null) {
                webView.getContext().unregisterReceiver(mLoginReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches the two actions that LoginReceiver distinguishes.
     */
    public static IntentFilter createLoginFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.youku.action.LOGIN");
        intentFilter.addAction("com.youku.action.LOGOUT");
        return intentFilter;
    }

    /**
     * As a static nested class it holds only the WebView, not the enclosing bridge.
     */
    public static class LoginReceiver extends BroadcastReceiver {
        private WebView mWebView;

        public LoginReceiver(WebView webView) {
            this.mWebView = webView;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.youku.action.LOGIN".equals(action)) {
                notifyLoginCallback(mWebView);
            } else if ("com.youku.action.LOGOUT".equals(action)) {
                // After logout the page is reloaded only when CookieManager reports no cookies
                // left; otherwise nothing happens.
                if (!CookieManager.getInstance().hasCookies()) {
                    mWebView.reload();
                }
            }
        }
    }
}
