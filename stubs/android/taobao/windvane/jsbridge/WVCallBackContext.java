// Stand-in for the WindVane hybrid container: answers one JS bridge call to the page's success or failure callback.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView webview;
    private final String callbackId;

    public WVCallBackContext(IWVWebView webview, String callbackId) {
        this.webview = webview;
        this.callbackId = callbackId;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        result.setSuccess();
        answer("onSuccess", result.toJsonString());
    }

    public void success(String json) {
        answer("onSuccess", json == null || json.isEmpty() ? "{}" : json);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        answer("onFailure", result.toJsonString());
    }

    public void error(String json) {
        answer("onFailure", json == null || json.isEmpty() ? "{}" : json);
    }

    /** Dispatches an event to the page of this call. */
    public void fireEvent(String event, String data) {
        webview.fireEvent(event, data);
    }

    private void answer(String fn, String json) {
        if (webview == null || callbackId == null) {
            return;
        }
        webview.evaluateJavascript("window.WindVane&&window.WindVane." + fn + "(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(json) + ");");
    }
}
