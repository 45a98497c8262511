// Stand-in for the WindVane hybrid container: a platform WebView whose pages can call the registered JS bridge plugins.
package android.taobao.windvane.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class WVWebView extends WebView implements IWVWebView {
    /** The page that the bridge and the event centre speak of: this view, or the container that it draws for. */
    private IWVWebView page;
    private WVJsBridge bridge;
    private boolean supportJavascriptInterface;

    public WVWebView(Context context) {
        super(context);
        init(context, this);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, this);
    }

    public WVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, this);
    }

    /** The platform view of another container's page (the UC container): its bridge calls reach that page. */
    public WVWebView(Context context, IWVWebView page) {
        super(context);
        init(context, page);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init(Context context, IWVWebView page) {
        this.page = page;
        bridge = new WVJsBridge(page);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(bridge, WVJsBridge.INTERFACE_NAME);
        setWebViewClient(new WVWebViewClient(context));
        setWebChromeClient(new WVWebChromeClient(context));
        WVStandardEventCenter.addPage(page);
    }

    /** Lets the app add its own objects with addJavascriptInterface as well as the bridge plugins. */
    public void supportJavascriptInterface(boolean support) {
        supportJavascriptInterface = support;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    @Override
    public void fireEvent(String event, String data) {
        evaluateJavascript(WVJsBridge.eventScript(event, data));
    }

    public void fireEvent(String event) {
        fireEvent(event, "{}");
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        bridge.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        bridge.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        WVStandardEventCenter.removePage(page);
        bridge.onDestroy();
        super.destroy();
    }
}
