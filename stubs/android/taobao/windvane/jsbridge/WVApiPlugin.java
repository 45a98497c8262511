// Stand-in for the WindVane hybrid container: a JS bridge object that pages call by its registered name.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView, Object initData) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /** Handles one call; false when the action is not known to this plugin. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
