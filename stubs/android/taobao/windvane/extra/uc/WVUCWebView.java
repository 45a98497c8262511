// Stand-in for the WindVane UC container: a UC WebView whose pages can call the registered JS bridge plugins.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebView;

/** Draws its page with a WindVane WebView, which runs the bridge, its plugins and the event centre for this page. */
public class WVUCWebView extends WebView implements IWVWebView {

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

    @Override
    protected android.webkit.WebView createWebView(Context context) {
        return new WVWebView(context, this);
    }

    private WVWebView page() {
        return (WVWebView) mWebView;
    }

    private void init(Context context) {
        setWebViewClient(new WVUCWebViewClient(context));
        setWebChromeClient(new WVUCWebChromeClient(context));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void evaluateJavascript(String script) {
        page().evaluateJavascript(script);
    }

    @Override
    public void fireEvent(String event, String data) {
        page().fireEvent(event, data);
    }

    public void fireEvent(String event) {
        fireEvent(event, "{}");
    }

    public boolean back() {
        return page().back();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        page().onActivityResult(requestCode, resultCode, data);
    }

    /** Destroys the web core; the same as destroy here. */
    public void coreDestroy() {
        destroy();
    }
}
