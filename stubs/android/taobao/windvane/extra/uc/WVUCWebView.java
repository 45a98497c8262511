// Stand-in for the WindVane UC container: a UC WebView whose pages can call the registered JS bridge plugins.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebView;

public class WVUCWebView extends WebView implements IWVWebView {
    private final WVJsBridge bridge = new WVJsBridge(this);

    public WVUCWebView(Context context) {
        super(context);
        init(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(bridge, WVJsBridge.INTERFACE_NAME);
        setWebViewClient(new WVUCWebViewClient(context));
        setWebChromeClient(new WVUCWebChromeClient(context));
        WVStandardEventCenter.addPage(this);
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
        WVStandardEventCenter.removePage(this);
        bridge.onDestroy();
        super.destroy();
    }

    /** Destroys the web core; the same as destroy here. */
    public void coreDestroy() {
        destroy();
    }
}
