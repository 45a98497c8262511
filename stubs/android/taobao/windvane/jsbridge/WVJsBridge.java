// Stand-in for the WindVane hybrid container: the page side of the JS bridge (window.WindVane.call) and its native dispatcher.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVJsBridge {
    /** The name under which the dispatcher is added to the page. */
    public static final String INTERFACE_NAME = "__windvane__";

    /** Defines window.WindVane in the page: call(obj, method, params, success, failure) and fireEvent. */
    public static final String BOOTSTRAP = "(function(){if(window.WindVane&&window.WindVane.__native)return;"
            + "var cbs={},seq=0;function parse(j){try{return JSON.parse(j);}catch(e){return j;}}"
            + "window.WindVane={__native:true,"
            + "call:function(obj,method,param,succ,fail){var id=String(++seq);cbs[id]={s:succ,f:fail};"
            + "window." + INTERFACE_NAME + ".call(String(obj),String(method),typeof param==='string'?param:JSON.stringify(param||{}),id);},"
            + "onSuccess:function(id,json){var c=cbs[id];delete cbs[id];if(c&&c.s)c.s(parse(json));},"
            + "onFailure:function(id,json){var c=cbs[id];delete cbs[id];if(c&&c.f)c.f(parse(json));},"
            + "fireEvent:function(name,json){var e=document.createEvent('HTMLEvents');e.initEvent(name,false,true);"
            + "e.param=parse(json);document.dispatchEvent(e);}};})();";

    private final IWVWebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, WVApiPlugin> plugins = new HashMap<>();

    public WVJsBridge(IWVWebView webView) {
        this.webView = webView;
    }

    /** Called by the page (on a WebView thread); the call runs on the main thread. */
    @JavascriptInterface
    public void call(final String obj, final String method, final String params, final String callbackId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                dispatch(obj, method, params, callbackId);
            }
        });
    }

    public void dispatch(String obj, String method, String params, String callbackId) {
        WVCallBackContext ctx = new WVCallBackContext(webView, callbackId);
        if ("WVStandardEventCenter".equals(obj) && "postNotificationToNative".equals(method)) {
            WVEventService.getInstance().onEvent(WVEventService.WV_FORWARD_EVENT, new WVEventContext(webView, webView.getUrl()), params);
            ctx.success();
            return;
        }
        WVApiPlugin plugin = plugins.get(obj);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(obj, webView.getContext(), webView);
            if (plugin != null) {
                plugins.put(obj, plugin);
            }
        }
        if (plugin == null || !plugin.execute(method, params, ctx)) {
            ctx.error(new WVResult(WVResult.NO_METHOD));
        }
    }

    private List<WVApiPlugin> plugins() {
        return new ArrayList<>(plugins.values());
    }

    public void onResume() {
        for (WVApiPlugin p : plugins()) p.onResume();
    }

    public void onPause() {
        for (WVApiPlugin p : plugins()) p.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        for (WVApiPlugin p : plugins()) p.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        for (WVApiPlugin p : plugins()) p.onDestroy();
        plugins.clear();
    }

    /** The script that dispatches a DOM event with the JSON text as its param. */
    public static String eventScript(String event, String data) {
        return BOOTSTRAP + "window.WindVane.fireEvent(" + org.json.JSONObject.quote(event) + ","
                + org.json.JSONObject.quote(data == null ? "{}" : data) + ");";
    }
}
