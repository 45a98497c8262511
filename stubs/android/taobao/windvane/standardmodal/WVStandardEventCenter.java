// Stand-in for the WindVane hybrid container: sends a named event to one page or to every open page.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WVStandardEventCenter {
    private static final Map<IWVWebView, Boolean> sPages = Collections.synchronizedMap(new WeakHashMap<IWVWebView, Boolean>());

    /** Called by the container's WebViews while they are alive. */
    public static void addPage(IWVWebView webView) {
        sPages.put(webView, Boolean.TRUE);
    }

    public static void removePage(IWVWebView webView) {
        sPages.remove(webView);
    }

    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        if (webView != null) {
            webView.fireEvent(event, data);
        }
    }

    public static void postNotificationToJS(String event, String data) {
        List<IWVWebView> pages;
        synchronized (sPages) {
            pages = new ArrayList<>(sPages.keySet());
        }
        for (IWVWebView page : pages) {
            page.fireEvent(event, data);
        }
    }
}
