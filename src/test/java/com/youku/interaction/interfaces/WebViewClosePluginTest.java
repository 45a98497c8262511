package com.youku.interaction.interfaces;

import static org.junit.Assert.assertEquals;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.youku.interaction.listener.LoadBgListener;
import com.youku.interaction.utils.WebViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewClosePluginTest {

    static class Host implements LoadBgListener {
        final IWVWebView webView;
        int hidden;

        Host(IWVWebView webView) {
            this.webView = webView;
        }

        @Override
        public void hideLoadingBg() {
            hidden++;
        }

        @Override
        public IWVWebView getBgCurWebView() {
            return webView;
        }
    }

    @Test
    public void hideLoadingBgReachesOnlyTheHostOfThatPage() {
        WVUCWebView page = new WVUCWebView(RuntimeEnvironment.getApplication());
        WVUCWebView otherPage = new WVUCWebView(RuntimeEnvironment.getApplication());
        Host host = new Host(page);
        Host otherHost = new Host(otherPage);
        WebViewUtils.addLoadBgListener(host);
        WebViewUtils.addLoadBgListener(otherHost);
        try {
            WebViewClosePlugin plugin = new WebViewClosePlugin();
            plugin.initialize(RuntimeEnvironment.getApplication(), page, null);
            plugin.execute("hideLoadingBg", "{}", new WVCallBackContext(page, "1"));
            assertEquals(1, host.hidden);
            assertEquals(0, otherHost.hidden);
        } finally {
            WebViewUtils.removeLoadBgListener(host);
            WebViewUtils.removeLoadBgListener(otherHost);
        }
    }
}
