package com.zalmefen.view;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lorravio.view.PluginVideoAd;
import com.youku.pad.R;
import com.youku.pad.stub.content.ContentStandIn;
import com.zalmefen.renderers.mraid.AdApplicationContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayWebViewTest {

    @Test
    public void landingPageLoadsTheAdClickUrl() {
        String url = ContentStandIn.host() + "/ad/ad1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayWebView.class).putExtra("url", url);

        DisplayWebView page = Robolectric.buildActivity(DisplayWebView.class, intent).create().get();

        WebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theInteractivePageShownTwiceStillCountsOneTickASecond() throws Exception {
        final int[] count = new int[1];
        AdApplicationContext ad = new AdApplicationContext(new PluginVideoAd.IInteractiveAdCallback() {
            public void onCount(int c) { count[0] = c; }
            public void onVideoChange(String videoId) { }
            public void onActionTracking(String aid) { }
            public void onClick() { }
        });
        Application app = RuntimeEnvironment.getApplication();
        ad.setContext(app);
        ad.setWMHtml5AdViewContainer(new RelativeLayout(app));
        ad.setAdData(new JSONObject().put("AL", 30).put("BRS", "about:blank"));
        ad.load("v1");
        ad.getWebView().getListener().onShowInteractivePage();
        ad.getWebView().getListener().onShowInteractivePage();
        // the first tick comes at once, the next one a second later
        Thread.sleep(500);
        ad.dispose();
        assertEquals(1, count[0]);
    }
}
