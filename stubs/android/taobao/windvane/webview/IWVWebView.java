// Stand-in for the WindVane hybrid container: what a JS bridge plugin may use of the page's WebView.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;

public interface IWVWebView {
    Context getContext();

    String getUrl();

    void loadUrl(String url);

    View getView();

    /** Runs the script in the page, on the main thread. */
    void evaluateJavascript(String script);

    /** Dispatches a DOM event with the JSON text as its param to the page. */
    void fireEvent(String event, String data);
}
