package com.youku.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.youku.interaction.interfaces.YoukuJSBridge;
import com.youku.pad.stub.content.ContentStandIn;
import com.youku.usercenter.passport.activity.PassportLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityLoginBridgeTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A page on a trusted host calls window.YoukuJSBridge.showLoginView with nobody signed in. */
    @Test
    public void aTrustedPageAsksForSignInAndTheAppOpensItsSignInScreen() {
        Application app = RuntimeEnvironment.getApplication();
        String url = ContentStandIn.host() + "/page";
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(page.getWindow().getDecorView());
        shadowOf(app).clearNextStartedActivities();

        YoukuJSBridge bridge = (YoukuJSBridge) shadowOf(webView).getJavascriptInterface("YoukuJSBridge");
        bridge.showLoginView("{}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PassportLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A page opened before any player asks the free-flow bridge, which the app's start registered. */
    @Test
    public void aPageOpenedFirstGetsTheFreeFlowResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", ContentStandIn.host() + "/page");
        WebView webView = findWebView(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().getWindow().getDecorView());
        WVJsBridge bridge = (WVJsBridge) shadowOf(webView).getJavascriptInterface(WVJsBridge.INTERFACE_NAME);
        for (int i = 0; i < 40 && !String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("onSuccess"); i++) {
            Thread.sleep(50); // the start's web task runs on its own thread
            bridge.call("YKFreeFlowJSBridge", "getFreeFlowResult", "{}", "1");
            shadowOf(Looper.getMainLooper()).idle();
        }

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onSuccess") && answer.contains("isFreeFlow") && answer.contains("false"));
    }
}
